/*
 * Mutable name holder with a final getter and a final setter.
 */
package co.ralrelio;

public class NameHolder {

    private String name;
    private boolean visible = false;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

}
