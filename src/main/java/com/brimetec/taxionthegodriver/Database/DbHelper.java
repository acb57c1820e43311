/*
 * Creates the app's local SQLite database with two tables, ride and ride_tracks, that have the
 * same columns: an autoincrement id plus ride id, latitude, longitude, time and status, all stored
 * as text. Queries opens its connections through this helper. The framework calls onCreate only
 * when the database file is first made, and onUpgrade is empty, so a change to the schema does
 * nothing to a database that already exists.
 */
package com.brimetec.taxionthegodriver.Database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimetec.taxionthegodriver.Util.Log;

public class DbHelper extends SQLiteOpenHelper {
    static SQLiteDatabase db;
    /**
     * The last Activity passed to any DbHelper, kept in a static field shared by all instances.
     */
    static Activity activity;
    static final String DB_NAME = "pickmeup_1";
    static final int DB_VERSION = 1;
    static final String TAG= "DbHelper";
    public DbHelper(Activity context) {
        // The application context, not the activity, is handed to SQLiteOpenHelper for opening the
        // database file.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        activity = context;
    }
    public void onCreate(SQLiteDatabase db) {
        // This static copy is written here, but the Queries methods shown never read it; they
        // fetch their own connection from the helper.
        DbHelper.db = db;
        // Each table has its own try, so a failure creating ride is only logged and ride_tracks is
        // still attempted; IF NOT EXISTS makes a repeat run harmless.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ride(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ride_id TEXT,"
                    + "ride_lat TEXT,"
                    + "ride_long TEXT,"
                    + "ride_time TEXT,"
                    + "ride_status TEXT"
                    + ");");
            Log.e(TAG, "ride Table created*************");
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS ride_tracks(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ride_id TEXT,"
                    + "ride_lat TEXT,"
                    + "ride_long TEXT,"
                    + "ride_time TEXT,"
                    + "ride_status TEXT"
                    + ");");
            Log.e(TAG, "ride_tracks Table created*************");
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
