/*
 * Opens strategy.db at schema version 1 and creates the strategy table of ad entries, with id, ad
 * ID, position, source, type and priority columns.
 */
package co.ralrelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StrategyDbHelper extends SQLiteOpenHelper {

    public StrategyDbHelper(Context context) {
        super(context, "strategy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table if not exists strategy " +
                        "(_id integer primary key autoincrement," +
                        "_adid text," +
                        "_position  text," +
                        "_source integer," +
                        "_type integer," +
                        "_priority integer) " );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
