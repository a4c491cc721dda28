/*
 * Robolectric tests for the return-train step of a return search. Each test starts from a search
 * made through TestSupport, picks the outbound train with chooseTrain, then checks what the return
 * list does. One checks that a valid return leads on to the fares. One checks that a return
 * leaving before the chosen outbound is refused and shaded until the list is paged later. One
 * checks that a train-location reply arriving after the activity is destroyed neither leaves the
 * loading dialog up nor starts TrainLocationActivity.
 */
package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.rows;
import static com.dorrevik.trainai.TestSupport.tomorrow;
import static com.dorrevik.trainai.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.dorrevik.trainai.helpers.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseInboundFragmentTest {

    @Test
    public void choosingTheReturnTrainOpensTheReturnFares() throws Exception {
        // searchTomorrow(true) runs a return search for tomorrow. The first chooseTrain picks the
        // outbound; the second, index 1, picks the second return train.
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.chooseTrain(detail, 1);
        assertEquals(detail.getString(R.string.chooseTicket), detail.getToolbarTitle());
        RecyclerView fares = top(detail).getView().findViewById(R.id.ticket_list);
        String shown = String.join("\n", rows(fares));
        // Return trains leave at 10 and 40 past the hour, so index 1 after 17:00 is 17:40. The
        // fares must show that time in Utils.dateTimeFormat and an Anytime Return fare. The joined
        // rows are the assertion message, so a failure prints the whole list.
        assertTrue(shown, shown.contains("Anytime Return") && shown.contains(Utils.dateTimeFormat.format(tomorrow(17, 40).getTime())));
    }

    @Test
    public void aReturnTrainLeavingBeforeTheOutboundCannotBeChosenLaterOnesCan() throws Exception {
        // The search is built by hand so the return time can be 08:05, only five minutes after the
        // 08:00 outbound. Early return trains can then fall before the chosen outbound.
        TestSupport.server();
        SearchFragment form = TestSupport.searchTab();
        TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
        TestSupport.pickStation(form, R.id.to_editTxt, "Leeds");
        TestSupport.setDate(form, R.id.departure_edit_txt, tomorrow(8, 0));
        TestSupport.setDate(form, R.id.return_edit_txt, tomorrow(8, 5));
        SearchDetailActivity detail = TestSupport.search(form);
        // Index 5 picks a later outbound, 10:30 according to the comment below.
        TestSupport.chooseTrain(detail, 5);
        RecyclerView list = top(detail).getView().findViewById(R.id.outbound_list);
        // Row 0 holds the earlier-trains control, so row 1 is the first return train, 08:10, just
        // after the 08:05 return time.
        assertTrue(rows(list).get(1).startsWith("08:10"));

        // The 08:10 back leaves before the chosen 10:30 out.
        TestSupport.chooseTrain(detail, 0);
        assertEquals("Ticket not available to purchase", ShadowToast.getTextOfLatestToast());
        // The refused row's overly view is made visible.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overly).getVisibility());

        // The last row pages the list later; its first train becomes 11:10, after the 10:30
        // outbound.
        TestSupport.tap(list, list.getAdapter().getItemCount() - 1, 0);
        assertTrue(rows(list).get(1).startsWith("11:10"));
        // Choosing that train now succeeds and the toolbar moves on to the ticket choice.
        TestSupport.chooseTrain(detail, 0);
        assertEquals(detail.getString(R.string.chooseTicket), detail.getToolbarTitle());
    }

    @Test
    public void aTrainLocationAnsweringAfterTheScreenHasGoneIsDropped() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        TestSupport.chooseTrain(detail, 0);
        // The Search extra the activity was started with supplies the ids the location request
        // needs.
        Search search = (Search) detail.getIntent().getSerializableExtra("SearchValues");
        ((ChooseInboundFragment) top(detail)).fetchTrainLocations(search.getReturnResponse().get(0), search.getDeviceId(), "1", search.getSessionId(), search.getVersion());
        // The loading dialog shown when the request starts is kept so it can be checked after the
        // activity is gone.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed before the answer runs on the main thread.
        TestSupport.destroy(detail);
        // settle lets the pending reply run. The dialog must then be dismissed and no
        // TrainLocationActivity started.
        TestSupport.settle();
        assertFalse(loading.isShowing());
        assertNull(TestSupport.started(detail, TrainLocationActivity.class));
    }
}
