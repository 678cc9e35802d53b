/*
 * Stores the locked package names in one SQLite table through a SQLiteOpenHelper built in the
 * constructor. lockPackage and unlockPackage write the change and then notify observers of a
 * content URI made from this class's name. getLockedPackages returns every stored name.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加锁应用的包名表，修改后通知 content://LockedAppStore 的观察者（AppLockService）。
 */
public class LockedAppStore {
    private static final String DB_NAME = "applock.db";
    private static final String TABLE = "applock";

    private final Context context;
    private final SQLiteOpenHelper helper;

    public LockedAppStore(Context context) {
        this.context = context;
        // Version 1 with an empty onUpgrade: raising the version alone migrates nothing.
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS applock (_id INTEGER PRIMARY KEY autoincrement, packname varchar NOT NULL, UNIQUE (packname) ON CONFLICT REPLACE);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void lockPackage(String packageName) {
        ContentValues values = new ContentValues();
        values.put("packname", packageName);
        // Inserting a package that is already stored replaces its row through the UNIQUE
        // constraint instead of failing.
        helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChanged();
    }

    public void unlockPackage(String packageName) {
        helper.getWritableDatabase().delete(TABLE, "packname = ?", new String[]{packageName});
        notifyChanged();
    }

    public List<String> getLockedPackages() {
        List<String> packages = new ArrayList<String>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"packname"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return packages;
    }

    private void notifyChanged() {
        context.getContentResolver().notifyChange(
                Uri.parse("content://" + LockedAppStore.class.getName()), null);
    }
}
