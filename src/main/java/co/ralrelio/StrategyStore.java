/*
 * Stores ad strategy entries in the strategy table through StrategyDbHelper. toValues and
 * fromCursor map StrategyItem fields to columns, with adType going to _source and adVariant to
 * _type. queryByPosition returns one position's entries, saveAll inserts a batch in a single
 * transaction, and reset drops and recreates the table. Each of these three methods opens the
 * database and closes it before returning, and getInstance builds a new store on every call.
 */
package co.ralrelio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StrategyStore {

    private Context context;
    private StrategyDbHelper dbHelper;

    private StrategyStore(Context context) {
        // The application context is kept instead of the caller's, so the store does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        this.dbHelper = new StrategyDbHelper( this.context );
    }

    private ContentValues toValues(StrategyItem item) {
        ContentValues values = new ContentValues();
        values.put( "_adid", item.adId );
        values.put( "_position", item.position );
        values.put( "_source", item.adType );
        values.put( "_type", item.adVariant );
        values.put( "_priority", item.priority );
        return values;
    }

    private StrategyItem fromCursor(Cursor cursor) {
        StrategyItem item = new StrategyItem();
        item.adId = cursor.getString( cursor.getColumnIndex( "_adid" ) );
        item.position = cursor.getInt( cursor.getColumnIndex( "_position" ) );
        item.adType = cursor.getInt( cursor.getColumnIndex( "_source" ) );
        item.adVariant = cursor.getInt( cursor.getColumnIndex( "_type" ) );
        item.priority = cursor.getInt( cursor.getColumnIndex( "_priority" ) );
        return item;
    }

    public static StrategyStore getInstance() {
        return new StrategyStore( AppInitializer.appContext );
    }

    public List<StrategyItem> queryByPosition(int position) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Results are ordered by _priority ascending, so lower numbers come first; position is
        // passed as a string to match the text column.
        Cursor c = db.query(
                "strategy",
                null,
                "_position=?",
                new String[] {String.valueOf( position ) },
                null,
                null,
                "_priority" );
        List<StrategyItem> list = new ArrayList( c.getColumnCount() );
        while ( c.moveToNext() ) {
            list.add( fromCursor( c ) );
        }
        c.close();
        db.close();
        return list;
    }

    public void saveAll( List<StrategyItem> items ) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for ( StrategyItem item : items ) {
                // insertOrThrow throws SQLException on any failed insert, which skips
                // setTransactionSuccessful, so none of the batch is kept.
                db.insertOrThrow( "strategy", null, toValues( item ) );
            }
            db.setTransactionSuccessful();
        } catch ( SQLException e ) {
            // The error is reported to the analytics SDK and not rethrown, so callers do not see
            // the failure.
            MobclickAgent.reportError( context, e );
        } finally {
            // Ending the transaction without a success mark rolls back every insert.
            db.endTransaction();
            db.close();
        }
    }

    public void reset() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL( "drop table if exists strategy" );
        // Recreates the empty table with the same schema as a fresh install.
        dbHelper.onCreate( db );
        db.close();
    }

}
