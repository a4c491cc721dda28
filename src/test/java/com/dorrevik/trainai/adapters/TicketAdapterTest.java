/*
 * Checks the sections TicketAdapter builds for a return search once both trains are chosen. Each
 * row is classified by the view it holds, and the order must be earlier header, ghost,
 * placeholder, date, ghost, fare, and it must end with the later row. Every date header must have
 * a fare two rows further on. An empty fare list must give no rows at all.
 */
package com.dorrevik.trainai.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.models.Search;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketAdapterTest {

    @Test
    public void sectionsPutEarlierTrainsFirstADateHeaderBeforeEachRoutePairAndLaterTrainsLast() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(true);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.chooseTrain(detail, 0);
        RecyclerView list = fares(detail);
        // Tapping the last row, the later-trains row, and then reading the list again gives more
        // than one section, as the date count below needs.
        TestSupport.tap(list, list.getAdapter().getItemCount() - 1, 0);
        list = fares(detail);

        // Per section: header, ghost row, items; the last section has the footer.
        List<String> kinds = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling and idling at each position gets its holder laid out;
            // findViewHolderForAdapterPosition gives null otherwise.
            list.scrollToPosition(position);
            TestSupport.idle(20);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            // The first match wins, so the order of checks matters; a row with none of these views
            // that is not an EmptyItemVH counts as a ghost.
            kinds.add(row.itemView.findViewById(R.id.tickets_before) != null ? "earlier"
                    : row.itemView.findViewById(R.id.tickets_after) != null ? "later"
                    : row.itemView.findViewById(R.id.departure_date_layout) != null ? "date"
                    : row instanceof TicketAdapter.EmptyItemVH ? "placeholder"
                    : row.itemView.findViewById(R.id.normal_ticket_card) != null || row.itemView.findViewById(R.id.trainai_ticket_card) != null ? "fare" : "ghost");
        }
        assertEquals("earlier ghost placeholder date ghost fare", String.join(" ", kinds.subList(0, 6)));
        assertEquals("later", kinds.get(kinds.size() - 1));
        assertTrue(kinds.stream().filter("date"::equals).count() >= 2);
        // Each date header is followed by a ghost and then a fare, so a date in the last two rows
        // would throw IndexOutOfBoundsException.
        for (int i = 0; i < kinds.size(); i++) {
            if (kinds.get(i).equals("date")) {
                assertEquals("fare", kinds.get(i + 2));
            }
        }
    }

    @Test
    public void anEmptyFareListGivesNoSections() {
        TicketAdapter adapter = new TicketAdapter();
        // Even with a blank Search, no header or footer rows are added.
        adapter.setTickets(new ArrayList<>(), new Search());
        assertEquals(0, adapter.getItemCount());
    }

    private static RecyclerView fares(SearchDetailActivity detail) {
        TestSupport.settle();
        return TestSupport.top(detail).getView().findViewById(R.id.ticket_list);
    }
}
