/*
 * Reads and writes the ride and ride_tracks tables through DbHelper. Every method fetches a
 * writable database from the helper and stores it in the db field. The write and delete methods
 * close it when done, and the read methods leave it open. insertRidelog writes the same row to
 * both tables. getRideLog and getAlltracks turn rows into JSON arrays of coordinate, time and
 * status objects, getLasttracks returns only the final row, and getAllpointtracks returns map
 * points. Each reader skips rows whose latitude or longitude parses to zero.
 */
package com.brimetec.taxionthegodriver.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.Util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Queries {
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    /**
     * The database passed in is replaced by the first method call, because each method fetches its
     * own from the helper.
     */
    public Queries(SQLiteDatabase database, DbHelper dbhelper) {
        this.db = database;
        this.dbHelper = dbhelper;
    }


    public void deleteTable(String tableName) {
        db = dbHelper.getWritableDatabase();
        try {
            // The name is joined into the SQL as it stands, so it must be a table of this schema,
            // such as "ride" or "ride_tracks"; a failing statement is only printed.
            db.execSQL("delete from " + tableName);
            Log.e("Database", "deleteTable ************* " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * tableName appears only in the log message; the statement always empties ride_tracks.
     */
    public void deleteAllTracks(String tableName) {
        db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("delete from ride_tracks");
            Log.e("Database", "deleteTable ************* " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void insertRidelog(Ride ride) {
        db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ride_id", ride.getRide_id());
        cv.put("ride_lat", ride.getDestination_location_latitude());
        cv.put("ride_long", ride.getDestination_location_longitude());
        cv.put("ride_time", ride.getEstimatedtime());
        cv.put("ride_status", ride.getStatus());
        // The same values go into both tables, and each table gives the row its own new id, so
        // ride and ride_tracks grow together on every call.
        db.insert("ride", null, cv);
        db.insert("ride_tracks", null, cv);
        // Closing here is why every later read reopens the database through the helper.
        db.close();
        Log.e("Database", "insertRidelog *************");
    }
    /**
     * Like the write methods, each read opens the database again, since those close it.
     */
    public JSONArray getRideLog() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM ride", null);
        JSONArray array = new JSONArray();
        // On an empty table moveToFirst is false and an empty array is returned.
        if (cursor.moveToFirst()) {
            do {
                JSONObject track = new JSONObject();
                try {
                    // Columns are read by position in DbHelper's create order: 0 id, 1 ride_id, 2
                    // ride_lat, 3 ride_long, 4 ride_time, 5 ride_status. For example, a row with
                    // lat "0.0" and long "151.2" is skipped. Only JSONException is caught, so a
                    // null or non-numeric coordinate throws out of the method.
                    if ((Double.parseDouble(cursor.getString(2)) != 0) && (Double.parseDouble(cursor.getString(3)) != 0)) {
                        track.put("latitude", cursor.getString(2));
                        track.put("longitude", cursor.getString(3));
                        track.put("time", cursor.getString(4));
                        // tracked_on carries the stored status column.
                        track.put("tracked_on", cursor.getString(5));
                        array.put(track);
                    } else
                        Log.e("Database", "Got zero entry****");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("Database", "array.lengt>****" + array.length());
        Log.e("Database", "i****" + array.toString());
        return array;
    }

    public JSONArray getAlltracks() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM ride_tracks", null);
        JSONArray array = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                JSONObject track = new JSONObject();
                try {
                    if ((Double.parseDouble(cursor.getString(2)) != 0) && (Double.parseDouble(cursor.getString(3)) != 0)) {
                        track.put("latitude", cursor.getString(2));
                        track.put("longitude", cursor.getString(3));
                        track.put("time", cursor.getString(4));
                        // Unlike getRideLog, every exported track here gets the fixed
                        // status "Completed".
                        track.put("tracked_on", "Completed");
                        array.put(track);
                    } else
                        Log.e("Database", "Got zero entry****");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("Database", "array.lengt>****" + array.length());
        Log.e("Database", "i****" + array.toString());
        return array;
    }
    public JSONArray getLasttracks() {
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM ride_tracks", null);
        JSONArray array = new JSONArray();
        // Only the row the cursor reaches last is read, so the array holds at most one object, or
        // none if the table is empty or that row has a zero coordinate.
        if (cursor.moveToLast()) {

                JSONObject track = new JSONObject();
                try {
                    if ((Double.parseDouble(cursor.getString(2)) != 0) && (Double.parseDouble(cursor.getString(3)) != 0)) {
                        track.put("latitude", cursor.getString(2));
                        track.put("longitude", cursor.getString(3));
                        track.put("time", cursor.getString(4));
                        track.put("tracked_on", "Completed");
                        array.put(track);
                    } else
                        Log.e("Database", "Got zero entry****"+cursor.getString(2)+"==="+cursor.getString(3));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        cursor.close();
        Log.e("Database", "array.lengt>****" + array.length());
        Log.e("Database", "i****" + array.toString());
        return array;
    }
    /**
     * Returns the same rows as getAlltracks, but as LatLng points built from latitude then
     * longitude.
     */
    public ArrayList<LatLng> getAllpointtracks() {
        ArrayList<LatLng> aList = new ArrayList<>();
        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM ride_tracks", null);
        JSONArray array = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                JSONObject track = new JSONObject();
                try {
                    if ((Double.parseDouble(cursor.getString(2)) != 0) && (Double.parseDouble(cursor.getString(3)) != 0)) {
                        aList.add(new LatLng(Double.parseDouble(cursor.getString(2)), Double.parseDouble(cursor.getString(3))));
                    } else
                        Log.e("Database", "Got zero entry****");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("Database", "array.lengt>****" + array.length());
        Log.e("Database", "i****" + array.toString());
        return aList;
    }
}
