package com.dorrevik.trainai.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The station database. On first use it is filled from the asset stations.csv (name, CRS code,
 * UIC on each line). Its file is apart from Database's, so it never touches booked tickets.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "stations.db";
    private static final int DATABASE_VERSION = 1;
    private static final String STATIONS_ASSET = "stations.csv";
    static final String TABLE_STATIONS = "stations";

    private final Context mContext;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STATIONS + " (code TEXT, name TEXT, uic TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(STATIONS_ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                ContentValues values = new ContentValues();
                values.put("name", fields[0]);
                values.put("code", fields[1]);
                values.put("uic", fields[2]);
                db.insert(TABLE_STATIONS, null, values);
            }
        } catch (IOException e) {
            throw new SQLException("Cannot read " + STATIONS_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The stations come from the asset, so they are simply loaded again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATIONS);
        onCreate(db);
    }
}
