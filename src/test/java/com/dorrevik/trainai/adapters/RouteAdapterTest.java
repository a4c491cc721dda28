/*
 * Runs a return search for tomorrow and checks the outbound list, then, after an outbound train is
 * chosen, the inbound list for the same three behaviours. Removing the later-trains footer leaves
 * every other row as it was, a route with no departure time shows dashes, and the earlier-trains
 * header survives a redraw. list() waits for the screen to settle and reads outbound_list from the
 * top fragment, which shows the inbound trains once an outbound train is chosen.
 */
package com.dorrevik.trainai.adapters;

import static com.dorrevik.trainai.TestSupport.rows;
import static com.dorrevik.trainai.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.SearchDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The outbound and return train lists (OutboundAdapter, InboundAdapter) of a return search. */
@RunWith(RobolectricTestRunner.class)
public class RouteAdapterTest {

    @Test
    public void withoutTheLaterTrainsFooterEachRowStillShowsItsOwnTrain() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        RecyclerView outbound = list(detail);
        List<String> shown = rows(outbound);
        OutboundAdapter out = (OutboundAdapter) outbound.getAdapter();
        // Removing the footer must drop only the last row and leave the others' text unchanged, so
        // five rows before must equal the first four of those five after.
        out.removeFooter(out.footers.get(0));
        assertEquals(shown.subList(0, shown.size() - 1), rows(outbound));

        TestSupport.chooseTrain(detail, 0);
        RecyclerView inbound = list(detail);
        shown = rows(inbound);
        InboundAdapter back = (InboundAdapter) inbound.getAdapter();
        back.removeFooter(back.footers.get(0));
        assertEquals(shown.subList(0, shown.size() - 1), rows(inbound));
    }

    @Test
    public void aTrainWithoutADepartureTimeShowsDashesAndCanStillBeListed() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        RecyclerView outbound = list(detail);
        ((OutboundAdapter) outbound.getAdapter()).routes.get(0).setDepartureTime(null);
        outbound.getAdapter().notifyItemChanged(1);
        assertTrue(rows(outbound).get(1).startsWith("--:--"));

        TestSupport.chooseTrain(detail, 1);
        RecyclerView inbound = list(detail);
        ((InboundAdapter) inbound.getAdapter()).routes.get(0).setDepartureTime(null);
        inbound.getAdapter().notifyItemChanged(1);
        assertTrue(rows(inbound).get(1).startsWith("--:--"));
    }

    @Test
    public void theEarlierTrainsHeaderRedrawnIntoANewRowMovesThere() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        String header = detail.getString(R.string.trains_before_header);
        RecyclerView outbound = list(detail);
        // Row 0 is the earlier-trains header, whose text is the trains_before_header string.
        assertEquals(header, rows(outbound).get(0));
        redrawFirstRow(outbound);
        assertEquals(header, rows(outbound).get(0));

        TestSupport.chooseTrain(detail, 0);
        RecyclerView inbound = list(detail);
        assertEquals(header, rows(inbound).get(0));
        redrawFirstRow(inbound);
        assertEquals(header, rows(inbound).get(0));
    }

    /** With the first row on screen, as the list animates a change: a new row replaces the old one. */
    private static void redrawFirstRow(RecyclerView list) {
        // Scrolling to the top and idling gets row 0 attached, so the change notice makes the list
        // animate a new holder in its place.
        list.scrollToPosition(0);
        TestSupport.idle(20);
        list.getAdapter().notifyItemChanged(0);
        TestSupport.idle(20);
    }

    private static RecyclerView list(SearchDetailActivity detail) {
        TestSupport.settle();
        return top(detail).getView().findViewById(R.id.outbound_list);
    }
}
