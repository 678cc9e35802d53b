/*
 * Mutable boolean flag that stays false until setEnabled changes it.
 */
package co.ralrelio;

public class FlagHolder {

    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
