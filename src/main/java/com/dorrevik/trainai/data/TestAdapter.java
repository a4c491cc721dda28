package com.dorrevik.trainai.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevik.trainai.data.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the station database that DatabaseHelper keeps.
 */
public class TestAdapter {

    private final DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Loads the stations from the asset the first time; after that it only opens the file.
     */
    public void createDatabase() {
        mDbHelper.getWritableDatabase();
    }

    public void open() {
        mDb = mDbHelper.getReadableDatabase();
    }

    /**
     * All stations, in name order.
     */
    public List<Station> getAllStations() {
        List<Station> stations = new ArrayList<>();
        Cursor cursor = mDb.query(DatabaseHelper.TABLE_STATIONS, new String[]{"code", "name", "uic"},
                null, null, null, null, "name");
        while (cursor.moveToNext()) {
            stations.add(new Station(cursor.getString(0), cursor.getString(1), cursor.getString(2), null, null, null));
        }
        cursor.close();
        return stations;
    }

    public void close() {
        mDbHelper.close();
    }
}
