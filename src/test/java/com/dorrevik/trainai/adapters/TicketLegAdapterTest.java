/*
 * Builds leg adapters straight from TicketLeg JSON and binds one view holder to two legs in turn,
 * as a list does when it reuses a row. The outbound test checks that prices in pence show as
 * pounds and pence. The inbound test checks that a row hidden for a leg with no return part is
 * shown again for the next leg.
 */
package com.dorrevik.trainai.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.TicketLeg;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The legs of a TrainAI split ticket (OutboundLegAdapter, InboundLegAdapter), as the detail screens list them. */
@RunWith(RobolectricTestRunner.class)
public class TicketLegAdapterTest {

    /**
     * Used only to inflate rows; no row is attached to it.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void outboundLegPricesUnderOnePoundShowPoundsAndPence() {
        // Prices are in pence: 5 and 50.
        OutboundLegAdapter adapter = new OutboundLegAdapter(parent.getContext(), legs(
                "{'from':'Leeds','to':'York','outbound':{'price':5,'ticketTypeCode':'Anytime'}}",
                "{'from':'York','to':'Darlington','outbound':{'price':50,'ticketTypeCode':'Anytime'}}"));
        OutboundLegAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // 5 pence pads to two decimals as "£0.05", and 50 gives "£0.50".
        assertEquals("£0.05", row.price.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("£0.50", row.price.getText().toString());
    }

    @Test
    public void aRowReusedFromALegWithNoReturnPartShowsTheNextLegsReturnPart() {
        // The first leg has no inbound part and the second has one, so the same holder goes from
        // hidden to shown.
        InboundLegAdapter adapter = new InboundLegAdapter(parent.getContext(), legs(
                "{'from':'Leeds','to':'York','outbound':{'price':900,'ticketTypeCode':'Anytime'}}",
                "{'from':'York','to':'Darlington','inboundDeparture':'2026-12-19T17:10:00',"
                        + "'outbound':{'price':700,'ticketTypeCode':'Anytime'},'inbound':{'price':650,'ticketTypeCode':'Anytime'}}"));
        InboundLegAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.item.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.item.getVisibility());
        // The inbound price 650 pence shows as "£6.50", not the outbound 700.
        assertEquals("£6.50", ((TextView) row.itemView.findViewById(R.id.price)).getText().toString());
    }

    private static List<TicketLeg> legs(String... json) {
        // Arrays.toString joins the strings as "[a, b]", a JSON array that Gson reads into
        // TicketLeg[], so two strings give two legs.
        return Arrays.asList(new Gson().fromJson(Arrays.toString(json), TicketLeg[].class));
    }
}
