/*
 * Checks that a MyTicketAdapter card bound first to a TrainAI ticket and then to a normal one
 * keeps nothing of the first ticket. Both tickets come from TicketDetail JSON with prices in
 * pence. The card's collection text must end with only the second ticket's message, and its saving
 * must be empty.
 */
package com.dorrevik.trainai.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.TicketDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The My Tickets cards (MyTicketAdapter) when the list reuses a card for another ticket. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketAdapterTest {

    @Test
    public void aCardReusedForAnotherTicketShowsOnlyThatTicketsMessageAndSaving() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MyTicketAdapter adapter = new MyTicketAdapter(parent.getContext(), Arrays.asList(
                ticket(true, "Tickets can be collected from 08:00."), ticket(false, "Tickets can be collected from 16:00.")), false);
        MyTicketAdapter.ViewHolder card = adapter.onCreateViewHolder(parent, 0);
        // Text of the freshly inflated card before any bind; after a bind the ticket's message is
        // expected after it, joined by a space.
        String collect = text(card, R.id.print_from_a_ticket_machine);

        adapter.onBindViewHolder(card, 0);
        // An actualSaving of 1200 pence is shown as "You saved £12.00".
        assertEquals("You saved £12.00", text(card, R.id.total_saved));
        adapter.onBindViewHolder(card, 1);
        assertEquals(collect + " Tickets can be collected from 16:00.", text(card, R.id.print_from_a_ticket_machine));
        // The second ticket is not TrainAI, so its saving is blank although its JSON also holds
        // actualSaving 1200.
        assertEquals("", text(card, R.id.total_saved));
    }

    private static TicketDetail ticket(boolean trainAi, String message) {
        // The two tickets share the reference, price breakdown and zero changes, and differ only
        // in the TrainAI flag and the message, so any change on the card comes from those two
        // fields.
        return new TicketDetail("", "AB12CD", "{'bookingReferenceCode':'AB12CD','isTrainAi':" + trainAi
                + ",'departureRouteNumberOfChanges':'0','departureResponseItem':{'departureTodAvailableMessage':'" + message + "'},"
                + "'priceBreakdown':{'ticketPrice':4500,'equivalentPrice':5700,'actualSaving':1200,'trainAIFee':120,'bookingFee':200,'total':4820}}");
    }

    private static String text(MyTicketAdapter.ViewHolder card, int id) {
        return ((TextView) card.itemView.findViewById(id)).getText().toString();
    }
}
