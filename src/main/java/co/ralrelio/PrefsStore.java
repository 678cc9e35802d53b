/*
 * Typed reads and writes over a named, private SharedPreferences file, looked up from the app-wide
 * context on every call. Writes use apply, so the in-memory value changes at once while the disk
 * write happens asynchronously. Reads return the supplied default when a key is missing.
 */
package co.ralrelio;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private final String prefsName;

    public PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * Looked up on each call instead of being held, since the framework returns the same instance
     * for a given name.
     */
    private SharedPreferences getPrefs() {
        return AppInitializer.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void setFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    public void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }
}
