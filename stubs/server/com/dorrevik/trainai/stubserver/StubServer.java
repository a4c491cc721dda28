// Stand-in for the app's rail backend, which cannot be had here (see the class comment).
package com.dorrevik.trainai.stubserver;

import com.dorrevik.trainai.stubserver.Fares.Fare;
import com.dorrevik.trainai.stubserver.Timetable.Journey;
import com.dorrevik.trainai.stubserver.Timetable.Leg;
import com.dorrevik.trainai.stubserver.Timetable.Station;
import com.dorrevik.trainai.stubserver.Timetable.Train;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's rail backend (the REST API under /api/ that APIService calls, and the
 * payment and pay-later pages the app opens in a WebView or custom tab). Every answer is computed
 * from the request, the timetable and what earlier requests stored in memory. Payments are
 * unpaid by default: the card page fails, card tokens are declined, accounts are not verified
 * and pay later is not approved, until a test calls setPaid(true).
 */
public final class StubServer {

    static final int DELIVERY_CHARGE = 150;
    static final int PAY_LATER_LIMIT = 15000;
    static final int DISCOUNT = 200;
    static final String[][] BANKS = {{"barclays", "Barclays"}, {"hsbc", "HSBC"}, {"lloyds", "Lloyds Bank"},
            {"natwest", "NatWest"}, {"nationwide", "Nationwide"}, {"santander", "Santander"}};

    private final HttpServer http;
    private volatile boolean paid;
    private volatile boolean noInboundListForSingles;

    private static final class Booking {
        final Fare fare;
        final JsonObject answer;
        boolean refunded;

        Booking(Fare fare, JsonObject answer) {
            this.fare = fare;
            this.answer = answer;
        }
    }

    private static final class PayLater {
        final String id, deviceId, bank;
        boolean active;
        String address;

        PayLater(String id, String deviceId, String bank) {
            this.id = id;
            this.deviceId = deviceId;
            this.bank = bank;
        }
    }

    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    /** Paid card checkouts (BookDetails), by "S:" session id and "D:" device id; then their booking. */
    private final Map<String, JsonObject> checkouts = new HashMap<>();
    private final Map<JsonObject, Booking> checkoutBookings = new HashMap<>();
    private final Map<String, String> discountCodes = new HashMap<>();
    private final Map<String, Integer> credit = new HashMap<>();
    private final Map<String, String> verifiedBank = new HashMap<>();
    private final Map<String, PayLater> payLater = new HashMap<>();
    private final Map<String, String> payLaterByDevice = new HashMap<>();
    /** Devices whose card holder was under 18 at VerifyCard: pay later is refused to them. */
    private final Set<String> underage = new HashSet<>();
    private final Map<String, JsonObject> locations = new HashMap<>();
    private final Map<String, Integer> prePayments = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 for any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rail backend stand-in on " + server.url() + " (REST base " + server.url() + "api/)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ ; the REST API is under url() + "api/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests only: true makes payments, account checks and pay later succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests only: true leaves the inbound reservation list out of single journeys' bookings, as some servers do. */
    public void setNoInboundListForSingles(boolean leaveOut) {
        noInboundListForSingles = leaveOut;
    }

    /** For tests only: the last fix a device sent to Metrics/Location (latitude, longitude, time), or null. */
    public JsonObject location(String deviceId) {
        return locations.get(deviceId);
    }

    /** An answer other than 200, with a small JSON body. */
    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject body = new JsonObject();

        Fail(int code, String message) {
            super(message);
            this.code = code;
            body.addProperty("Message", message);
        }
    }

    /** A 400 in the shape of the backend's validation errors. */
    private static Fail invalid(String key, String message) {
        Fail f = new Fail(400, "The request is invalid.");
        JsonObject state = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        state.add("request." + key, list);
        f.body.add("ModelState", state);
        return f;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                JsonElement body = new JsonParser().parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JsonElement answer = api(path.substring(5), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), ex);
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            } else {
                page(ex, path.substring(1), query(ex.getRequestURI().getRawQuery()));
            }
        } catch (Fail f) {
            send(ex, f.code, "application/json; charset=utf-8", f.body.toString());
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", new Fail(500, String.valueOf(e)).body.toString());
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String path, JsonObject b, HttpExchange ex) {
        String device = str(b, "DeviceId");
        String session = str(b, "SessionId");
        switch (path) {
            case "Routes/SessionId": {
                return new JsonPrimitive("S-" + hex(device + "|" + str(b, "RequestId"), 16));
            }
            case "ReturnRoutes": {
                Station from = station(b, "FromUIC"), to = station(b, "ToUIC");
                JsonObject r = new JsonObject();
                r.add("outboundRoute", routes(Timetable.search(from, to, time(b, "OutboundTime"), flag(b, "ArriveBy"), 6)));
                r.add("returnRoute", str(b, "ReturnTime") == null ? new JsonArray()
                        : routes(Timetable.search(to, from, time(b, "ReturnTime"), false, 6)));
                return r;
            }
            case "Routes": {
                Station from = station(b, "FromUIC"), to = station(b, "ToUIC");
                return routes(Timetable.search(from, to, time(b, "OutboundTime"), flag(b, "ArriveBy"), 6));
            }
            case "MultipleTickets": {
                Journey out = Timetable.decode(str(b, "OutboundRouteId"));
                String retId = str(b, "ReturnRouteId");
                Journey ret = retId == null || retId.isEmpty() ? null : Timetable.decode(retId);
                if (out == null) {
                    throw invalid("OutboundRouteId", "Unknown route");
                }
                if (ret == null && retId != null && !retId.isEmpty()) {
                    throw invalid("ReturnRouteId", "Unknown route");
                }
                return Fares.groups(out, ret, flag(b, "ArriveBy"), num(b, "TicketType", 0), num(b, "FareClass", 2),
                        num(b, "Adults", 1), num(b, "Children", 0), str(b, "RailCard"));
            }
            case "Trains/Location": {
                Journey j = Timetable.decode(str(b, "RouteId"));
                if (j == null) {
                    throw new Fail(404, "Unknown route");
                }
                JsonArray rows = new JsonArray();
                if (j.arr().toLocalDate().isBefore(LocalDate.now())) {
                    return rows; // no live positions for a journey that ended before today
                }
                for (Leg l : j.legs) {
                    Timetable.rows(rows, l.train, l.board, l.alight, LocalDateTime.now());
                }
                return rows;
            }
            case "Trains/DetailedLocation": {
                Train t = Train.ofUid(str(b, "TrainUid"));
                if (t == null) {
                    throw new Fail(404, "Unknown train");
                }
                JsonArray rows = new JsonArray();
                Timetable.rows(rows, t, 0, t.n() - 1, LocalDateTime.now());
                return rows;
            }
            case "Payments/DiscountCode": {
                String code = "TRAIN" + hex("code|" + device, 5).toUpperCase();
                discountCodes.put(code, device);
                int earned = credit.getOrDefault(device, 0);
                JsonObject r = new JsonObject();
                r.addProperty("discountCode", code);
                if (earned > 0) {
                    r.addProperty("credit", earned);
                }
                r.addProperty("message", "Give friends £" + pounds(DISCOUNT) + " off a TrainAI ticket with code " + code
                        + ". You get £" + pounds(DISCOUNT) + " credit for each friend who books; you have £" + pounds(earned) + ".");
                return r;
            }
            case "Payments/PrePayment": {
                prePayments.merge(session + "|" + device, 1, Integer::sum);
                return new JsonPrimitive("logged " + prePayments.get(session + "|" + device));
            }
            case "Payments/PaymentToken":
                return new JsonPrimitive("pk_test_" + hex("key|" + session + "|" + device, 24));
            case "Payments/CompletePayment": {
                JsonObject checkout = checkouts.get("S:" + session);
                if (checkout == null) {
                    checkout = checkouts.get("D:" + device);
                }
                if (checkout == null) {
                    return JsonNull.INSTANCE; // nothing paid to complete: a 2xx without a booking
                }
                Booking booking = checkoutBookings.get(checkout);
                if (booking == null) {
                    booking = book(checkout, false);
                    checkoutBookings.put(checkout, booking);
                }
                return booking.answer;
            }
            case "Payments/BookTickets":
                if (!paid) {
                    throw new Fail(402, "Card declined");
                }
                return book(b, false).answer;
            case "PayLater/BookTickets": {
                PayLater pl = payLater.get(str(b, "cardToken"));
                if (pl == null || !pl.active || !paid || !pl.deviceId.equals(device)) {
                    throw new Fail(402, "Pay later is not available for this account");
                }
                return book(b, true).answer;
            }
            case "Payments/RefundDetails": {
                // A reference this server never booked has no details: a 2xx answer without a body.
                Booking booking = bookings.get(str(b, "BookingReference"));
                return booking == null ? JsonNull.INSTANCE : refund(booking, false);
            }
            case "Payments/Refund":
                return refund(booking(b), true);
            case "Metrics/Location": {
                JsonObject at = new JsonObject();
                at.addProperty("latitude", num(b, "Latitude"));
                at.addProperty("longitude", num(b, "Longitude"));
                at.addProperty("time", LocalDateTime.now().toString());
                locations.put(device, at);
                return new JsonPrimitive("stored " + at.get("latitude") + "," + at.get("longitude"));
            }
            case "PayLater/Status":
                return payLaterStatus(device, str(b, "PayLaterSessionId"), str(b, "TicketId"));
            case "PayLater/Url": {
                String bank = verifiedBank.get(device);
                if (bank == null) {
                    throw new Fail(403, "Account not verified");
                }
                String id = payLaterByDevice.get(device);
                if (id == null) {
                    id = "PL-" + hex("pl|" + device + "|" + bank, 12);
                    payLater.put(id, new PayLater(id, device, bank));
                    payLaterByDevice.put(device, id);
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonObject r = new JsonObject();
                r.addProperty("payLaterSessionId", id);
                r.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/DirectDebit?session=" + id);
                r.addProperty("verified", true);
                return r;
            }
            case "PayLater/CheckAccountComplete": {
                JsonObject r = new JsonObject();
                r.addProperty("complete", device != null && verifiedBank.containsKey(device));
                return r;
            }
            default:
                throw new Fail(404, "No such endpoint: " + path);
        }
    }

    private static JsonArray routes(List<Journey> journeys) {
        JsonArray a = new JsonArray();
        for (Journey j : journeys) {
            a.add(Timetable.json(j));
        }
        return a;
    }

    /** Checks that a BookDetails names a ticket of its routes that can still be bought. */
    private static Fare fare(JsonObject d) {
        Fare f = Fares.decode(str(obj(d, "customerDetails"), "ticketId"));
        String retId = str(d, "returnRouteId");
        if (f == null || !f.out.id().equals(str(d, "outboundRouteId"))
                || (f.ret == null ? retId != null && !retId.isEmpty() : !f.ret.id().equals(retId))) {
            throw new Fail(400, "The ticket does not belong to these routes");
        }
        if (!f.out.dep().isAfter(LocalDateTime.now())) {
            throw new Fail(400, "This train has already left");
        }
        return f;
    }

    private Booking book(JsonObject d, boolean payLater) {
        Fare f = fare(d);
        String device = str(d, "deviceId");
        JsonObject ticket = f.json();
        JsonObject pb = ticket.getAsJsonObject("priceBreakdown").deepCopy();
        String code = str(d, "discountCode");
        String owner = code == null ? null : discountCodes.get(code.toUpperCase());
        int total = pb.get("total").getAsInt();
        int discount = owner != null && !owner.equals(device) ? Math.min(DISCOUNT, total) : 0;
        int delivery = payLater ? DELIVERY_CHARGE : 0;
        pb.addProperty("discount", discount);
        pb.addProperty("deliveryCharge", delivery);
        pb.addProperty("total", total - discount + delivery);
        if (discount > 0) {
            credit.merge(owner, DISCOUNT, Integer::sum);
        }
        String ref = "BK" + hex(f.id() + "|" + device + "|" + bookings.size(), 6).toUpperCase();
        if (f.split != null) {
            ref += ":BK" + hex(ref, 6).toUpperCase();
        }
        if (payLater) {
            ref = "PAY_LATER-" + ref;
        }
        String position = str(obj(d, "customerDetails") == null ? null : obj(obj(d, "customerDetails"), "seatPreference"), "Position");
        JsonObject answer = new JsonObject();
        answer.addProperty("bookingReference", ref);
        answer.add("priceBreakdown", pb);
        answer.add("outboundReservations", seats(f.out, position, f.adults + f.children, ref));
        if (f.ret != null || !noInboundListForSingles) {
            answer.add("inboundReservations", f.ret == null ? new JsonArray() : seats(f.ret, position, f.adults + f.children, ref));
        }
        Booking booking = new Booking(f, answer);
        bookings.put(ref, booking);
        return booking;
    }

    /** A seat per traveller on every train of the journey, unless no reservation was asked for. */
    private static JsonArray seats(Journey j, String position, int travellers, String ref) {
        JsonArray a = new JsonArray();
        if (position == null || position.replace(" ", "").equalsIgnoreCase("NoReservation")) {
            return a;
        }
        for (Leg l : j.legs) {
            for (int p = 0; p < travellers; p++) {
                int h = Math.abs((ref + l.code() + p).hashCode());
                boolean window = position.equalsIgnoreCase("Window") || (!position.equalsIgnoreCase("Aisle") && h % 2 == 0);
                JsonObject s = new JsonObject();
                s.addProperty("from", l.train.stop(l.board).name);
                s.addProperty("to", l.train.stop(l.alight).name);
                s.addProperty("coach", String.valueOf((char) ('A' + h % 8)));
                s.addProperty("seat", String.valueOf(2 * ((h / 8) % 36) + (window ? 1 : 2)));
                s.addProperty("position", window ? "Window" : "Aisle");
                s.addProperty("Position", window ? "Window" : "Aisle");
                a.add(s);
            }
        }
        return a;
    }

    private Booking booking(JsonObject b) {
        Booking booking = bookings.get(str(b, "BookingReference"));
        if (booking == null) {
            throw new Fail(404, "Unknown booking reference");
        }
        return booking;
    }

    /** RefundDetails, or with apply a Refund: flexible fares before departure, less an admin fee of up to £10. */
    private static JsonObject refund(Booking b, boolean apply) {
        int price = b.answer.getAsJsonObject("priceBreakdown").get("ticketPrice").getAsInt();
        int refundable = 0;
        int fee = 0;
        String message;
        if (b.refunded) {
            message = "This ticket has already been refunded";
        } else if (b.fare.advance()) {
            message = "Advance tickets are non-refundable";
        } else if (!b.fare.out.dep().isAfter(LocalDateTime.now())) {
            message = "This ticket has been used";
        } else {
            refundable = price;
            fee = Math.min(1000, price);
            message = refundable > fee ? "Refund of £" + pounds(refundable - fee) + " after a £" + pounds(fee) + " admin fee"
                    : "The admin fee is more than the ticket price";
        }
        if (apply) {
            if (refundable - fee <= 0) {
                throw new Fail(400, message);
            }
            b.refunded = true;
            message = "£" + pounds(refundable - fee) + " will be refunded";
        }
        JsonObject r = new JsonObject();
        r.addProperty("ticketPrice", price);
        r.addProperty("refundableTicketPrice", refundable);
        r.addProperty("adminFee", fee);
        r.addProperty("totalRefund", refundable - fee);
        r.addProperty("hasBeenRefunded", b.refunded);
        r.addProperty("message", message);
        return r;
    }

    private JsonObject payLaterStatus(String device, String id, String ticketId) {
        PayLater pl = id == null ? null : payLater.get(id);
        if (pl == null && device != null && payLaterByDevice.containsKey(device)) {
            pl = payLater.get(payLaterByDevice.get(device));
        }
        boolean started = pl != null && pl.active;
        boolean rejected = underage.contains(device);
        boolean approved = started && paid && !rejected;
        Fare f = ticketId == null ? null : Fares.decode(ticketId);
        int total = f == null ? 0 : f.json().getAsJsonObject("priceBreakdown").get("total").getAsInt() + DELIVERY_CHARGE;
        boolean eligible = approved && f != null && total <= PAY_LATER_LIMIT && f.out.dep().isAfter(LocalDateTime.now());
        LocalDate due = LocalDate.now().plusDays(30);
        JsonObject r = new JsonObject();
        r.addProperty("processStarted", started);
        r.addProperty("rejected", rejected);
        r.addProperty("approved", approved);
        r.addProperty("ticketEligible", eligible);
        r.addProperty("message", rejected ? "Travel now, pay later is only for people aged 18 or over."
                : !started ? "Travel now, pay later: book today and pay in 30 days by direct debit, for tickets up to £"
                + pounds(PAY_LATER_LIMIT) + ". Verify your bank account to start."
                : !approved ? "Your pay later account is waiting for approval."
                : eligible ? "£" + pounds(total) + " will be taken by direct debit on " + due + ". Tickets are posted to you."
                : f == null ? "Pay later is ready to use." : "Pay later covers tickets up to £" + pounds(PAY_LATER_LIMIT) + " for trains that have not left.");
        r.addProperty("deliveryCharge", DELIVERY_CHARGE);
        r.addProperty("paymentDate", due.toString());
        if (started) {
            r.addProperty("address", pl.address);
        }
        JsonArray banks = new JsonArray();
        for (String[] bank : BANKS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", bank[0]);
            o.addProperty("name", bank[1]);
            banks.add(o);
        }
        r.add("supportedBanks", banks);
        return r;
    }

    /** The pages the app opens; outcomes are told by the URL they end on. */
    private void page(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        switch (page) {
            case "StripePayment": {
                JsonObject d = base64Json(q.get("request"));
                boolean ok = paid && d != null;
                try {
                    fare(d);
                } catch (Fail f) {
                    ok = false;
                }
                if (ok) {
                    checkouts.put("S:" + str(d, "sessionId"), d);
                    checkouts.put("D:" + str(d, "deviceId"), d);
                }
                redirect(ex, ok ? "/StripePaymentSuccess" : "/StripePaymentFailure");
                return;
            }
            case "StartAccountVerification": {
                String device = q.get("DeviceId"), bank = bankName(q.get("BankId"));
                boolean ok = paid && bank != null && device != null && !device.isEmpty();
                if (ok) {
                    verifiedBank.put(device, q.get("BankId"));
                }
                html(ex, ok ? "Your " + bank + " account is verified. You can go back to the app."
                        : "Your account could not be verified.");
                return;
            }
            case "VerifyCard": {
                JsonObject d = base64Json(q.get("request"));
                String device = str(d, "DeviceId"), bank = str(d, "BankId");
                if (bank == null) {
                    bank = str(d, "Bank");
                }
                String dob = str(d, "DateOfBirth");
                boolean adult = dob == null || dob.length() < 10 || !LocalDate.parse(dob.substring(0, 10)).plusYears(18).isAfter(LocalDate.now());
                if (!adult && device != null && verifiedBank.containsKey(device)) {
                    underage.add(device);
                }
                boolean ok = paid && adult && device != null && verifiedBank.containsKey(device) && (bank == null || bank.equals(verifiedBank.get(device)));
                redirect(ex, ok ? "/VerifyCardSuccess" : "/VerifyCardFailure");
                return;
            }
            case "DirectDebit": {
                PayLater pl = payLater.get(q.get("session"));
                if (paid && pl != null) {
                    pl.active = true;
                    pl.address = q.containsKey("address") ? q.get("address") : "The address held by " + bankName(pl.bank);
                    redirect(ex, "/DirectDebitSuccess?session=" + pl.id);
                } else {
                    html(ex, "The direct debit could not be set up.");
                }
                return;
            }
            case "StripePaymentSuccess":
            case "StripePaymentFailure":
            case "VerifyCardSuccess":
            case "VerifyCardFailure":
            case "DirectDebitSuccess":
                html(ex, page.replaceAll("([a-z])([A-Z])", "$1 $2"));
                return;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
        }
    }

    private static String bankName(String id) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(id)) {
                return bank[1];
            }
        }
        return null;
    }

    // ---- request reading: keys case-insensitive, ids with any surrounding quotes removed ----

    private static JsonElement get(JsonObject o, String key) {
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString().replace("\"", "").trim();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static int num(JsonObject o, String key, int otherwise) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s);
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : Double.parseDouble(s);
    }

    private static boolean flag(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    private static Station station(JsonObject b, String key) {
        Station s = Timetable.find(str(b, key));
        if (s == null) {
            throw invalid(key, "Unknown station");
        }
        if (key.equals("ToUIC") && s == Timetable.find(str(b, "FromUIC"))) {
            throw invalid(key, "The stations must differ");
        }
        return s;
    }

    private static LocalDateTime time(JsonObject b, String key) {
        String s = str(b, key);
        try {
            return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s);
        } catch (RuntimeException e) {
            throw invalid(key, "The time must look like 2024-05-01T10:05:00");
        }
    }

    private static JsonObject base64Json(String b64) {
        try {
            JsonElement e = new JsonParser().parse(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    // ---- answers ----

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void html(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>" + text + "</p></body></html>");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String pounds(int pence) {
        return String.format("%d.%02d", pence / 100, pence % 100);
    }

    /** The first n hex digits of a SHA-256 of s. */
    static String hex(String s, int n) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.substring(0, n);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
