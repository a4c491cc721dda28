package com.dorrevik.trainai.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.trainai.data.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Station suggestions for the search fields: history from the stations chosen before (Database),
 * matches from the station database (TestAdapter).
 */
public class DataHelper2 {

    private static List<Station> sStations;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Runnable sPendingSearch;

    public interface OnFindSuggestionsListener {
        void onResults(List<Station> results);
    }

    /**
     * Reads the stations once; later calls do nothing.
     */
    public static void loadStations(Context context) {
        if (sStations == null) {
            TestAdapter adapter = new TestAdapter(context);
            adapter.createDatabase();
            adapter.open();
            sStations = adapter.getAllStations();
            adapter.close();
        }
    }

    /**
     * Up to count stations chosen before, newest first.
     */
    public static List<Station> getHistory(Context context, int count) {
        Database database = new Database(context);
        List<Station> history = database.getStations(count);
        database.close();
        return history;
    }

    /**
     * After simulatedDelay, hands the listener (on the UI thread) up to limit stations whose name
     * contains the query, ignoring case: those that start with it first, each group in name order.
     * A newer query cancels one still waiting.
     */
    public static void findSuggestions(Context context, final String query, final int limit, long simulatedDelay,
                                       final OnFindSuggestionsListener listener) {
        loadStations(context);
        sHandler.removeCallbacks(sPendingSearch);
        sPendingSearch = new Runnable() {
            @Override
            public void run() {
                String lowerQuery = query.toLowerCase();
                List<Station> results = new ArrayList<>();
                List<Station> others = new ArrayList<>();
                for (Station station : sStations) {
                    String name = station.getStationFromPointNAME().toLowerCase();
                    if (name.startsWith(lowerQuery)) {
                        results.add(station);
                    } else if (name.contains(lowerQuery)) {
                        others.add(station);
                    }
                }
                results.addAll(others);
                listener.onResults(new ArrayList<>(results.subList(0, Math.min(limit, results.size()))));
            }
        };
        sHandler.postDelayed(sPendingSearch, simulatedDelay);
    }
}
