/*
 * Creates and upgrades the schema of the database that DatabaseManager opens: an ignore list keyed
 * by package name and a junk whitelist. It can also open an existing database file directly by
 * path.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhitelistDbHelper extends SQLiteOpenHelper {

    public DatabaseManager manager;
    public  int version;

    /**
     * Sets the static DatabaseManager.dbPath to the app's databases directory, which
     * DatabaseManager.openDatabase reads right after building this helper. The version argument
     * goes to SQLiteOpenHelper, while the version field is set to -1.
     */
    public WhitelistDbHelper(DatabaseManager dbManager,Context context, String name, int version) {
        super(context, name, null, version);
        manager = dbManager;
        this.version = -1;
        DatabaseManager.dbPath = context.getApplicationInfo().dataDir+"/databases/";
    }

    public final synchronized SQLiteDatabase openDatabaseFile(String dbfilename){
        // Opens the file read-write without running onCreate or onUpgrade, so the schema is used
        // as it is found in the file.
        return SQLiteDatabase.openDatabase(DatabaseManager.dbPath + dbfilename,null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * userigorelist replaces the existing row when a pkgname is inserted again, so the insert
     * updates that package's state instead of failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // 创建忽略列表 userigorelist 和垃圾白名单 junkwhitelist 表
        db.execSQL("CREATE TABLE IF NOT EXISTS userigorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS junkwhitelist ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name VARCHAR( 255 ),  package  VARCHAR( 255 ),  descript VARCHAR( 255 ),   patch  VARCHAR( 255 ), type  INTEGER );");
		
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the IF NOT EXISTS creates, which keep existing rows, and then drops the
		// Pwhitelist table.
		db.execSQL("CREATE TABLE IF NOT EXISTS userigorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");
		db.execSQL("CREATE TABLE IF NOT EXISTS junkwhitelist ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name VARCHAR( 255 ),  package  VARCHAR( 255 ),  descript VARCHAR( 255 ),   patch  VARCHAR( 255 ), type  INTEGER );");
		db.execSQL("DROP TABLE IF EXISTS Pwhitelist;");
    }
}
