/*
 * Checks DataHelper2's station search and history. The search test loads the stations, queries a
 * prefix and idles the main looper so the listener gets its results. The history test adds
 * stations through Database and reads them back newest first.
 */
package com.dorrevik.trainai.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorrevik.trainai.data.models.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelper2Test {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void querySuggestsMatchingStationsWithTheirUic() {
        final List<Station> found = new ArrayList<>();
        // Loading comes first so the query has stations to match.
        DataHelper2.loadStations(context);
        DataHelper2.findSuggestions(context, "leed", 5, 250, new DataHelper2.OnFindSuggestionsListener() {
            @Override
            public void onResults(List<Station> results) {
                found.addAll(results);
            }
        });
        // The main looper is idled for 250 ms, the same number as the last argument above, so the
        // results arrive before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // "leed" must match only one station, with name and UIC.
        assertEquals(1, found.size());
        assertEquals("Leeds", found.get(0).getStationFromPointNAME());
        assertEquals("7084870", found.get(0).getStationFromPointUIC());
    }

    @Test
    public void chosenStationsAreHistoryNewestFirst() {
        Database database = new Database(context);
        // York is added before Leeds, so Leeds is the newest and must come first.
        database.addStation("York", "7082630");
        database.addStation("Leeds", "7084870");

        List<Station> history = DataHelper2.getHistory(context, 5);
        assertEquals(2, history.size());
        assertEquals("Leeds", history.get(0).getStationFromPointNAME());
        assertEquals("7082630", history.get(1).getStationFromPointUIC());
        // Exists looks stations up by name; Oxford was never added.
        assertTrue(database.Exists("York"));
        assertFalse(database.Exists("Oxford"));
    }
}
