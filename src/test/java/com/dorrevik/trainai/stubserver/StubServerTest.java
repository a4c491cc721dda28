package com.dorrevik.trainai.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CommitSessionRequest;
import com.dorrevik.trainai.data.models.CustomerDetails;
import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetRouteRequestObject;
import com.dorrevik.trainai.data.models.RefundDetails;
import com.dorrevik.trainai.data.models.RefundDetailsRequest;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.ReturnTicketsRequest;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.SingelTiecketsRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketGroup;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.Utils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's flows, through the app's own client and models. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static final String DEVICE = "a1b2c3d4e5f60718", VERSION = "2.0.19";
    private static final String KINGS_CROSS = "7061210", LEEDS = "7084870", EUSTON = "7014440", MANCHESTER = "7029680";

    private StubServer server;
    private APIService api;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        api = ApiUtils.getAPIService();
    }

    private static String tomorrowAt(int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return Utils.serverDateFormat.format(day.getTime());
    }

    private String session() throws Exception {
        return api.getSession(new SessionRequest(DEVICE, Utils.requestId(), "", VERSION)).execute().body();
    }

    @Test
    public void searchGivesRoutesAfterTheTimeAskedAndFaresForThem() throws Exception {
        String session = session();
        String out = tomorrowAt(10), back = tomorrowAt(17);
        ReturnRoutes routes = api.getReturnRoutes(new GetReturnRoutsRequest(KINGS_CROSS, LEEDS, out, back, false,
                DEVICE, Utils.requestId(), session, VERSION)).execute().body();
        GetRouteRequest outbound = routes.getOutboundRoute().get(0), inbound = routes.getReturnRoute().get(0);
        assertTrue(outbound.getDepartureTime().compareTo(out) >= 0);
        assertTrue(inbound.getDepartureTime().compareTo(back) >= 0);
        assertEquals("Leeds", inbound.getRouteParts().get(0).getFromPointName());

        String last = routes.getOutboundRoute().get(routes.getOutboundRoute().size() - 1).getDepartureTime();
        List<GetRouteRequest> later = api.getRoute(new GetRouteRequestObject(KINGS_CROSS, LEEDS, last, false,
                DEVICE, Utils.requestId(), session, VERSION)).execute().body();
        assertTrue(later.get(0).getDepartureTime().compareTo(last) >= 0);

        List<TicketGroup> fares = api.getReturnTickets(new ReturnTicketsRequest(inbound.getDepartureTime(), 1, 0, null, 0, 2,
                outbound.getRouteId(), inbound.getRouteId(), false, true, KINGS_CROSS, LEEDS, outbound.getDepartureTime(), false,
                DEVICE, Utils.requestId(), session, VERSION)).execute().body();
        assertEquals(outbound.getRouteId(), fares.get(0).getOutboundRoute().getRouteId());
        assertEquals(inbound.getRouteId(), fares.get(0).getReturnRoute().getRouteId());
        assertFalse(fares.get(0).getTickets().isEmpty());
    }

    @Test
    public void cardCheckoutBooksOnlyWhenPaidAndTheBookingCanBeRefunded() throws Exception {
        String session = session();
        GetRouteRequest route = api.getRoute(new GetRouteRequestObject(EUSTON, MANCHESTER, tomorrowAt(9), false,
                DEVICE, Utils.requestId(), session, VERSION)).execute().body().get(0);
        Ticket ticket = api.getSingleTickets(new SingelTiecketsRequest(1, 0, null, 0, 2, route.getRouteId(), true, false,
                EUSTON, MANCHESTER, route.getDepartureTime(), false, DEVICE, Utils.requestId(), session, VERSION))
                .execute().body().get(0).getTickets().get(0);
        BookDetails book = new BookDetails(route.getRouteId(), null, "checkout",
                new CustomerDetails(ticket.getTicketId(), null, null, null, null, null, new SeatPreference()),
                "", DEVICE, Utils.requestId(), session, VERSION);
        String page = BuildConfig.PAYMENT_BASE_URL + Base64.encodeToString(new Gson().toJson(book).getBytes("UTF-8"), Base64.NO_WRAP);

        assertTrue(TestSupport.browse(page).contains("StripePaymentFailure"));
        assertNull(api.completePayment(new CommitSessionRequest(DEVICE, Utils.requestId(), session, VERSION)).execute().body());

        server.setPaid(true);
        assertTrue(TestSupport.browse(page).contains("StripePaymentSuccess"));
        BookTickets booking = api.completePayment(new CommitSessionRequest(DEVICE, Utils.requestId(), session, VERSION)).execute().body();
        assertNotNull(booking.getBookingReference());
        RefundDetails refund = api.getRefundDetails(new RefundDetailsRequest(booking.getBookingReference(), DEVICE,
                Utils.requestId(), "", VERSION)).execute().body();
        assertEquals(booking.getPriceBreakdown().getTicketPrice(), refund.getTicketPrice());
        assertFalse(refund.getHasBeenRefunded());
    }
}
