package com.dorrevik.trainai.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.data.models.MoneySavedGraph;
import com.dorrevik.trainai.data.models.Station;
import com.dorrevik.trainai.data.models.TicketDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own data: booked tickets, money saved and chosen stations. Its file is apart from the
 * station database, so loading stations never touches booked tickets.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trainai.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TICKETS = "tickets";
    private static final String TABLE_MONEY_SAVED = "money_saved";
    private static final String TABLE_STATIONS = "stations";

    public Database(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TICKETS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, bookingRef TEXT, details TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MONEY_SAVED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, ticketDescription TEXT,"
                + " trainAiPrice INTEGER, equivalentPrice INTEGER, actualSaving INTEGER, percentageSaving REAL)");
        db.execSQL("CREATE TABLE " + TABLE_STATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, uic TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far. A later one must keep the tickets: they are the user's only
        // local record of a booking.
    }

    public void addTicketDetail(TicketDetail ticketDetail) {
        ContentValues values = new ContentValues();
        values.put("date", ticketDetail.getDate());
        values.put("bookingRef", ticketDetail.getBookingRef());
        values.put("details", ticketDetail.getDetails());
        getWritableDatabase().insert(TABLE_TICKETS, null, values);
    }

    /**
     * Oldest first; the caller reverses the list to show the newest first.
     */
    public List<TicketDetail> getAllTicketDetails() {
        List<TicketDetail> ticketDetails = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_TICKETS, new String[]{"id", "date", "bookingRef", "details"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ticketDetails.add(new TicketDetail(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return ticketDetails;
    }

    public void updateTicketDetails(String details, int id) {
        ContentValues values = new ContentValues();
        values.put("details", details);
        getWritableDatabase().update(TABLE_TICKETS, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void addMoneySaved(MoneySaved moneySaved) {
        ContentValues values = new ContentValues();
        values.put("date", moneySaved.getDate());
        values.put("ticketDescription", moneySaved.getTicketDescription());
        values.put("trainAiPrice", moneySaved.getTrainAiPrice());
        values.put("equivalentPrice", moneySaved.getEquivalentPrice());
        values.put("actualSaving", moneySaved.getActualSaving());
        values.put("percentageSaving", moneySaved.getPercentageSaving());
        getWritableDatabase().insert(TABLE_MONEY_SAVED, null, values);
    }

    /**
     * The average percentage saved over all tickets, 0 when there are none.
     */
    public Double getAveragePercentage() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT IFNULL(AVG(percentageSaving), 0) FROM " + TABLE_MONEY_SAVED, null);
        cursor.moveToFirst();
        double average = cursor.getDouble(0);
        cursor.close();
        return average;
    }

    /**
     * The total saved in pence, 0 when there is nothing saved.
     */
    public Integer getTotalSaved() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT IFNULL(SUM(actualSaving), 0) FROM " + TABLE_MONEY_SAVED, null);
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    /**
     * One item per month with the month's prices summed, newest month first and at most six, as
     * the savings chart has six places. Rows are added in time order, so the highest id tells the
     * newest month (the "MMM yy" text does not sort by time).
     */
    public List<MoneySavedGraph> getAllItemsForGraph() {
        List<MoneySavedGraph> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT date, IFNULL(SUM(trainAiPrice), 0), IFNULL(SUM(equivalentPrice), 0) FROM "
                + TABLE_MONEY_SAVED + " GROUP BY date ORDER BY MAX(id) DESC LIMIT 6", null);
        while (cursor.moveToNext()) {
            items.add(new MoneySavedGraph(cursor.getInt(1), cursor.getInt(2), cursor.getString(0)));
        }
        cursor.close();
        return items;
    }

    /**
     * Saves a chosen station; choosing it again moves it to the newest place.
     */
    public void addStation(String name, String uic) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("uic", uic);
        getWritableDatabase().insertWithOnConflict(TABLE_STATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean Exists(String name) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_STATIONS, "name = ?", new String[]{name}) > 0;
    }

    /**
     * Up to count chosen stations, newest first, with their UIC.
     */
    public List<Station> getStations(int count) {
        List<Station> stations = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_STATIONS, new String[]{"name", "uic"},
                null, null, null, null, "id DESC", String.valueOf(count));
        while (cursor.moveToNext()) {
            stations.add(new Station(null, cursor.getString(0), cursor.getString(1), null, null, null));
        }
        cursor.close();
        return stations;
    }
}
