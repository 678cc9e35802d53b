package co.ralrelio;

public class RemoteConfig extends ConfigBase {
    @ConfigKey
    public static String keyOne = "dtsk";
    @ConfigKey
    public static  String keyTwo = "dtkst";
    @ConfigKey
    public static  String keyThree = "dtket";

    /**
     * Reads the int stored under keyOne, with 0 as the fallback.
     */
    public static int getStoredInt(){
        PrefsStore prefsStore = ConfigBase.getStore();
        return prefsStore.getInt2(keyOne, 0);
    }

}
