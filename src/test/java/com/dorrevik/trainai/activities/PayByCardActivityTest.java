/*
 * Drives the booking screen's pay-by-card button through PayByCardActivity under Robolectric,
 * against the stub server reached through TestSupport. Each test opens a booking, taps pay, reads
 * the URL the WebView loaded, has TestSupport.browse follow it to the page where the payment ends,
 * then hands that URL to the WebView client's onPageFinished as the app would see it. Results are
 * checked in the dialog that appears, the receipt or the failed payment, and in the Database. The
 * server's paid flag and the device id are shared state, so a test sets them before the payment
 * starts.
 */
package com.dorrevik.trainai.activities;

import static com.dorrevik.trainai.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.fragments.SearchFragment;
import com.dorrevik.trainai.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J9 pay by card (with J7's discount code) and J27 the receipt's dots and the form reset. */
@RunWith(RobolectricTestRunner.class)
public class PayByCardActivityTest {

    /**
     * Reads back the tickets and the total saving after each flow, for checks against what the app
     * stored.
     */
    private final Database database = new Database(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Called for its effect on the backend before each test; the tests call it again later to
        // reach the server's settings.
        TestSupport.server();
    }

    @Test
    public void paidCheckoutWithAFriendsCodeStoresTheTicketAndSavingAndShowsTheDiscountedReceipt() throws Exception {
        // Fetches a friend's discount code from the server's getDiscount endpoint, so the code
        // typed below is one the server will accept.
        String code = ApiUtils.getAPIService().getDiscount(new SessionRequest("a-friend", "1", "", "2.0.19")).execute().body().getDiscountCode();
        View booking = TestSupport.top(TestSupport.openBooking(false, true)).getView();
        // Set after the booking opens but before paying, so completing the payment finds a paid
        // checkout.
        TestSupport.server().setPaid(true);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.discount_code_layout).getVisibility());
        EditText codeField = booking.findViewById(R.id.discount_code_edit_txt);
        // Typed in lower case; the next check shows the field turns the entry back into the
        // server's form of the code.
        codeField.setText(code.toLowerCase());
        assertEquals(code, codeField.getText().toString());

        PayByCardActivity pay = payByCard(booking);
        String page = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
        // The payment page URL carries the request as Base64 JSON in its "request" parameter (flag
        // 0 is Base64.DEFAULT); decoding it shows what the app sent.
        JsonObject sent = new JsonParser().parse(new String(Base64.decode(Uri.parse(page).getQueryParameter("request"), 0))).getAsJsonObject();
        assertEquals(code, sent.get("discountCode").getAsString());
        assertEquals("checkout", sent.get("cardToken").getAsString());
        // Follows the page as a browser would and returns the URL it ends on.
        String end = TestSupport.browse(page);
        assertTrue(end, end.endsWith("/StripePaymentSuccess"));
        // The WebView loads nothing under Robolectric, so the finished page is reported by hand;
        // this is what makes the activity complete the payment.
        pageFinished(pay, end);

        // The receipt is the dialog holding a total price view.
        View receipt = dialogWith(R.id.total_price_value).getWindow().getDecorView();
        assertEquals("- £2.00", text(receipt, R.id.discount));
        int saved = database.getTotalSaved();
        assertTrue(saved > 0);
        // The saving is in pence: 250 gives "You Saved £2.50" and 5 gives "You Saved £0.05".
        assertEquals("You Saved £" + String.format("%d.%02d", saved / 100, saved % 100), text(receipt, R.id.actual_saving));
        assertEquals(1, database.getAllTicketDetails().size());
    }

    @Test
    public void failurePageOrASuccessPageWithNothingPaidShowsTheFailedPayment() throws Exception {
        // A device of its own, so no other test's paid checkout is found for it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "never-paid");
        // Nothing here sets the paid flag, and the new device id has no paid checkout, so the
        // browse ends on the failure page.
        View booking = TestSupport.top(TestSupport.openBooking(false, false)).getView();
        PayByCardActivity pay = payByCard(booking);
        String end = TestSupport.browse(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(end, end.endsWith("/StripePaymentFailure"));
        pageFinished(pay, end);
        ((AlertDialog) dialogWith(R.id.booking_reference_txt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pay.isFinishing());

        // The server holds no paid checkout for the session: CompletePayment answers a 2xx without a body.
        PayByCardActivity again = payByCard(booking);
        // Reporting the success page while nothing is paid must still show the failed-payment
        // dialog and store no ticket.
        pageFinished(again, end.replace("Failure", "Success"));
        dialogWith(R.id.booking_reference_txt);
        assertTrue(database.getAllTicketDetails().isEmpty());
    }

    @Test
    public void aCodeWhoseRequestEncodesWithAPlusReachesThePaymentPageWhole() throws Exception {
        View booking = TestSupport.top(TestSupport.openBooking(false, true)).getView();
        TestSupport.server().setPaid(true);
        // A '~' gives a '+' in standard Base64 at one of any three places in a row.
        ((EditText) booking.findViewById(R.id.discount_code_edit_txt)).setText("TRAIN~~~");

        // Reaching the success page is the test's evidence that the '+' in the encoded request
        // arrived intact.
        PayByCardActivity pay = payByCard(booking);
        String end = TestSupport.browse(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(end, end.endsWith("/StripePaymentSuccess"));
    }

    @Test
    public void aSuccessPageFinishedTwiceStoresASingleWithoutAnInboundListOnce() throws Exception {
        View booking = TestSupport.top(TestSupport.openBooking(false, false)).getView();
        StubServer server = TestSupport.server();
        server.setPaid(true);
        // Makes the server answer singles without an inbound list; it is reset in the finally
        // block because the server outlives this test.
        server.setNoInboundListForSingles(true);
        try {
            PayByCardActivity pay = payByCard(booking);
            String end = TestSupport.browse(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
            pageFinished(pay, end);
            // Reporting the same success page twice must still store a single ticket.
            pageFinished(pay, end);
            dialogWith(R.id.total_price_value);
            // Lets pending work end before the tickets are counted, so a late second store would
            // be seen.
            TestSupport.settle();
        } finally {
            server.setNoInboundListForSingles(false);
        }
        assertEquals(1, database.getAllTicketDetails().size());
    }

    @Test
    public void okOnTheReceiptSetsTheDotsClosesTheSearchAndResetsTheForm() throws Exception {
        TestSupport.server().setPaid(true);
        // Starts from MainActivity's search form, since the receipt's OK has to reach the form and
        // the tabs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SearchFragment form = TestSupport.find(main.get().getSupportFragmentManager().getFragments(), SearchFragment.class);
        TestSupport.pickStation(form, R.id.from_editTxt, "London Kings");
        TestSupport.pickStation(form, R.id.to_editTxt, "Leeds");
        click(form, R.id.single_layout);
        TestSupport.setDate(form, R.id.departure_edit_txt, TestSupport.tomorrow(8, 0));
        click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        travellers.findViewById(R.id.adult_plus_btn).performClick();
        travellers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picks the second entry of each list; the reset checked at the end has to undo these
        // choices.
        pickFromList(form, R.id.ticket_type_edit_txt, 1);
        pickFromList(form, R.id.rail_cards_edit_txt, 1);
        SearchDetailActivity detail = TestSupport.search(form);
        TestSupport.chooseTrain(detail, 0);
        TestSupport.tapFare(detail, false);

        PayByCardActivity pay = payByCard(TestSupport.top(detail).getView());
        pageFinished(pay, TestSupport.browse(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl()));
        ((AlertDialog) dialogWith(R.id.total_price_value)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the OK button posted to the main looper before anything is checked.
        TestSupport.idle(0);

        assertTrue(pay.isFinishing() && detail.isFinishing());
        // Each dot is a boolean in this preferences file: My Tickets, payment status and gift must
        // be set and the saved dot must stay clear.
        SharedPreferences dots = main.get().getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
        assertTrue(dots.getBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", false) && dots.getBoolean("PAYMENT_STATUS", false)
                && dots.getBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", false));
        assertFalse(dots.getBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", false));
        TabLayout tabs = main.get().findViewById(R.id.tabs);
        // Tab 0 shows its dot and tab 2 does not, matching the preference values above.
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.notification_dot).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(2).getCustomView().findViewById(R.id.notification_dot).getVisibility());
        assertTrue(main.get().getGiftDotStatus());
        assertEquals(1, database.getAllTicketDetails().size());
        // A ticket is stored, but this fare adds nothing to the total saving.
        assertEquals(0, (int) database.getTotalSaved());

        // Pausing and resuming MainActivity is what resets the search form to its defaults.
        main.pause().resume();
        assertEquals("1 Adult Standard No Railcard", text(form.getView(), R.id.travellers_edit_txt) + " "
                + text(form.getView(), R.id.ticket_type_edit_txt) + " " + text(form.getView(), R.id.rail_cards_edit_txt));
    }

    /** Taps "Pay by card" on the booking screen and opens the PayByCardActivity it starts. */
    private static PayByCardActivity payByCard(View booking) {
        // The click only records a start intent; TestSupport.started fetches it from the booking's
        // activity and setup runs create, start and resume.
        booking.findViewById(R.id.pay_by_card_btn).performClick();
        return Robolectric.buildActivity(PayByCardActivity.class,
                TestSupport.started((Activity) booking.getContext(), PayByCardActivity.class)).setup().get();
    }

    /** The WebView has finished loading the page the browser ended on. */
    private static void pageFinished(PayByCardActivity pay, String url) {
        WebView web = pay.findViewById(R.id.webview);
        // Calls the client the activity set on its WebView directly, with whatever URL the test
        // chooses.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static Dialog dialogWith(int id) {
        // Waits until the latest dialog is showing and holds the given view, so a dialog raised
        // after network work is found and an earlier one without that view is passed over.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void pickFromList(SearchFragment form, int field, int item) {
        click(form, field);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        TestSupport.idle(0);
    }

    private static String text(View in, int id) {
        // Throws a ClassCastException if the view is not a TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
