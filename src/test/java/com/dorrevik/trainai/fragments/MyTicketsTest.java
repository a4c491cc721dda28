/*
 * Robolectric tests for the My Tickets tab of MainActivity and the screens it opens: the share
 * picture, seat reservations, refunds, customer service and the contact link. Most tests first
 * book a ticket on the server through the app's own API client and store it in Database. They then
 * build MainActivity, select tab 0 and drive the card list. main is set by openMyTickets and
 * refundIntent by openRefund; the card, tap, started and result helpers rely on them, so those
 * helpers must run first. setUp calls setPaid(true) on the server before each test.
 */
package com.dorrevik.trainai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.MainActivity;
import com.dorrevik.trainai.activities.SeatReservationsActivity;
import com.dorrevik.trainai.activities.TicketRefundActivity;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CustomerDetails;
import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.ReturnTicketsRequest;
import com.dorrevik.trainai.data.models.RoutePart;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.data.models.TicketGroup;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.Utils;
import com.dorrevik.trainai.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTicketsTest {

    /**
     * Set by openMyTickets. The card, tap and started helpers all reach the activity through it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The TicketRefundActivity Intent captured by openRefund. receiveResult is given this same
     * Intent to hand the refund result back to MainActivity.
     */
    private Intent refundIntent;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().setPaid(true);
    }

    @Test
    public void showsTheExampleTicketUntilABookedTicketIsStoredThenThatTicket() throws Exception {
        // With nothing stored, card 0 is the built-in example, and its manage booking button opens
        // no dialog.
        openMyTickets();
        View example = card(0);
        assertEquals("Example ticket", text(example, R.id.ticket_type));
        assertEquals("Oxford", text(example, R.id.departure_to));
        tap(0, R.id.manage_booking);
        assertNull(ShadowDialog.getLatestDialog());

        // The tab is left while the booking is stored and selected again afterwards; card 0 must
        // then be the stored ticket.
        TabLayout tabs = main.get().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        MyTicketDetails booked = bookAndStore(0, "Window Seat");
        tabs.getTabAt(0).select();
        View card = card(0);
        // The card shows the booking reference with each colon replaced by a line break.
        assertEquals(booked.getBookingReferenceCode().replace(":", "\n"), text(card, R.id.ticket_number));
        assertEquals("Leeds", text(card, R.id.departure_from));
        assertEquals("London Kings Cross", text(card, R.id.departure_to));
        assertEquals("London Kings Cross", text(card, R.id.return_from));
        assertEquals("Leeds", text(card, R.id.return_arrival_to));
        assertEquals("Seats Reserved", text(card, R.id.seat_preference_txt));
        // The total and the saving come from the server's breakdown in pence and are formatted by
        // pounds.
        assertEquals(pounds(booked.getPriceBreakdown().getTotal()), text(card, R.id.total_price_value));
        assertEquals("You saved " + pounds(booked.getPriceBreakdown().getActualSaving()), text(card, R.id.total_saved));
        // The white shade stays hidden on a card that has not been refunded.
        assertEquals(View.GONE, card.findViewById(R.id.white_shade).getVisibility());
    }

    @Test
    public void shareSendsAPictureOfTheCardThroughTheFileProviderOncePerResume() throws Exception {
        TestSupport.forgetFileProviderRoots();
        bookAndStore(0, "No reservation");
        openMyTickets();
        View share = tap(0, R.id.share_btn);

        // Sharing writes the card image to images/ticket.png in the cache directory. Bytes 1 to 3
        // of every PNG file spell PNG.
        byte[] png = Files.readAllBytes(new File(main.get().getCacheDir(), "images/ticket.png").toPath());
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // The share goes out as a chooser wrapping ACTION_SEND. Its stream is a content Uri under
        // the app's FileProvider authority, typed image/png.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorrevik.trainai.fileprovider", picture.getAuthority());
        assertEquals("image/png", main.get().getContentResolver().getType(picture));
        // After one use the share button stays disabled until the activity resumes again.
        assertFalse(share.isEnabled());
        main.pause().resume();
        assertTrue(share.isEnabled());
    }

    @Test
    public void seatRowOpensTheReservationsOnlyWhenSeatsWereReserved() throws Exception {
        // Two bookings are stored, a Window Seat one first and a No reservation one second. The
        // assertions below show that card 0 is the one stored later.
        MyTicketDetails seated = bookAndStore(0, "Window Seat");
        bookAndStore(0, "No reservation");
        openMyTickets();
        // The card without reservations starts nothing from its seat row.
        tap(0, R.id.seat_preference);
        assertNull(started());

        tap(1, R.id.seat_preference);
        // The reservations screen is built from the started Intent. Its first outbound row must
        // match the first outbound reservation, and the inbound list must hold one row per inbound
        // reservation.
        SeatReservationsActivity seats = Robolectric.buildActivity(SeatReservationsActivity.class, started()).setup().get();
        RecyclerView outbound = seats.findViewById(R.id.outbound_reservations_rv);
        RecyclerView inbound = seats.findViewById(R.id.inbound_reservations_rv);
        OutboundReservation first = seated.getOutboundReservations().get(0);
        View row = outbound.getLayoutManager().findViewByPosition(0);
        assertEquals(first.getCoach(), text(row, R.id.coach));
        assertEquals(first.getSeat(), text(row, R.id.seat));
        // position reads Window for a booking made with the Window Seat preference.
        assertEquals("Window", text(row, R.id.position));
        assertEquals(seated.getInboundReservations().size(), inbound.getAdapter().getItemCount());
    }

    @Test
    public void refundIsMadeOnTheServerShadesTheCardAndCannotBeMadeTwice() throws Exception {
        bookAndStore(0, "No reservation");
        openMyTickets();
        TicketRefundActivity refund = openRefund(0);
        // The refund passes through two dialogs. The first one's positive button confirms; the
        // second, filled once the server answers, closes the screen with its positive button.
        refund.findViewById(R.id.refund_btn_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor polls until the latest dialog contains total_refund, which appears only after
        // the refund call answers.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.total_refund) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(refund.isFinishing());

        // The refund screen was built apart from MainActivity, so its result code and Intent are
        // handed over by hand. The looper is then run to apply them.
        shadowOf(main.get()).receiveResult(refundIntent, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the result is applied, the refunded card shows its white shade.
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.white_shade).getVisibility());

        // A second refund attempt on the same card is refused with a toast.
        openRefund(0).findViewById(R.id.refund_btn_layout).performClick();
        assertEquals("Ticket has been refunded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advanceTicketGivesNoRefundWithTheServersReason() throws Exception {
        // ticketType 1 books the first Advance fare.
        bookAndStore(1, "Any Seat");
        openMyTickets();
        openRefund(0).findViewById(R.id.refund_btn_layout).performClick();
        // The server's reason appears as a toast, and the latest dialog is not left showing.
        assertEquals("Advance tickets are non-refundable", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ticketTheServerHasNoRecordOfHasNoRefundDetails() throws Exception {
        bookAndStore(0, "No reservation");
        // A second server on a free port has no record of the booking just made, and the app is
        // pointed at it. The finally block stops it even when an assertion fails.
        StubServer other = StubServer.start(0);
        System.setProperty("trainai.api.url", other.url() + "api/");
        try {
            openMyTickets();
            tap(0, R.id.manage_booking);
            // The refund details lookup ends in a toast, and no refund screen is started.
            TestSupport.waitFor(() -> "Refund details not found".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(started());
        } finally {
            other.stop();
        }
    }

    @Test
    public void customerServiceDialsTheNumberWhenADialerExists() throws Exception {
        bookAndStore(0, "No reservation");
        openMyTickets();
        TicketRefundActivity refund = openRefund(0);
        View call = refund.findViewById(R.id.customer_service);
        call.performClick();
        // With no activity handling ACTION_DIAL, the tap starts nothing.
        assertNull(started());

        // Registering an activity whose DIAL filter, in the default category, takes tel Uris gives
        // the package manager a dialer to resolve. The next tap then starts the dial Intent.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(refund.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(refund.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        call.performClick();
        Intent dialed = started();
        assertEquals(Intent.ACTION_DIAL, dialed.getAction());
        assertEquals("tel:01632 960000", dialed.getDataString());
    }

    @Test
    public void contactUsOpensTheContactLink() {
        openMyTickets();
        // Contact us must start an ACTION_VIEW Intent for the contact_us_link string.
        myTickets().getView().findViewById(R.id.contact_us).performClick();
        Intent browse = started();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(main.get().getString(R.string.contact_us_link), browse.getDataString());
    }

    /**
     * A paid return booking, Leeds to London Kings Cross tomorrow, made through the app's own
     * client as the search flow makes it (session, routes, fares, Payments/BookTickets), then
     * stored the way TicketBookingFragment stores it after the payment. ticketType 0 is flexible,
     * 1 advance; the first ticket offered is taken (the TrainAI split when there is one).
     */
    private static MyTicketDetails bookAndStore(int ticketType, String seat) throws Exception {
        APIService api = ApiUtils.getAPIService();
        // The device id is Settings.Secure.ANDROID_ID of the test application and is sent with
        // every request below.
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the hour is set, so the outbound (10) and return (17) times tomorrow keep the
        // current minutes and seconds. The same Calendar is moved to 17 after the outbound time is
        // formatted.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        String outTime = Utils.serverDateFormat.format(day.getTime());
        day.set(Calendar.HOUR_OF_DAY, 17);
        // Each request carries a fresh requestId and the session id returned here.
        String session = api.getSession(new SessionRequest(device, Utils.requestId(), "", "2.0.19")).execute().body();
        ReturnRoutes routes = api.getReturnRoutes(new GetReturnRoutsRequest("7084870", "7061210", outTime,
                Utils.serverDateFormat.format(day.getTime()), false, device, Utils.requestId(), session, "2.0.19")).execute().body();
        // The first outbound and return routes are used for the fare request, and only the first
        // ticket group it returns is kept.
        GetRouteRequest out = routes.getOutboundRoute().get(0), back = routes.getReturnRoute().get(0);
        TicketGroup group = api.getReturnTickets(new ReturnTicketsRequest(back.getDepartureTime(), 1, 0, "", ticketType, 2,
                out.getRouteId(), back.getRouteId(), false, true, "7084870", "7061210", out.getDepartureTime(), false,
                device, Utils.requestId(), session, "2.0.19")).execute().body().get(0);
        // out and back are replaced by the group's own routes; their ids and route parts feed the
        // stored details and the booking.
        out = group.getOutboundRoute();
        back = group.getReturnRoute();
        Ticket ticket = group.getTickets().get(0);

        MyTicketDetails my = new MyTicketDetails();
        my.setTicketsRequest(ticket);
        my.setReturnResponseItem(back);
        my.setDepartureResponseItem(out);
        my.setTicketDetailsType(ticket.getDetails().getType());
        my.setTicketDetailsDescription(ticket.getDetails().getDescription());
        my.setTicketDetailsAdditionalInfo(ticket.getDetails().getAdditionalInfo());
        my.setTrainAi(ticket.getIsTrainAi());
        my.setReturn(true);
        // Each leg is flattened from its route parts. The first part gives the start and
        // departure, and the last gives the end and arrival. Part two's start is the change point,
        // null when there is one part. Changes are parts minus one, so two parts give 1.
        List<RoutePart> o = out.getRouteParts(), r = back.getRouteParts();
        my.setDepartureRouteFromPointName(o.get(0).getFromPointName());
        my.setDepartureRouteTime(o.get(0).getDepartureTime());
        my.setDepartureRouteDate(date(o.get(0).getDepartureDatetime()));
        my.setDepartureRouteToPointName(o.get(o.size() - 1).getToPointName());
        my.setDepartureRouteArrivalTime(o.get(o.size() - 1).getArrivalTime());
        my.setDepartureRouteArrivalDate(date(o.get(o.size() - 1).getArrivalDatetime()));
        my.setDepartureRoutechanges(o.size() > 1 ? o.get(1).getFromPointName() : null);
        my.setDepartureRouteDuration(duration(out.getDuration()));
        my.setDepartureRouteNumberOfChanges(String.valueOf(o.size() - 1));
        // The outbound and inbound ticket codes both come from the first ticket leg.
        my.setOutboundCode(ticket.getTicketLegs().get(0).getOutbound().getTicketTypeCode());
        my.setOutboundCategoryCodeDescription(ticket.getTicketLegs().get(0).getOutbound().getCategoryCodeDescription());
        my.setReturnRouteFromPointName(r.get(0).getFromPointName());
        my.setReturnRouteTime(r.get(0).getDepartureTime());
        my.setReturnRouteDate(date(r.get(0).getDepartureDatetime()));
        my.setReturnRouteToPointName(r.get(r.size() - 1).getToPointName());
        my.setReturnRouteArrivalTime(r.get(r.size() - 1).getArrivalTime());
        my.setReturnRouteArrivalDate(date(r.get(r.size() - 1).getArrivalDatetime()));
        my.setReturnRoutechanges(r.size() > 1 ? r.get(1).getFromPointName() : null);
        my.setReturnRouteDuration(duration(back.getDuration()));
        my.setReturnRouteNumberOfChanges(String.valueOf(r.size() - 1));
        my.setInboundCode(ticket.getTicketLegs().get(0).getInbound().getTicketTypeCode());
        my.setInboundCategoryCodeDescription(ticket.getTicketLegs().get(0).getInbound().getCategoryCodeDescription());
        my.setTravellers("1 Adult");

        SeatPreference seatPreference = new SeatPreference();
        seatPreference.setPosition(seat);
        // The booking uses a fixed token and customer, with the seat position the caller asked
        // for.
        BookTickets booked = api.bookTickets(new BookDetails(out.getRouteId(), back.getRouteId(), "tok_standin",
                new CustomerDetails(ticket.getTicketId(), "ann@example.com", "07700900123", "Mr", "Ann", "Smith", seatPreference),
                "", device, Utils.requestId(), session, "2.0.19")).execute().body();
        my.setBookingReferenceCode(booked.getBookingReference());
        my.setOutboundReservations(booked.getOutboundReservations());
        my.setInboundReservations(booked.getInboundReservations());
        my.setPriceBreakdown(booked.getPriceBreakdown());
        // When the server reserved no seats on either leg, the stored preference becomes No
        // reservation whatever seat was asked for.
        boolean none = booked.getOutboundReservations().isEmpty() && booked.getInboundReservations().isEmpty();
        my.setSeatPreference(none ? new SeatPreference("No reservation") : seatPreference);
        // The row stores the Gson JSON of the whole MyTicketDetails, today's date and the booking
        // reference.
        TicketDetail row = new TicketDetail();
        row.setDate(Utils.serverDateFormat.format(Calendar.getInstance().getTime()));
        row.setDetails(new Gson().toJson(my));
        row.setBookingRef(booked.getBookingReference());
        new Database(RuntimeEnvironment.getApplication()).addTicketDetail(row);
        return my;
    }

    /**
     * Parses a server date with serverDateFormat and reformats it with onlyDateShortMonthFormat;
     * input that does not parse throws.
     */
    private static String date(String serverDate) throws Exception {
        return Utils.onlyDateShortMonthFormat.format(Utils.serverDateFormat.parse(serverDate));
    }

    /** "02:12" as the booking screen shows it: "2hrs 12mins". */
    private static String duration(String hhmm) {
        // Hours come from characters 0 and 1 and minutes from 3 and 4, so the input must be at
        // least five characters long. For example, 01:01 gives 1hr 1min and 00:45 gives 45mins.
        int h = Integer.parseInt(hhmm.substring(0, 2)), m = Integer.parseInt(hhmm.substring(3, 5));
        String mins = m + (m == 1 ? "min" : "mins");
        return h == 0 ? mins : h + (h == 1 ? "hr " : "hrs ") + mins;
    }

    private void openMyTickets() {
        // Builds a fresh MainActivity, selects tab 0 and runs the main looper for a second so
        // posted work can finish before cards are read.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MyTicketsFragment myTickets() {
        // Returns the first MyTicketsFragment among the activity's fragments; if there is none,
        // the test fails.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTicketsFragment) {
                return (MyTicketsFragment) f;
            }
        }
        throw new AssertionError("no My Tickets tab");
    }

    private View card(int position) {
        RecyclerView list = myTickets().getView().findViewById(R.id.my_tickets_recyclerview);
        // Scrolls to the card and idles so its view is laid out. findViewByPosition returns null
        // if no view is laid out at that position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a view on a card as a finger does: the list sees the touch first, then the view. */
    private View tap(int position, int id) {
        // card runs first so the row exists to be tapped, then again so the returned view reflects
        // the tap.
        card(position);
        TestSupport.tap(myTickets().getView().findViewById(R.id.my_tickets_recyclerview), position, id);
        return card(position).findViewById(id);
    }

    /** Manage booking on a card, then the refund screen it starts once the server answers. */
    private TicketRefundActivity openRefund(int position) {
        tap(position, R.id.manage_booking);
        // Waits for the next started activity and keeps its Intent in refundIntent for later use
        // with receiveResult.
        TestSupport.waitFor(() -> (refundIntent = started()) != null);
        return Robolectric.buildActivity(TicketRefundActivity.class, refundIntent).setup().get();
    }

    /** The next activity started from the app, skipping permission requests. */
    private Intent started() {
        Intent next;
        do {
            // Permission request Intents are skipped; the loop returns the first other Intent, or
            // null when none are left.
            next = shadowOf(main.get()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static String text(View parent, int id) {
        // The view with that id must be a TextView, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String pounds(int pence) {
        // Splits pence into pounds and two-digit pence; 1234 gives £12.34 and 5 gives £0.05.
        return String.format("£%d.%02d", pence / 100, pence % 100);
    }
}
