/*
 * Wraps a single string that is set only by the constructor.
 */
package co.ralrelio;

public class NamedValue {

    private String value = "";
    
    public NamedValue(String value) {
        this.value = value;
        
    }
    
    public final String getValue() {
        return value;
    }
    
}
