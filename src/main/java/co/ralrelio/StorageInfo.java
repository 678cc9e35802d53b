package co.ralrelio;

/**
 * Size of one storage volume, in bytes.
 */
public class StorageInfo {
    /**
     * Both values are plain byte counts and stay 0 until set.
     */
    public long total;
    public long free;
}
