package com.dorrevik.trainai.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.ReturnTicketsRequest;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketGroup;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.fragments.FlexibleTicketsFragment;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zakariya.stickyheaders.SectioningAdapter;

@RunWith(RobolectricTestRunner.class)
public class TicketAdapterTest {

    @Test
    public void sectionsPutEarlierTrainsFirstADateHeaderBeforeEachRoutePairAndLaterTrainsLast() throws Exception {
        TestSupport.server();
        APIService api = ApiUtils.getAPIService();
        String session = api.getSession(new SessionRequest("d1", Utils.requestId(), "", "2.0.19")).execute().body();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        String out = Utils.serverDateFormat.format(day.getTime());
        day.set(Calendar.HOUR_OF_DAY, 18);
        String back = Utils.serverDateFormat.format(day.getTime());
        ReturnRoutes routes = api.getReturnRoutes(new GetReturnRoutsRequest("7061210", "7084870", out, back, false,
                "d1", Utils.requestId(), session, "2.0.19")).execute().body();
        ArrayList<Ticket> tickets = new ArrayList<>();
        tickets.add(new Ticket("TRAINS_BEFORE"));
        for (int i = 0; i < 2; i++) {
            ArrayList<TicketGroup> groups = api.getReturnTickets(new ReturnTicketsRequest(back, 1, 0, null, 0, 2,
                    routes.getOutboundRoute().get(0).getRouteId(), routes.getReturnRoute().get(i).getRouteId(), false, true,
                    "7061210", "7084870", out, false, "d1", Utils.requestId(), session, "2.0.19")).execute().body();
            for (Ticket ticket : groups.get(0).getTickets()) {
                ticket.setOutboundRoute(groups.get(0).getOutboundRoute());
                ticket.setReturnRoute(groups.get(0).getReturnRoute());
                tickets.add(ticket);
            }
        }

        TicketAdapter adapter = new TicketAdapter(RuntimeEnvironment.getApplication(), (FlexibleTicketsFragment) null);
        adapter.setTickets(tickets, new Search());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ArrayList<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            SectioningAdapter.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView before = holder.itemView.findViewById(R.id.tickets_before), after = holder.itemView.findViewById(R.id.tickets_after);
            rows.add(before != null ? "before:" + before.getText() : after != null ? "after:" + after.getText()
                    : holder.itemView.findViewById(R.id.departure_date_layout) != null ? "date" : holder.getClass().getSimpleName());
        }

        assertEquals("before:Earlier Trains", rows.get(0));
        assertEquals("EmptyItemVH", rows.get(2));
        assertEquals("date", rows.get(3));
        assertEquals("after:Later Trains", rows.get(rows.size() - 1));
        int dates = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).equals("date")) {
                dates++;
                assertTrue(rows.get(i + 2).endsWith("TicketVH"));
            }
        }
        assertEquals(2, dates);
    }
}
