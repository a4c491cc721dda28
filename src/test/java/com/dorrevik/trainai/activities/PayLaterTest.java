/*
 * Tests the pay-later journey: the sign-up form in PayLaterActivity, verification and direct debit
 * set-up in DirectDebitActivity, and booking in PayLaterTicketBookingActivity, all against the
 * stub server. The helpers chain together: paidBooking opens a booking screen, payLater taps its
 * pay-later button and returns the started intent, verifyAccount fills and submits the form and
 * plays the custom tab, and signUp carries on through two WebView pages until a session is stored.
 * Dialog titles and messages are read from the latest dialog. The settle and idle calls let server
 * answers and posted tasks run before each check.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.fragments.MyTicketsFragment;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** J10-J12: travel now, pay later, from the booking screen and the search flow's gift button. */
@RunWith(RobolectricTestRunner.class)
public class PayLaterTest {

    /**
     * Name of the preferences file holding the pay-later session; the session id's key is this
     * name plus "_ID".
     */
    private static final String SESSION = "com.dorrevik.trainai.helpers.PAY_LATER_SESSION";

    @Before
    public void setUp() throws Exception {
        // A device of its own, so the stand-in server's pay-later state is this test's alone.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "pl-" + System.nanoTime());
    }

    @Test
    public void giftButtonSignUpSendsTheFormToDirectDebit() throws Exception {
        PayLaterActivity form = giftButtonForm();
        assertTrue(((TextView) form.findViewById(R.id.pay_later_description)).getText().toString().startsWith("Travel now, pay later"));
        // Title and bank are chosen from list dialogs, while date of birth and phone are typed.
        fill(form, "Mr", "07/03/1985", "07700900123", "Lloyds Bank");
        form.findViewById(R.id.setup_dd_btn).performClick();

        Intent next = TestSupport.started(form, DirectDebitActivity.class);
        // Gson serialises the extra so the check sees field names: "07/03/1985" read as dd/mm/yyyy
        // is sent as 1985-03-07T00:00:00, and the bank goes as an id, not its display name.
        String request = new Gson().toJson(next.getSerializableExtra("VerifyRequest64"));
        assertTrue(request, request.contains("\"Title\":\"Mr\",\"DateOfBirth\":\"1985-03-07T00:00:00\",\"Phone\":\"07700900123\",\"BankId\":\"lloyds\""));
        assertEquals("London Kings Cross", ((Search) next.getSerializableExtra("SearchValues")).getFromStationName());
    }

    @Test
    public void signUpRefusesAnInvalidDateAndAMissingField() throws Exception {
        PayLaterActivity form = giftButtonForm();
        // 31/02/1990 is not a real date and the phone is empty, while the bank is valid.
        fill(form, "Ms", "31/02/1990", "", "HSBC");
        form.findViewById(R.id.setup_dd_btn).performClick();

        assertEquals("Please fill the required fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter valid date dd/mm/yyyy", ((EditText) form.findViewById(R.id.input_date_of_birth)).getError().toString());
        assertEquals("Phone number required", ((EditText) form.findViewById(R.id.input_phone)).getError().toString());
        // The valid bank field carries no error.
        assertNull(((EditText) form.findViewById(R.id.input_bank)).getError());
        // A refused form starts no DirectDebitActivity, so started returns null.
        assertNull(TestSupport.started(form, DirectDebitActivity.class));
    }

    @Test
    public void verifiesAccountAndCardThenSetsUpDirectDebitAndStoresTheSession() throws Exception {
        SearchDetailActivity detail = signUp();

        // The stored session id must begin "PL-".
        String session = detail.getSharedPreferences(SESSION, Context.MODE_PRIVATE).getString(SESSION + "_ID", null);
        assertTrue(session, session.startsWith("PL-"));
        assertTrue(detail.isFinishing());
        // The form is reached through its static instance, because signUp never keeps a reference
        // to it.
        assertTrue(PayLaterActivity.instance.isFinishing());
    }

    @Test
    public void unverifiedAccountShowsTheFailedDialogAndEndsTheFlow() throws Exception {
        // Same date of birth as signUp, but through openBooking, and here the account check fails.
        DirectDebitActivity debit = verifyAccount(TestSupport.openBooking(false, false), "17/05/1990");

        assertEquals("Account verification failed", dialogTitle());
        ok();
        assertTrue(debit.isFinishing());
        // No page was loaded, so the flow stopped before the card step.
        assertNull(shadowOf((WebView) debit.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void booksNowPayLaterWithTheStoredSessionAndShowsTheDeliveryOnTheReceipt() throws Exception {
        signUp();
        SearchDetailActivity detail = paidBooking(true);
        Intent started = payLater(detail, PayLaterTicketBookingActivity.class);
        PayLaterTicketBookingActivity booking = Robolectric.buildActivity(PayLaterTicketBookingActivity.class, started).setup().get();

        // Expected total in pence is the fare total plus 150 for delivery: a fare of 2350 gives
        // 2500, shown as "£25.00".
        int total = ((Ticket) started.getSerializableExtra("Ticket")).getPriceBreakdown().getTotal().intValue() + 150;
        assertTrue(text(booking, R.id.pay_later_description).contains("will be taken by direct debit"));
        assertEquals("The address held by HSBC", text(booking, R.id.postage_address));
        assertEquals("£1.50", text(booking, R.id.details_delivery_charge));
        assertEquals("£" + pounds(total), text(booking, R.id.total_price));

        booking.findViewById(R.id.pay_later_btn).performClick();
        // Lets the booking request finish so the receipt dialog is showing.
        TestSupport.settle();
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.details_delivery_charge).getVisibility());
        assertEquals("£1.50", ((TextView) receipt.findViewById(R.id.details_delivery_charge)).getText().toString());
        assertEquals("£" + pounds(total), ((TextView) receipt.findViewById(R.id.total_price_value)).getText().toString());
        Database database = new Database(booking);
        List<TicketDetail> stored = database.getAllTicketDetails();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getBookingRef().startsWith("PAY_LATER-"));
        // Ticket details are stored as JSON; decoding them into MyTicketDetails gives the delivery
        // address.
        assertEquals("The address held by HSBC", new Gson().fromJson(stored.get(0).getDetails(), MyTicketDetails.class).getAddress());
        assertTrue(database.getTotalSaved() > 0);

        ok();
        assertTrue(booking.isFinishing());
        assertTrue(detail.isFinishing());

        // A fresh MainActivity reads the stored ticket; its first My Tickets row must show postal
        // delivery.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView myTickets = TestSupport.find(main.getSupportFragmentManager().getFragments(), MyTicketsFragment.class)
                .getView().findViewById(R.id.my_tickets_recyclerview);
        assertTrue(TestSupport.rows(myTickets).get(0).contains("Delivered by Post"));
    }

    @Test
    public void aTrainAiFareWithoutAFeeOpensAndItsSingleWithoutAnInboundListIsStored() throws Exception {
        StubServer server = TestSupport.server();
        signUp();
        SearchDetailActivity detail = paidBooking(true);
        Intent started = payLater(detail, PayLaterTicketBookingActivity.class);
        // The fare came without a TrainAI fee.
        Ticket ticket = (Ticket) started.getSerializableExtra("Ticket");
        // The fee is removed and the ticket put back in the intent before the screen is built, so
        // the screen reads the changed ticket and shows £0.00.
        ticket.getPriceBreakdown().setTrainAIFee(null);
        started.putExtra("Ticket", ticket);
        PayLaterTicketBookingActivity booking = Robolectric.buildActivity(PayLaterTicketBookingActivity.class, started).setup().get();
        assertEquals("£0.00", text(booking, R.id.details_trainai_fee));

        // Reset in the finally block so a failed click cannot leave the server answering singles
        // without an inbound list.
        server.setNoInboundListForSingles(true);
        try {
            booking.findViewById(R.id.pay_later_btn).performClick();
            TestSupport.settle();
        } finally {
            server.setNoInboundListForSingles(false);
        }
        assertEquals(1, new Database(booking).getAllTicketDetails().size());
    }

    @Test
    public void anUnderageCardHolderIsRejectedAndThePayLaterButtonShowsWhy() throws Exception {
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        // A holder aged ten passes the account check but is refused at the card step.
        DirectDebitActivity debit = verifyAccount(paidBooking(false), new SimpleDateFormat("dd/MM/yyyy").format(tenYearsAgo.getTime()));
        assertEquals("Account verified", dialogTitle());
        browseWebView(debit);
        assertEquals("Verification failed", dialogTitle());

        // Once refused, the pay-later button starts no form and explains why instead.
        assertNull(payLater(TestSupport.openBooking(false, false), PayLaterActivity.class));
        assertEquals("Travel now, pay later is only for people aged 18 or over.", informationMessage());
    }

    @Test
    public void withoutAStatusThePayLaterButtonSaysItIsUnavailable() throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.settle();
        // The backend stops answering before the booking screen asks for the pay-later status.
        System.setProperty("trainai.api.url", "http://127.0.0.1:1/api/");
        TestSupport.tapFare(detail, false);
        TestSupport.settle();
        TestSupport.server(); // the backend answers again (the booking screen keeps its client)
        assertNull(payLater(detail, PayLaterActivity.class));
        assertEquals("Travel now pay later is currently unavailable. Please try again in a few minutes.", informationMessage());
    }

    /** Search, then the search flow's gift button: with no session stored and the status not started, the form opens. */
    private static PayLaterActivity giftButtonForm() throws Exception {
        // Searching alone is enough for the gift button; no train or fare is chosen.
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        detail.findViewById(R.id.toolbar_free_travel_btn).performClick();
        TestSupport.settle();
        return Robolectric.buildActivity(PayLaterActivity.class, TestSupport.started(detail, PayLaterActivity.class)).setup().get();
    }

    /** TestSupport.openBooking (single, first train), with the stand-in server paid from the search on. */
    private static SearchDetailActivity paidBooking(boolean trainAi) throws Exception {
        SearchDetailActivity detail = TestSupport.searchTomorrow(false);
        // Set before the train is chosen, so the server is paid from the search on.
        TestSupport.server().setPaid(true);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.tapFare(detail, trainAi);
        return detail;
    }

    /** J10 from the booking screen's pay-later button, then J11 to the stored session. */
    private static SearchDetailActivity signUp() throws Exception {
        SearchDetailActivity detail = paidBooking(false);
        DirectDebitActivity debit = verifyAccount(detail, "17/05/1990");
        assertEquals("Account verified", dialogTitle());
        browseWebView(debit);
        assertEquals("Card verified", dialogTitle());
        TestSupport.settle();
        // The card step is browsed first, then the direct debit page the WebView loads next.
        browseWebView(debit);
        assertEquals("Direct Debit set up", dialogTitle());
        ok();
        assertTrue(debit.isFinishing());
        return detail;
    }

    /** The pay-later button (status not started) opens the form, filled in; then the custom tab is browsed and returned from. */
    private static DirectDebitActivity verifyAccount(SearchDetailActivity detail, String dateOfBirth) throws Exception {
        // Opens the form through the booking screen's pay-later button, so the search and session
        // come from that screen.
        PayLaterActivity form = Robolectric.buildActivity(PayLaterActivity.class, payLater(detail, PayLaterActivity.class)).setup().get();
        fill(form, "Ms", dateOfBirth, "07700900123", "HSBC");
        form.findViewById(R.id.setup_dd_btn).performClick();
        DirectDebitActivity debit = Robolectric.buildActivity(DirectDebitActivity.class, TestSupport.started(form, DirectDebitActivity.class)).setup().get();

        // The direct debit screen opens the custom tab with an ACTION_VIEW intent; its URL is
        // browsed, then a cancelled result marks the return from the tab.
        Intent tab = shadowOf(debit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        TestSupport.browse(tab.getDataString());
        shadowOf(debit).receiveResult(tab, Activity.RESULT_CANCELED, null);
        TestSupport.settle();
        return debit;
    }

    /** Taps the booking screen's pay-later button once the status has come, and returns the started screen. */
    private static Intent payLater(SearchDetailActivity detail, Class<?> screen) {
        TestSupport.settle();
        TestSupport.top(detail).getView().findViewById(R.id.pay_later_btn).performClick();
        TestSupport.settle();
        // Returns null when the tap started no screen of that class, which the refusal tests
        // assert.
        return TestSupport.started(detail, screen);
    }

    /** Plays the browser for the page the WebView loaded last, and tells the WebView where it ended. */
    private static void browseWebView(DirectDebitActivity debit) throws Exception {
        WebView web = debit.findViewById(R.id.webview);
        String url = TestSupport.browse(shadowOf(web).getLastLoadedUrl());
        // Tells the WebView client which page the browse ended on, as a finished load would.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static void fill(PayLaterActivity form, String title, String dateOfBirth, String phone, String bank) {
        pick(form, R.id.input_title, title);
        ((EditText) form.findViewById(R.id.input_date_of_birth)).setText(dateOfBirth);
        ((EditText) form.findViewById(R.id.input_phone)).setText(phone);
        pick(form, R.id.input_bank, bank);
    }

    /** Taps the field and picks the item from its list dialog. */
    private static void pick(Activity activity, int field, String item) {
        // Opens the field's list dialog, then clicks each entry equal to the item; if none
        // matches, nothing is picked.
        activity.findViewById(field).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs what the item click posted before the next field is touched.
        TestSupport.idle(0);
    }

    /** The first text shown in the latest dialog (the title of its own layout). */
    private static String dialogTitle() {
        return firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first visible TextView with text; a hidden view skips its whole
     * subtree and an empty TextView lets the search go on.
     */
    private static String firstText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() ? null : text;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static String informationMessage() {
        // Reads the message view of the latest dialog, the one the pay-later button shows when it
        // refuses.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Taps OK, once the dialog's OnShowListener (which sets what OK does) has run. */
    private static void ok() {
        // Idling first lets the OnShowListener run; the idle after it runs whatever the click
        // posts.
        TestSupport.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pounds(int pence) {
        // Pence to pounds text: 150 gives "1.50" and 5 gives "0.05".
        return String.format("%d.%02d", pence / 100, pence % 100);
    }
}
