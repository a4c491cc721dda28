/*
 * Checks the live train timeline reached from a stored ticket in My Tickets. storeTicket fetches
 * the first Stevenage to York route for a day offset and saves it as a ticket in the Database.
 * trackOutbound then opens MainActivity and taps that card and its outbound block, and started
 * pulls the launched intent so Robolectric can build the next screen. The tests check the timeline
 * rows and the change marker, the whole-train detail screen, that refresh puts in a new adapter,
 * and the toast for a journey two days in the past. row binds rows straight through the adapter,
 * so rows that are off screen can still be read.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetRouteRequestObject;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.PriceBreakdown;
import com.dorrevik.trainai.data.models.RoutePart;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainLocationTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, since storeTicket and the screens under test all call the API.
        TestSupport.server();
    }

    @Test
    public void myTicketsCardTracksTheTrainWithItsChangeAndRefreshes() throws Exception {
        // One day ahead, so the journey is still to come and the timeline opens.
        GetRouteRequest route = storeTicket(1);
        TrainLocationActivity timeline = Robolectric.buildActivity(TrainLocationActivity.class,
                started(trackOutbound(), TrainLocationActivity.class)).setup().get();
        RoutePart first = route.getRouteParts().get(0);
        // The header's from name matches the name storeTicket wrote into the ticket.
        assertEquals("Stevenage", text(timeline, R.id.from));
        assertEquals("LNER", text(timeline, R.id.first_train_operating_company));
        assertEquals("Train to " + first.getDestination(), text(timeline, R.id.train_to));

        RecyclerView list = timeline.findViewById(R.id.trainlocationlist);
        View start = row(list, 0);
        assertEquals("Stevenage", text(start, R.id.station_name));
        assertEquals(first.getDepartureTime(), text(start, R.id.departure_time));
        // Platform must be "Platform" plus digits, and status either "On Time" or "ETA hh:mm",
        // because the live values vary.
        assertTrue(text(start, R.id.platform).matches("Platform \\d+"));
        assertTrue(text(start, R.id.status).matches("On Time|ETA \\d\\d:\\d\\d"));
        // Walks from row 1 to the row naming the first part's end station; the change marker sits
        // on the row after it. With rows Stevenage, A, B and B as that end station, change is 2
        // and row 3 must show "B". If no row matches, row() is asked for a position past the end
        // and fails.
        int change = 1;
        while (!text(row(list, change), R.id.station_name).equals(first.getToPointName())) {
            change++;
        }
        View changeRow = row(list, change + 1);
        assertEquals(View.VISIBLE, changeRow.findViewById(R.id.change_at_layout).getVisibility());
        assertEquals(first.getToPointName(), text(changeRow, R.id.change_at_val));
        // The last row is the ticket's final station, not the first train's terminus.
        assertEquals("York", text(row(list, list.getAdapter().getItemCount() - 1), R.id.station_name));

        // A refresh is detected by the list getting a new adapter instance, and the new one must
        // hold the same number of rows.
        RecyclerView.Adapter before = list.getAdapter();
        timeline.findViewById(R.id.refresh_btn).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != before);
        assertEquals(before.getItemCount(), list.getAdapter().getItemCount());
    }

    @Test
    public void timelineHeaderOpensTheWholeTrainStopByStopWithRefresh() throws Exception {
        GetRouteRequest route = storeTicket(1);
        TrainLocationActivity timeline = Robolectric.buildActivity(TrainLocationActivity.class,
                started(trackOutbound(), TrainLocationActivity.class)).setup().get();
        timeline.findViewById(R.id.change_at_arrow).performClick();
        TrainLocationDetailActivity detail = Robolectric.buildActivity(TrainLocationDetailActivity.class,
                started(timeline, TrainLocationDetailActivity.class)).setup().get();

        RecyclerView list = detail.findViewById(R.id.trainlocationlist);
        // The detail screen lists the whole first train, so it ends at that train's destination
        // rather than at the change point, and more than 2 rows shows the stops in between are
        // listed.
        String terminus = route.getRouteParts().get(0).getDestination();
        assertEquals("Train to " + terminus, text(detail, R.id.train_to));
        assertEquals(terminus, text(row(list, list.getAdapter().getItemCount() - 1), R.id.station_name));
        assertTrue(list.getAdapter().getItemCount() > 2);

        RecyclerView.Adapter before = list.getAdapter();
        detail.findViewById(R.id.refresh_btn).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != before);
        assertNotSame(before, list.getAdapter());
    }

    @Test
    public void journeyThatEndedBeforeTodayShowsTrainLocationNotFound() throws Exception {
        // Two days back, so the journey has already ended and the timeline must not open.
        storeTicket(-2);
        MainActivity main = trackOutbound();
        TestSupport.waitFor(() -> "Train location not found".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every intent MainActivity started; none may target the timeline. An intent with
        // no component is compared as null.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(TrainLocationActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }

    /** Stores a ticket for the first Stevenage to York route (one change) days from today, as the receipt does. */
    private static GetRouteRequest storeTicket(int days) throws Exception {
        // Asks for the given day at 10:00, so days 1 sends tomorrow's date followed by
        // "T10:00:00".
        List<GetRouteRequest> routes = ApiUtils.getAPIService().getRoute(new GetRouteRequestObject("SVG", "YRK",
                LocalDate.now().plusDays(days) + "T10:00:00", false, "device", "1", "", "2.0.19")).execute().body();
        GetRouteRequest route = routes.get(0);
        MyTicketDetails ticket = new MyTicketDetails();
        ticket.setBookingReferenceCode("BK1");
        ticket.setPriceBreakdown(new PriceBreakdown());
        // Changes are the part count minus one, so two parts store "1".
        ticket.setDepartureRouteNumberOfChanges(String.valueOf(route.getRouteParts().size() - 1));
        ticket.setDepartureRouteFromPointName("Stevenage");
        ticket.setDepartureRouteToPointName("York");
        ticket.setDepartureResponseItem(route);
        // Saved under the route's departure time and booking reference "BK1", with the whole
        // ticket as Gson JSON.
        new Database(RuntimeEnvironment.getApplication()).addTicketDetail(new TicketDetail(route.getDepartureTime(), "BK1", new Gson().toJson(ticket)));
        return route;
    }

    /** Opens My Tickets, taps the stored card, then its outbound block. */
    private static MainActivity trackOutbound() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView tickets = main.findViewById(R.id.my_tickets_recyclerview);
        // The stored tickets load asynchronously, so the card is awaited before it is touched.
        TestSupport.waitFor(() -> tickets.getChildCount() > 0);
        View card = tickets.getChildAt(0);
        // A down event and then an up event 50 ms later, 5 px inside the card's top-left, reach
        // the RecyclerView as a real tap on that card before the outbound block is clicked.
        long now = SystemClock.uptimeMillis();
        float x = card.getLeft() + 5, y = card.getTop() + 5;
        tickets.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tickets.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        card.findViewById(R.id.outbound_layout).performClick();
        return main;
    }

    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand back its result, because captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each poll drains every started intent; the last one for the wanted class is kept and
            // the others are dropped.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row the list's adapter binds for a position. */
    private static View row(RecyclerView list, int position) {
        // Creates a new holder of the position's view type and binds it without layout; the view
        // is never attached to the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
