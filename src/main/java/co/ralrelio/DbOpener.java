package co.ralrelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a database of the app's database folder by name, creating the file when it is missing.
 */
public final class DbOpener {

    private final Context context;

    public DbOpener(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the file cannot be opened.
     */
    public SQLiteDatabase openDatabase(String name) {
        try {
            // Creates the folder first so a new file does not fail on a missing parent.
            context.getDatabasePath(name).getParentFile().mkdirs();
            return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        } catch (Exception e) {
            // Any failure, from the folder or the open, gives null; callers must check.
            return null;
        }
    }
}
