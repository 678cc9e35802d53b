package co.ralrelio;

public class RemoteConfig extends ConfigBase {
    @ConfigKey
    public static String shortcutKey = "dtsk";
    @ConfigKey
    public static  String keyTwo = "dtkst";
    @ConfigKey
    public static  String keyThree = "dtket";

    /**
     * Reads the shortcut switch stored under shortcutKey, with 0 as the fallback.
     */
    public static int getShortcutState(){
        return getStore().getInt(shortcutKey, 0);
    }

}
