/*
 * Checks Database against the app context. Stored tickets must come back in order, and an update
 * by id changes only that row's details. MoneySaved rows must feed the average percentage, the
 * total saved and the graph, which has one entry per month for the six newest months only.
 */
package com.dorrevik.trainai.data;

import static org.junit.Assert.assertEquals;

import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.data.models.MoneySavedGraph;
import com.dorrevik.trainai.data.models.TicketDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Test
    public void storedTicketsComeBackOldestFirstAndCanBeUpdated() {
        // The tickets are added in date order, so this does not tell insertion order from date
        // order.
        database.addTicketDetail(new TicketDetail("2017-09-01T10:00:00", "ABC123", "{\"a\":1}"));
        database.addTicketDetail(new TicketDetail("2017-09-02T11:00:00", "DEF456:PAY_LATER", "{\"b\":2}"));

        List<TicketDetail> tickets = database.getAllTicketDetails();
        assertEquals(2, tickets.size());
        assertEquals("ABC123", tickets.get(0).getBookingRef());
        assertEquals("2017-09-02T11:00:00", tickets.get(1).getDate());

        // Only the row with this id may change; the first ticket keeps its details.
        database.updateTicketDetails("{\"refunded\":true}", tickets.get(1).getId());
        tickets = database.getAllTicketDetails();
        assertEquals("{\"a\":1}", tickets.get(0).getDetails());
        assertEquals("{\"refunded\":true}", tickets.get(1).getDetails());
    }

    @Test
    public void savingsGiveAverageTotalAndTheNewestSixMonths() {
        // Seven months of one saving each, plus a second Aug 17 row below.
        String[] months = {"Feb 17", "Mar 17", "Apr 17", "May 17", "Jun 17", "Jul 17", "Aug 17"};
        for (String month : months) {
            database.addMoneySaved(new MoneySaved(month, "Off-Peak Return", 1000, 1500, 500, 30.0));
        }
        database.addMoneySaved(new MoneySaved("Aug 17", "Anytime Single", 2000, 3000, 1000, 38.0));

        // Average of all eight rows: (7 × 30 + 38) / 8 = 248 / 8 = 31.0.
        assertEquals(31.0, database.getAveragePercentage(), 0.001);
        // Total of the savings: 7 × 500 + 1000 = 4500.
        assertEquals(Integer.valueOf(4500), database.getTotalSaved());

        List<MoneySavedGraph> graph = database.getAllItemsForGraph();
        // Seven months are stored but only the newest six come back, newest first, so Feb 17 drops
        // out.
        assertEquals(6, graph.size());
        assertEquals("Aug 17", graph.get(0).getDate());
        // Both Aug 17 rows add up: 1000 + 2000 = 3000 for the TrainAI price and 1500 + 3000 = 4500
        // for the normal price.
        assertEquals(Integer.valueOf(3000), graph.get(0).getTrainAiPrice());
        assertEquals(Integer.valueOf(4500), graph.get(0).getNormalPrice());
        assertEquals("Mar 17", graph.get(5).getDate());
    }
}
