/*
 * Robolectric tests for the fare step, reached by choosing a train after a search. The first test
 * walks the flexible fares and switches to Advance with advance_btn. It then pages the Advance
 * list to the next train and back, and opens the booking by tapping a fare. The second shows the
 * no-tickets card for a route without Advance fares. The third points the app at a local socket
 * that never answers, leaves the screen while fares load, and checks that the no-tickets view
 * stays hidden past three minutes, for both the flexible and Advance lists.
 */
package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.rows;
import static com.dorrevik.trainai.TestSupport.tomorrow;
import static com.dorrevik.trainai.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.remote.RetrofitClient;
import com.dorrevik.trainai.helpers.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ChooseTicketFragmentTest {

    @Test
    public void faresCompareFlexibleAndAdvancePageByTrainAndOpenTheBooking() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        TestSupport.chooseTrain(detail, 0);
        // The ChooseTicketFragment is looked up among the activity's fragments so its advance
        // button can be clicked.
        ChooseTicketFragment choose = TestSupport.find(detail.getSupportFragmentManager().getFragments(), ChooseTicketFragment.class);

        String flexible = String.join("\n", rows(fares(detail)));
        // The paging rows frame the list: Earlier Trains comes first and Later Trains last.
        assertTrue(flexible, flexible.startsWith("Earlier Trains") && flexible.endsWith("Later Trains"));
        // The split fare is Anytime or Off-Peak as the day prices it; either way it shows its saving.
        assertTrue(flexible, flexible.contains(at(8, 0)) && Pattern.compile("(?m)^TrainAI .+ Single .+You Save £").matcher(flexible).find());

        TestSupport.click(choose, R.id.advance_btn);
        String advance = String.join("\n", rows(fares(detail)));
        // After the switch the rows hold only Advance fares, with no Anytime or Off-Peak ones.
        assertTrue(advance, advance.contains("Advance Single") && !advance.contains("Anytime") && !advance.contains("Off-Peak"));

        RecyclerView list = fares(detail);
        // Tapping the last row, Later Trains, moves to the 09:00 train and drops the 08:00 fares.
        // Tapping row 0 then returns to 08:00.
        TestSupport.tap(list, list.getAdapter().getItemCount() - 1, 0);
        String later = String.join("\n", rows(fares(detail)));
        assertTrue(later, later.contains(at(9, 0)) && !later.contains(at(8, 0)));
        TestSupport.tap(fares(detail), 0, 0);
        assertTrue(String.join("\n", rows(fares(detail))).contains(at(8, 0)));

        // tapFare picks a fare, after which TicketBookingFragment must be on top.
        TestSupport.tapFare(detail, false);
        assertTrue(top(detail) instanceof TicketBookingFragment);
    }

    @Test
    public void aTrainWithoutFaresShowsTheNoTicketsCard() throws Exception {
        TestSupport.server();
        SearchFragment form = TestSupport.searchTab();
        TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
        TestSupport.pickStation(form, R.id.to_editTxt, "Manchester");
        // Single and Advance are both chosen on the form, so the fare list read below is the
        // Advance one.
        TestSupport.click(form, R.id.single_layout);
        TestSupport.click(form, R.id.advance_layout);
        TestSupport.setDate(form, R.id.departure_edit_txt, tomorrow(8, 0));
        SearchDetailActivity detail = TestSupport.search(form);
        TestSupport.chooseTrain(detail, 0);

        // No Advance fares for a journey on two companies' trains (here the Underground, then Avanti).
        String advance = String.join("\n", rows(fares(detail)));
        // The card's text appears among the rows, and no row shows a price.
        assertTrue(advance, advance.contains("No tickets available for this route") && !advance.contains("£"));
    }

    @Test
    public void leavingWhileFaresLoadStopsTheCountdown() throws Exception {
        // The same steps run once for the flexible list and once for the Advance list.
        for (boolean advance : new boolean[]{false, true}) {
            // Each pass restarts the server and fills the search form from scratch.
            TestSupport.server();
            SearchFragment form = TestSupport.searchTab();
            TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
            TestSupport.pickStation(form, R.id.to_editTxt, "Leeds");
            TestSupport.click(form, R.id.single_layout);
            if (advance) {
                TestSupport.click(form, R.id.advance_layout);
            }
            TestSupport.setDate(form, R.id.departure_edit_txt, tomorrow(8, 0));
            TestSupport.click(form, R.id.search_btn);
            Intent[] started = new Intent[1];
            // waitFor polls until the search has started SearchDetailActivity; the one-element
            // array lets the lambda hand the Intent back.
            TestSupport.waitFor(() -> (started[0] = TestSupport.started(form.getActivity(), SearchDetailActivity.class)) != null);
            // The detail screen is built from that Intent by hand so its controller can pause,
            // stop and destroy it later.
            ActivityController<SearchDetailActivity> screen = Robolectric.buildActivity(SearchDetailActivity.class, started[0]).setup();
            TestSupport.idle(0);
            // A backend that takes the fares request and has not answered yet.
            try (ServerSocket slow = new ServerSocket(0)) {
                // The system property redirects the app's next requests to that socket.
                System.setProperty("trainai.api.url", "http://127.0.0.1:" + slow.getLocalPort() + "/api/");
                TestSupport.chooseTrain(screen.get(), 0);
                Class<? extends Fragment> type = advance ? AdvanceTicketsFragment.class : FlexibleTicketsFragment.class;
                Fragment list = TestSupport.find(screen.get().getSupportFragmentManager().getFragments(), type);
                // The no-tickets view is kept from before the screen is destroyed, so its
                // visibility can still be read afterwards.
                View empty = list.getView().findViewById(R.id.no_tickets_available);

                screen.pause().stop().destroy();
                // 181000 ms is just over three minutes of clock time, run after destroy; the view
                // must still be GONE.
                TestSupport.idle(181000);
                assertEquals(View.GONE, empty.getVisibility());
            }
            // The waiting request fails now, and the app talks to the stand-in server again.
            RetrofitClient.okHttpClient.dispatcher().cancelAll();
            TestSupport.server();
            TestSupport.settle();
        }
    }

    /**
     * settle runs first so the rows reflect finished loads and page changes.
     */
    private static RecyclerView fares(SearchDetailActivity detail) {
        TestSupport.settle();
        return top(detail).getView().findViewById(R.id.ticket_list);
    }

    /**
     * Formats tomorrow at the given time as a fare row shows it; at(8, 0) matches the 08:00 train.
     */
    private static String at(int hour, int minute) {
        return Utils.dateTimeFormat.format(tomorrow(hour, minute).getTime());
    }
}
