/*
 * The SDK's local storage: the application context, the one SQLite database (scenes,
 * mdata_events, samsungorder, googleplayorder), the preferences and the Volley request queue.
 */
package com.lannorio.sdk.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds static state shared by the whole SDK. setContext must run before init(), getInstance() or
 * getRequestQueue(), because each of them uses the stored context.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "oasis_sdk.db";
    /**
     * onUpgrade does nothing, so raising this number alone leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    private static Context context;
    private static DbHelper instance;
    private static RequestQueue requestQueue;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created. Tables are not added to an
        // existing file.
        db.execSQL("CREATE TABLE IF NOT EXISTS scenes (sceneid INTEGER PRIMARY KEY AUTOINCREMENT, scenename TEXT,"
                + " startflag INTEGER, createtime INTEGER, reporttype INTEGER, duration INTEGER, reportflag INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mdata_events (id INTEGER PRIMARY KEY AUTOINCREMENT, eventname TEXT,"
                + " eventtype INTEGER, eventcontent TEXT, createtime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS samsungorder (orderid TEXT, samsung_product_info TEXT, status TEXT,"
                + " createtime INTEGER, ext1 TEXT, ext2 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS googleplayorder (orderid TEXT, oas_order_id TEXT, sku TEXT,"
                + " purchase_json TEXT, signature TEXT, token TEXT, status TEXT, createtime INTEGER)");
    }

    /**
     * Nothing runs on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Loads the game's settings and the device profile, then opens preferences and database.
     */
    public static void init() {
        // The order matters here: uniqueId copies deviceId as it stands after collectSystemInfo,
        // so it must stay after that call.
        GameConfig.getInstance().load(context);
        BaseUtils.collectSystemInfo(context);
        GameConfig.getInstance().uniqueId = GameConfig.getInstance().deviceId;
        initPreferences();
        // Opening the database here creates the tables on the first run and sets
        // SdkConfig.databaseOpen.
        getDatabase();
    }

    public static void initPreferences() {
        SdkConfig.preferences = context.getSharedPreferences("oasis_sdk_prefs", Context.MODE_PRIVATE);
        SdkConfig.editor = SdkConfig.preferences.edit();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The helper keeps the context given on its first call; a later setContext does not change it.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the opened database, so repeated calls reuse it rather than
        // reopening the file.
        SQLiteDatabase db = getInstance().getWritableDatabase();
        SdkConfig.databaseOpen = true;
        return db;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        // Returns the number of rows changed; update and delete have the same meaning for the
        // count.
        return getDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getDatabase().delete(table, where, args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] args) {
        return query(table, columns, selection, args, null, null, null, null);
    }

    /**
     * limit is a string, for example "100", as reportCachedData passes it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy,
                        String having, String orderBy, String limit) {
        return getDatabase().query(table, columns, selection, args, groupBy, having, orderBy, limit);
    }
}
