/*
 * Robolectric tests for the outbound train list of the search detail screen, each starting from a
 * search made through TestSupport. They check that choosing an outbound on a return trip moves to
 * the return trains. They check that the controls at the list's two ends page earlier and later
 * until no earlier routes are left. They check that a train that has already left is refused and
 * shaded, and that a late train-location reply is dropped once the activity is destroyed. The list
 * helper reads the list from whichever fragment is on top, so each call sees the fragment shown at
 * that moment.
 */
package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.rows;
import static com.dorrevik.trainai.TestSupport.tap;
import static com.dorrevik.trainai.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.activities.TrainLocationActivity;
import com.dorrevik.trainai.data.models.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseOutboundFragmentTest {

    @Test
    public void choosingTheOutboundTrainOfAReturnTripOpensTheReturnTrains() throws Exception {
        // true makes this a return search, so choosing an outbound leads to the return trains
        // rather than to the fares.
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        TestSupport.chooseTrain(detail, 0);
        assertTrue(top(detail) instanceof ChooseInboundFragment);
        assertEquals(detail.getString(R.string.chooseinbound), detail.getToolbarTitle());
        // Leeds to London trains leave at 10 and 40 past the hour: the first after 17:00 is 17:10.
        assertTrue(rows(list(detail)).get(1).startsWith("17:10"));
    }

    @Test
    public void earlierAndLaterTrainsPageTheListUntilTheDayBeforeTheSearch() throws Exception {
        // false gives a single search; its first train, in row 1 after the earlier-trains row, is
        // 08:00.
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        assertTrue(rows(list(detail)).get(1).startsWith("08:00"));
        // Tapping row 0, the earlier-trains control, loads the previous page.
        tap(list(detail), 0, 0);
        // Arriving by 10:11: the last train of the evening before, then 06:00 to 07:30.
        assertTrue(rows(list(detail)).get(1).startsWith("20:30"));
        tap(list(detail), 0, 0);
        // A second earlier tap finds no more routes, so a toast is shown instead.
        assertEquals("No more routes available", ShadowToast.getTextOfLatestToast());

        RecyclerView list = list(detail);
        // The last row is the later-trains control; tapping it brings back the page that starts at
        // 08:00.
        tap(list, list.getAdapter().getItemCount() - 1, 0);
        assertTrue(rows(list(detail)).get(1).startsWith("08:00"));
    }

    @Test
    public void aTrainThatHasLeftCannotBeChosen() throws Exception {
        // No date is set on this form, so according to the comment below the list begins at the
        // first train from now.
        TestSupport.server();
        SearchFragment form = TestSupport.searchTab();
        TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
        TestSupport.pickStation(form, R.id.to_editTxt, "Leeds");
        // Clicking single_layout makes it a one-way search.
        TestSupport.click(form, R.id.single_layout);
        SearchDetailActivity detail = TestSupport.search(form);
        String first = rows(list(detail)).get(1);
        // The trains before the first one from now have all left.
        tap(list(detail), 0, 0);
        // The earlier page must differ from the first page, which shows that there are departed
        // trains before it.
        assertNotEquals(first, rows(list(detail)).get(1));

        // Index 0 is now a train that has left. The choice is refused with a toast, the outbound
        // fragment stays on top and row 1 shows its overly view.
        TestSupport.chooseTrain(detail, 0);
        assertEquals("Ticket not available to purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(top(detail) instanceof ChooseOutboundFragment);
        assertEquals(View.VISIBLE, list(detail).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overly).getVisibility());
    }

    @Test
    public void aTrainLocationAnsweringAfterTheScreenHasGoneIsDropped() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        Search search = (Search) detail.getIntent().getSerializableExtra("SearchValues");
        ((ChooseOutboundFragment) top(detail)).fetchTrainLocations(search.getDepartureResponse().get(0), search.getDeviceId(), "1", search.getSessionId(), search.getVersion());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed before the answer runs on the main thread.
        TestSupport.destroy(detail);
        // Once the reply has been processed, the dialog must be gone and no TrainLocationActivity
        // started.
        TestSupport.settle();
        assertFalse(loading.isShowing());
        assertNull(TestSupport.started(detail, TrainLocationActivity.class));
    }

    /**
     * The lookup is repeated on every call, so it always returns the outbound list of the fragment
     * currently on top.
     */
    private static RecyclerView list(SearchDetailActivity detail) {
        return top(detail).getView().findViewById(R.id.outbound_list);
    }
}
