package co.ralrelio;

/**
 * A package taken back off the whitelist. Type 0 also re-checks its row on the boost screen.
 */
public class RestoreEvent {

    /**
     * Public and writable, unlike packageName, so a receiver can change the type after
     * construction.
     */
    public int type;
    private final String packageName;

    public RestoreEvent(String packageName, int type) {
        this.packageName = packageName;
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the same value as getPackageName.
     */
    public String getValue() {
        return packageName;
    }
}
