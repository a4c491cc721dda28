package com.dorrevik.trainai.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

public class StubServerTest {

    private final StubServer server;
    private int code;

    public StubServerTest() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonElement post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static JsonObject search(String session, String from, String to, String out, String ret) {
        JsonObject b = new JsonObject();
        b.addProperty("FromUIC", from);
        b.addProperty("ToUIC", to);
        b.addProperty("OutboundTime", out);
        b.addProperty("ReturnTime", ret);
        b.addProperty("ArriveBy", false);
        b.addProperty("DeviceId", "a1b2c3d4e5f60718");
        b.addProperty("RequestId", "0123456789abcdef0123456789abcdef");
        b.addProperty("SessionId", session);
        b.addProperty("Version", "2.0.19");
        return b;
    }

    @Test
    public void returnSearchGivesRoutesThenSplitFares() throws Exception {
        String day = LocalDate.now().plusDays(1).toString();
        String session = post("Routes/SessionId", search("", null, null, null, null)).getAsString();
        JsonObject routes = post("ReturnRoutes", search(session, "7061210", "7084870", day + "T10:00:00", day + "T17:00:00")).getAsJsonObject();
        JsonObject out = routes.getAsJsonArray("outboundRoute").get(0).getAsJsonObject();
        JsonObject ret = routes.getAsJsonArray("returnRoute").get(0).getAsJsonObject();
        assertEquals(day + "T10:00:00", out.get("departure_time").getAsString());
        assertEquals("Leeds", ret.getAsJsonArray("route_parts").get(0).getAsJsonObject().get("from_point_name").getAsString());

        JsonObject fares = search(session, "7061210", "7084870", out.get("departure_time").getAsString(), ret.get("departure_time").getAsString());
        fares.addProperty("Adults", 1);
        fares.addProperty("TicketType", 0);
        fares.addProperty("FareClass", 2);
        fares.addProperty("OutboundRouteId", out.get("routeId").getAsString());
        fares.addProperty("ReturnRouteId", ret.get("routeId").getAsString());
        fares.addProperty("IsReturn", true);
        JsonArray groups = post("MultipleTickets", fares).getAsJsonArray();
        JsonObject split = groups.get(0).getAsJsonObject().getAsJsonArray("tickets").get(0).getAsJsonObject();
        JsonObject pb = split.getAsJsonObject("priceBreakdown");
        assertTrue(split.get("isTrainAi").getAsBoolean());
        assertEquals(2, split.getAsJsonArray("ticketLegs").size());
        assertTrue(pb.get("actualSaving").getAsInt() > 0);
        assertEquals(pb.get("equivalentPrice").getAsInt(), pb.get("ticketPrice").getAsInt() + pb.get("actualSaving").getAsInt());
    }

    @Test
    public void cardCheckoutFailsUnlessPaid() throws Exception {
        String day = LocalDate.now().plusDays(1).toString();
        JsonObject out = post("Routes", search("S-1", "EUS", "7029680", day + "T09:00:00", null)).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject fares = search("S-1", "EUS", "7029680", out.get("departure_time").getAsString(), null);
        fares.addProperty("OutboundRouteId", out.get("routeId").getAsString());
        JsonObject ticket = post("MultipleTickets", fares).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("tickets").get(0).getAsJsonObject();
        JsonObject customer = new JsonObject();
        customer.addProperty("ticketId", ticket.get("ticketId").getAsString());
        JsonObject book = new JsonObject();
        book.addProperty("outboundRouteId", out.get("routeId").getAsString());
        book.addProperty("cardToken", "checkout");
        book.add("customerDetails", customer);
        book.addProperty("deviceId", "a1b2c3d4e5f60718");
        book.addProperty("sessionId", "S-1");
        String page = server.url() + "StripePayment?request=" + Base64.getEncoder().encodeToString(book.toString().getBytes(StandardCharsets.UTF_8));

        for (boolean paid : new boolean[] {false, true}) {
            server.setPaid(paid);
            HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            assertEquals(paid ? "/StripePaymentSuccess" : "/StripePaymentFailure", c.getHeaderField("Location"));
            JsonElement booking = post("Payments/CompletePayment", search("S-1", null, null, null, null));
            assertEquals(paid ? 200 : 402, code);
            assertEquals(paid, booking.getAsJsonObject().has("bookingReference"));
        }
    }
}
