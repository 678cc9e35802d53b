/*
 * Integer settings read from ConfigBase's store under short keys, each key marked with ConfigKey.
 */
package co.ralrelio;

public class LockNewsConfig extends ConfigBase {

    @ConfigKey(valueType = Integer.class)
    private static final String lteKey = "lte";

    @ConfigKey(valueType = Integer.class)
    private static final String letKey = "let";

    @ConfigKey(valueType = Integer.class)
    private static final String lstKey = "lst";

    @ConfigKey(valueType = Integer.class)
    private static final String showLockNewsKey = "isshowlocknews";

    @ConfigKey(valueType = Integer.class)
    private static final String lockNewsTimeKey = "locknewstime";

    /**
     * Each getter passes 0 as the default, so a missing value reads the same as an explicit 0.
     */
    public static int getLte() {
        return getStore().getInt( lteKey, 0 );
    }

    public static int getLst() {
        return getStore().getInt( lstKey, 0 );
    }

    public static int getLet() {
        return getStore().getInt( letKey, 0 );
    }


}
