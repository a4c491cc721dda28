/*
 * Drives the booking flow under Robolectric to check the ticket-conditions screens that the info
 * icons open. The first test opens a normal fare's conditions and checks the outbound and inbound
 * lists, then builds the same screen with no intent to get the empty message. The second test
 * opens a split fare and checks that its two legs meet at one station and that the leg prices add
 * up to the price and saving shown, then opens the second leg's own conditions. TestSupport
 * supplies the booking screen, the lookup of started intents and the text of each list row.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J5: the ⓘ on the booking screen and on a split fare's legs open the ticket conditions. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailTest {

    @Test
    public void normalFareInfoShowsConditionsForBothDirections() throws Exception {
        // With these two flags the info icon leads to NormalTicketDetailActivity, as the lookup
        // below expects; the second test passes the flags the other way round and gets
        // TrainAiTicketDetailActivity.
        SearchDetailActivity detail = TestSupport.openBooking(true, false);
        TestSupport.top(detail).getView().findViewById(R.id.trainai_info_icon).performClick();
        // The click only records a started intent, so the screen is built here from that intent
        // and gets the same extras the app sent.
        NormalTicketDetailActivity conditions = Robolectric.buildActivity(NormalTicketDetailActivity.class,
                TestSupport.started(detail, NormalTicketDetailActivity.class)).setup().get();

        List<String> outbound = TestSupport.rows(conditions.findViewById(R.id.outbound_recycler));
        // Only the first outbound row is pinned to exact text; the inbound list is checked by its
        // count of 3 rows alone.
        assertEquals("Validity Out on the day shown, back within one month", outbound.get(0));
        assertEquals(3, TestSupport.rows(conditions.findViewById(R.id.inbound_recycler)).size());
        assertEquals(View.VISIBLE, conditions.findViewById(R.id.inbound_layout).getVisibility());
        assertEquals(View.GONE, conditions.findViewById(R.id.no_ticket_details_available).getVisibility());

        // A fare whose legs carry no ticket type code sends no descriptions (the stand-in's fares all have one).
        NormalTicketDetailActivity none = Robolectric.buildActivity(NormalTicketDetailActivity.class).setup().get();
        // Built with no intent extras, so the screen has no descriptions and must show its
        // no-details message.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_ticket_details_available).getVisibility());
    }

    @Test
    public void trainAiFareInfoShowsTheLegsWithPricesAndSavingAndEachLegsConditions() throws Exception {
        SearchDetailActivity detail = TestSupport.openBooking(false, true);
        TestSupport.top(detail).getView().findViewById(R.id.trainai_info_icon).performClick();
        TrainAiTicketDetailActivity split = Robolectric.buildActivity(TrainAiTicketDetailActivity.class,
                TestSupport.started(detail, TrainAiTicketDetailActivity.class)).setup().get();

        RecyclerView legs = split.findViewById(R.id.outbound_leg_rv);
        List<String> rows = TestSupport.rows(legs);
        assertEquals(2, rows.size());
        // Split at a calling point: London Kings Cross to X, then X to Leeds, each with its own price.
        String at = rows.get(0).substring("London Kings Cross ".length(), rows.get(0).indexOf(" £"));
        assertTrue(rows.get(1), rows.get(1).startsWith(at + " Leeds £"));
        // The two leg prices in pence must add up to the ticket price the screen shows.
        int price = pence(rows.get(0)) + pence(rows.get(1));
        assertEquals(price, pence(text(split, R.id.trainai_ticket_price)));
        // Saving is old price minus the leg total, so an old price of £50.00 and legs of £40.00
        // must show 1000 pence, i.e. £10.00.
        assertEquals(pence(text(split, R.id.old_price)) - price, pence(text(split, R.id.actual_saving)));

        TestSupport.tap(legs, 1, 0);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // second leg must be on screen for this click.
        legs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ticket_info_icon).performClick();
        NormalTicketDetailActivity conditions = Robolectric.buildActivity(NormalTicketDetailActivity.class,
                TestSupport.started(split, NormalTicketDetailActivity.class)).setup().get();
        assertEquals(3, TestSupport.rows(conditions.findViewById(R.id.outbound_recycler)).size());
        // A leg's conditions cover one direction only, so the inbound block is hidden.
        assertEquals(View.GONE, conditions.findViewById(R.id.inbound_layout).getVisibility());
    }

    private static int pence(String text) {
        // The greedy "^.*£" strips everything up to the last £, then every remaining non-digit
        // goes, so "You saved £12.30" gives 1230. Text with no £ keeps all of its digits, and text
        // with no digits throws NumberFormatException.
        return Integer.parseInt(text.replaceAll("^.*£|[^0-9]", ""));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
