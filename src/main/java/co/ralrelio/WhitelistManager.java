/*
 * Keeps the package and path lists that cleaning leaves alone, combining built-in defaults with
 * user choices stored in SQLite. The constructor loads the built-in sets and caches user-ignored
 * packages (state 1) and user-allowed packages (state 2) from the userigorelist table. setIgnored
 * and setAllowed write the table and move a package between the two caches in one step. Changes
 * and queries arrive as EventBus events on background threads once registerBus has run, and query
 * answers are posted back as ResultEvent. Most methods are synchronized on the single instance,
 * which serializes database access.
 */
package co.ralrelio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilatra.whita.cleand.common.util.DatabaseManager;
import com.prilatra.whita.cleand.common.util.PackageListUtil;
import com.prilatra.whita.cleand.inside.pb.bean.MemoryBoostBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhitelistManager {

    /**
     * getInstance stores the first caller's context in appContext before constructing, and the
     * constructor reads appContext, so the public constructor depends on getInstance having set
     * it.
     */
    private static WhitelistManager instance = null;
    private static Context appContext = null;

    /**
     * ignoreDb is opened through DbOpener and closed in release; whitelistDb comes from
     * DatabaseManager and is left open there.
     */
    private SQLiteDatabase ignoreDb = null;
    private SQLiteDatabase whitelistDb = null;

    private Set<String> defaultPackages = new HashSet<>();
    private Set<String> extraWhitelist = new HashSet<>();
    /**
     * Built-in packages plus the name MemoryBoostBean returns, when that is not null.
     */
    private Set<String> ignoredPackages = new HashSet<>();
    private Set<String> userIgnored = new HashSet<>();
    private Set<String> userAllowed = new HashSet<>();

    private DbOpener dbHelper = null;
    /**
     * A cursor field shared by getPatchWhitelist and getPackageWhitelist; both are synchronized,
     * so they never use it at the same time.
     */
    private Cursor cursor = null;

    /**
     * Later calls ignore their context and return the existing instance, until release clears it.
     */
    public static synchronized WhitelistManager getInstance(Context context) {
        if (null == instance) {
            appContext = context;
            instance = new WhitelistManager();
        }
        return instance;
    }

    public WhitelistManager() {
        dbHelper = new DbOpener(appContext);
        ignoreDb = dbHelper.openDatabase("ignorecougardefdb");
        whitelistDb = DatabaseManager.getInstance(appContext).getDatabase("cougarigoredb");

        ignoredPackages = PackageListUtil.getDefaultPackages();
        String packageName = MemoryBoostBean.getPackageName(appContext);
        if (packageName != null) {
            ignoredPackages.add(packageName);
        }

        defaultPackages = DefaultWhitelistProvider.getDefaults();
        extraWhitelist = PackageListUtil.getExtraPackages(appContext);

        userIgnored = getUserIgnoredSet();
        userAllowed = getUserAllowedSet();
    }

    public void registerBus() {
        // The check prevents a second registration, which EventBus would reject with an exception.
        if (! EventBus.getDefault().isRegistered(this))  {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Union of user-ignored, default and extra packages, minus anything the user allowed. For
     * example, ignored {a}, defaults {b, c}, extra {} and allowed {c} give [a, b], in unspecified
     * order because the sources are HashSets. If an exception occurs, whatever was added so far is
     * returned.
     */
    public final synchronized List<String> getAllWhitelist() {
        List<String> list = new ArrayList<>();

        try {
            list.addAll(userIgnored);
            list.addAll(defaultPackages);
            list.addAll(extraWhitelist);
            list.removeAll(userAllowed);
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Read fresh from the database rather than from the cache, newest first by id; it is empty
     * when whitelistDb is null or the query fails.
     */
    public final synchronized List<String> getUserIgnoredList() {
        List<String> list = new ArrayList<>();

        try {
            if (null != whitelistDb) {
                Cursor rows = whitelistDb.rawQuery(
                        "select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"1"});

                while (rows.moveToNext()) {
                    list.add(rows.getString(0));
                }

                rows.close();
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Same query as getUserIgnoredList but collected into a set; the constructor uses it to fill
     * the userIgnored cache.
     */
    public final synchronized Set<String> getUserIgnoredSet() {
        Set<String> set = new HashSet<>();

        try {
            if (null != whitelistDb) {
                Cursor rows = whitelistDb.rawQuery(
                        "select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"1"});

                while (rows.moveToNext()) {
                    set.add(rows.getString(0));
                }

                rows.close();
            }
        } catch (Exception e) {

        }

        return set;
    }

    /**
     * A null package or a missing database does nothing. The caches change only after the SQL
     * succeeds, so a failed write leaves them as they were.
     */
    private final synchronized void setIgnored(String pkgName) {
        if (null != whitelistDb && null != pkgName) {
            try {
                whitelistDb.execSQL("insert or replace into userigorelist(pkgname,state) values(?,1);commit;",
                        new Object[]{pkgName});

                userIgnored.add(pkgName);
                userAllowed.remove(pkgName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The mirror of setIgnored with state 2: the package moves from the ignored cache to the
     * allowed cache.
     */
    private final synchronized void setAllowed(String pkgName) {
        if (null != whitelistDb && null != pkgName) {
            try {
                whitelistDb.execSQL("insert or replace into userigorelist(pkgname,state) values(?,2);commit;",
                        new Object[]{pkgName});

                userIgnored.remove(pkgName);
                userAllowed.add(pkgName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Deleting before inserting keeps a single type-1 row for each path, even when the same path
     * is added twice.
     */
    private final synchronized void addPatchWhitelist(String patch) {
        try {
            if (null != whitelistDb) {
                whitelistDb.execSQL("delete from  junkwhitelist where patch=? and type=1;", new Object[]{patch});
                whitelistDb.execSQL("insert into junkwhitelist(patch,type) values(?,1);commit;", new Object[]{patch});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the paths stored as type 1, in database order.
     */
    public final synchronized List<String> getPatchWhitelist(){
        List<String> list = new ArrayList<>();

        try {
            if (null != whitelistDb) {
                cursor = whitelistDb.query("junkwhitelist",new String[]{"patch"},"type=?",new String[]{"1"},null,null,null,null);

                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("patch")));
                }

                cursor.close();
            }
        } catch (Exception e) {

        }

        return list;
    }


    /**
     * Type-2 rows are keyed by path and package together; the delete replaces any earlier row with
     * that pair.
     */
    private final synchronized void addJunkWhitelistPackage(String patch,String pkg, String descript) {
        try {
            if (null != whitelistDb) {
                whitelistDb.execSQL("delete from  junkwhitelist where patch=? and package=? and type=2;",
                        new Object[]{patch, pkg});
                whitelistDb.execSQL("insert into junkwhitelist(patch,package,descript,type) values(?,?,?,2);commit;",
                        new Object[]{patch, pkg, descript});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Covers both type 2 and type 3 rows sorted by package, and collects each row's patch column.
     */
    public final synchronized List<String> getPackageWhitelist(){
        List<String> list = new ArrayList<>();

        try {
            if (null != whitelistDb) {
                cursor = whitelistDb.rawQuery("select  package,patch,descript from  junkwhitelist where type in(2,3)  order by package",null);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Same replace pattern as the type-2 variant, but for type 3.
     */
    private final synchronized void addJunkWhitelistTyped(String patch,String pkg, String descript) {
        try {
            if (null != whitelistDb) {
                whitelistDb.execSQL("delete from  junkwhitelist where patch=? and package=? and type=3;",
                        new Object[]{patch, pkg});
                whitelistDb.execSQL("insert into junkwhitelist(patch,package,descript,type) values(?,?,?,3);commit;",
                        new Object[]{patch, pkg, descript});
            }
        } catch (Exception e) {

        }
    }


    public final synchronized List<String> getUserAllowedList() {
        List<String> list = new ArrayList<>();

        try {
            if (null != whitelistDb) {
                Cursor rows = whitelistDb.rawQuery(
                        "select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"2"});

                while (rows.moveToNext()) {
                    list.add(rows.getString(0));
                }

                rows.close();
            }
        } catch (Exception e) {

        }

        return list;
    }


    public final synchronized Set<String> getUserAllowedSet() {
        Set<String> set = new HashSet<>();

        try {
            if (null != whitelistDb) {
                Cursor rows = whitelistDb.rawQuery(
                        "select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"2"});

                while (rows.moveToNext()) {
                    set.add(rows.getString(0));
                }

                rows.close();
            }
        } catch (Exception e) {

        }

        return set;
    }

    /**
     * Returns the internal set itself, so changes made by a caller affect this manager's copy.
     */
    public final Set<String> getIgnoredPackages() {
        return ignoredPackages;
    }

    public void release() {
        // Clearing the instance makes the next getInstance build a fresh manager and reload
        // everything from the database.
        instance = null;

        if (EventBus.getDefault().isRegistered(this))  {
            EventBus.getDefault().unregister(this);
        }
        if (null != ignoreDb) {
            ignoreDb.close();
        }
    }

    /**
     * Priority chooses the target. TYPE_1 stores the title as a path. TYPE_2 and TYPE_3 store the
     * title, summary and image URL as path, package and description under that type. Any other
     * priority is ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final AdTypeInfo event) {
        if(AdTypeInfo.TYPE_1==event.getPriority() && null!=whitelistDb){
            this.addPatchWhitelist(event.getTitle());
        }
        if(AdTypeInfo.TYPE_2==event.getPriority()){
            this.addJunkWhitelistPackage(event.getTitle(), event.getSummary(), event.getImageUrl());
        }
        if(AdTypeInfo.TYPE_3==event.getPriority()){
            this.addJunkWhitelistTyped(event.getTitle(),event.getSummary(),event.getImageUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final NamedValue ignoreEvent) {
        try {
            // The event's value becomes a user-ignored package, in both the table and the caches.
            setIgnored(ignoreEvent.getValue());
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final RestoreEvent restoreEvent) {
        try {
            // Restoring marks the package as user-allowed, which also removes it from the ignored
            // cache.
            setAllowed(restoreEvent.getValue());
        } catch (Exception e) {

        }
    }

    /**
     * Replies with the full whitelist, the extra set and the requested user list read fresh from
     * the database. A type matching neither constant posts nothing, and the reply is posted from
     * this async handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final QueryEvent queryEvent) {

        if(queryEvent.getType()==QueryEvent.TYPE_ALLOWED){
            EventBus.getDefault().post(new ResultEvent(getAllWhitelist(),extraWhitelist,getUserAllowedList(),ResultEvent.TYPE_ALLOWED));
        }
        if(queryEvent.getType()==QueryEvent.TYPE_IGNORED){
            EventBus.getDefault().post(new ResultEvent(getAllWhitelist(),extraWhitelist,getUserIgnoredList(),ResultEvent.TYPE_IGNORED));
        }
    }
}
