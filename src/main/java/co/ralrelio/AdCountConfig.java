package co.ralrelio;

/**
 * Notification bar switch: 0 off, 1 on, 2 the user's choice. 0 when unset.
 */
public class AdCountConfig extends ConfigBase {
    @ConfigKey
    private static final String inbaKey = "inba";

    /**
     * Returns 0, off, while the server has sent no value.
     */
    public static int getInbaValue() {
        return getStore().getInt(inbaKey, 0);
    }
}
