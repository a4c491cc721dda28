/*
 * Drives the booking review screen reached through a search, a train choice and a fare tap, and
 * checks its journey text, traveller count, fees, pay-later button and seat choices. An
 * advance-fare path shows that only seat positions are offered. The Google Pay test pays twice on
 * one screen: first with no test payer, which ends as a cancel with nothing stored, then with
 * PaymentsClient.testPayer set and the server told the booking is paid, checking the receipt's
 * discount and the ticket saved to the Database. tearDown clears the static test payer after every
 * test.
 */
package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.PayLaterActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.Utils;
import com.dorrevik.trainai.stubserver.StubServer;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.PaymentsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6 review a booking and choose a seat, J8 Google Pay (with J7's discount code). */
@RunWith(RobolectricTestRunner.class)
public class TicketBookingFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        PaymentsClient.testPayer = null;
    }

    @Test
    public void reviewShowsFareLegsChangesTravellersAndPricesAndOffersSeats() throws Exception {
        SearchFragment form = TestSupport.searchTab();
        TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
        TestSupport.pickStation(form, R.id.to_editTxt, "Manchester");
        // Return journey, with the outbound searched from 08:00 tomorrow and the return from
        // 17:00.
        TestSupport.click(form, R.id.return_layout);
        TestSupport.setDate(form, R.id.departure_edit_txt, TestSupport.tomorrow(8, 0));
        TestSupport.setDate(form, R.id.return_edit_txt, TestSupport.tomorrow(17, 0));
        TestSupport.click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        // One child is added to the default single adult, hence 1 Adult, 1 Child below.
        travellers.findViewById(R.id.child_plus_btn).performClick();
        travellers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SearchDetailActivity detail = TestSupport.search(form);
        // The first call picks the outbound train and the second picks the return train.
        TestSupport.chooseTrain(detail, 0);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.tapFare(detail, false);
        TestSupport.settle();
        View v = top(detail).getView();

        String day = Utils.onlyDateShortMonthFormat.format(TestSupport.tomorrow(8, 0).getTime());
        // Outbound 08:10 to 10:27 is 2 hrs 17 mins, and the return from 17:00 to 19:16 is 2 hrs 16
        // mins, each with one change at London Euston.
        assertEquals("Anytime Return|London Kings Cross 08:10 " + day + "|Manchester Piccadilly 10:27|London Euston|1 Change 2hrs 17mins",
                texts(v, R.id.ticket_type) + "|" + texts(v, R.id.out_dep_station_name, R.id.out_dep_time, R.id.out_dep_date)
                        + "|" + texts(v, R.id.out_arrival_station_name, R.id.out_arrival_time) + "|" + texts(v, R.id.out_change_at)
                        + "|" + texts(v, R.id.out_number_of_changes, R.id.out_duration));
        assertEquals("Manchester Piccadilly 17:00|London Kings Cross 19:16|London Euston|1 Change 2hrs 16mins",
                texts(v, R.id.return_dep_station_name, R.id.return_dep_time) + "|" + texts(v, R.id.return_arrival_station_name, R.id.return_arrival_time)
                        + "|" + texts(v, R.id.return_change_at) + "|" + texts(v, R.id.return_number_of_changes, R.id.return_duration));
        // The two labels are joined with no space, so the child label carries its own leading
        // comma.
        assertEquals("1 Adult, 1 Child", texts(v, R.id.adult_number) + texts(v, R.id.child_number));
        assertEquals("£2.00", texts(v, R.id.details_booking_fee));
        // Compared in pence: the total is the ticket price plus the 200 pence booking fee.
        assertEquals(pence(v, R.id.details_ticket_price) + 200, pence(v, R.id.total_price));
        assertEquals(View.GONE, v.findViewById(R.id.discount_code_layout).getVisibility());
        // The pay-later status asked for on open has answered: pay later opens its sign-up.
        v.findViewById(R.id.pay_later_btn).performClick();
        assertNotNull(TestSupport.started(detail, PayLaterActivity.class));

        // A reservable fare offers four choices. Index 3 picks Window Seat, which the label then
        // shows.
        assertEquals(Arrays.asList("No reservation", "Any Seat", "Aisle Seat", "Window Seat"), seats(v, 3));
        assertEquals("Window Seat", texts(v, R.id.seat_preference_txt));
    }

    @Test
    public void advanceFaresOfferOnlySeatPositions() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        TestSupport.chooseTrain(detail, 0);
        // Switches the ticket list to advance fares before a fare is tapped.
        TestSupport.click(TestSupport.find(detail.getSupportFragmentManager().getFragments(), ChooseTicketFragment.class), R.id.advance_btn);
        TestSupport.tapFare(detail, false);
        View v = top(detail).getView();
        // An advance fare starts at Any Seat and has no "No reservation" entry, so index 1 is
        // Aisle Seat.
        assertEquals("Any Seat", texts(v, R.id.seat_preference_txt));
        assertEquals(Arrays.asList("Any Seat", "Aisle Seat", "Window Seat"), seats(v, 1));
        assertEquals("Aisle Seat", texts(v, R.id.seat_preference_txt));
    }

    @Test
    public void cancelledGooglePaySheetBooksNothingThenAPaidTokenBooksASingleWithoutAnInboundListWithTheDiscountCode() throws Exception {
        // Fetches a discount code from the API directly, then types it into the booking's discount
        // field.
        String code = ApiUtils.getAPIService().getDiscount(new SessionRequest("a-friend", "1", "", "2.0.19")).execute().body().getDiscountCode();
        SearchDetailActivity detail = TestSupport.openBooking(false, true);
        TestSupport.settle();
        View v = top(detail).getView();
        ((EditText) v.findViewById(R.id.discount_code_edit_txt)).setText(code);
        Database database = new Database(RuntimeEnvironment.getApplication());

        // With testPayer still null, this pass ends as a cancel: the flag is set, the dialog is
        // closed, the button is enabled again and no ticket is stored.
        payWithGoogle(detail, v);
        assertTrue(detail.isPWGCanceled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(v.findViewById(R.id.pwg_btn).isEnabled());
        assertTrue(database.getAllTicketDetails().isEmpty());

        PaymentsClient.testPayer = new UserAddress("Anna Smith", "anna@example.com", "07700900123", "1 Station Road");
        StubServer server = TestSupport.server();
        // The server is told the booking is paid and to send no inbound list for a single, the
        // path this pass covers.
        server.setPaid(true);
        server.setNoInboundListForSingles(true);
        try {
            payWithGoogle(detail, v);
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.discount) != null);
        } finally {
            // Reset in finally, so the flag does not outlive this test even if the wait fails.
            server.setNoInboundListForSingles(false);
        }
        Dialog receipt = ShadowDialog.getLatestDialog();
        // The receipt shows the code's £2.00 as a discount line.
        assertEquals("- £2.00", ((TextView) receipt.findViewById(R.id.discount)).getText().toString());
        // Only the paid pass stored a ticket, and it added to the total saved.
        assertEquals(1, database.getAllTicketDetails().size());
        assertTrue(database.getTotalSaved() > 0);
    }

    @Test
    public void aTrainAiFareWithoutAFeeShowsAZeroFee() throws Exception {
        SearchDetailActivity detail = TestSupport.openBooking(false, true);
        // The fare's arguments are copied into a new Bundle for a second booking fragment.
        Bundle fare = new Bundle(top(detail).getArguments());
        Ticket ticket = (Ticket) fare.getSerializable("Ticket");
        // Clears the TrainAI fee, so the screen must show £0.00 for a null fee.
        ticket.getPriceBreakdown().setTrainAIFee(null);
        TicketBookingFragment booking = new TicketBookingFragment();
        booking.setArguments(fare);
        // commitNow attaches the fragment at once, so its view exists for the check.
        detail.getSupportFragmentManager().beginTransaction().add(R.id.searchactivity_container, booking).commitNow();
        TestSupport.settle();
        assertEquals("£0.00", texts(booking.getView(), R.id.details_trainai_fee));
    }

    /** Taps Pay with Google; the sheet covers the booking screen until the payer is done, then it resumes. */
    private static void payWithGoogle(SearchDetailActivity detail, View booking) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        booking.findViewById(R.id.pwg_btn).performClick();
        // Runs the pause and resume callbacks directly on the same activity, with nothing started
        // over it.
        instrumentation.callActivityOnPause(detail);
        TestSupport.idle(0);
        instrumentation.callActivityOnResume(detail);
        TestSupport.idle(0);
    }

    /** Opens the seat dialog, reads its choices and picks one. */
    private static List<String> seats(View booking, int pick) {
        booking.findViewById(R.id.seat_preference).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> seats = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast assumes the adapter holds plain strings.
            seats.add((String) adapter.getItem(i));
        }
        // Picks by position, with no row view and the position passed as id.
        dialog.getListView().performItemClick(null, pick, pick);
        TestSupport.idle(0);
        return seats;
    }

    private static int pence(View v, int id) {
        // Every non-digit is dropped, so £2.00 becomes 200 and £12.50 becomes 1250. Amounts must
        // carry two decimals to compare in pence.
        return Integer.parseInt(texts(v, id).replaceAll("[^0-9]", ""));
    }

    private static String texts(View v, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // Values are joined with single spaces and nothing before the first.
            all.append(all.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return all.toString();
    }
}
