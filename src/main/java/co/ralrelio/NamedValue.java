package co.ralrelio;

public class NamedValue {

    private String value = "";
    
    public NamedValue(String serial) {
        // Overwrites the "" default, so passing null leaves value null.
        this.value = serial;
        
    }
    
    public final String getValue() {
        return value;
    }
    
}
