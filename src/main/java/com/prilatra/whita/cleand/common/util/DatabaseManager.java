/*
 * Holds one process-wide manager that opens SQLite databases by file name and keeps each handle in
 * a map for getDatabase. Construction opens "cougarigoredb" at version 1 through
 * WhitelistDbHelper, whose constructor also sets the static dbPath.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
    private static String TAG = "InternalDbManager";
    private static DatabaseManager instance = null;
    public static String dbPath = "";
    private Map databases = new HashMap();
    private Context context = null;
    
    public DatabaseManager(Context appContext) {
        context = appContext;
        openDatabase(context, "cougarigoredb", 1);
    }
    
    /**
     * The context of the first caller is kept, and contexts from later callers are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return  instance;
    }
    
    public final SQLiteDatabase getDatabase(String dbname){
        if(databases.get(dbname) != null)
            return (SQLiteDatabase) databases.get(dbname);
        else
            return null;
    }
    
    public final void openDatabase(Context context, String filename, int version) {
        SQLiteDatabase db = null;
        WhitelistDbHelper dbh = new WhitelistDbHelper(this, context, filename, version);
        try {
            // dbPath is set by the WhitelistDbHelper constructor just above, so the helper must be
            // created before this path is formed.
            File file = new File(dbPath+filename);
            if (file.exists()) {
                db = dbh.openDatabaseFile(filename);
            } else {
                db = dbh.getWritableDatabase();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // A failed open stores nothing, so getDatabase returns null for that name.
        if (db != null) {
            databases.put(filename, db);
        }
    }
}
