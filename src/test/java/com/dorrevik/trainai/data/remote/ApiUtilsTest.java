/*
 * Runs a local HTTP server on a free port, points the API at it through the trainai.api.url
 * property, and checks the JSON sent and the thread the callbacks run on. answer registers a path
 * that records the parsed request body and replies with fixed JSON. into stores the response after
 * checking it arrived on the main looper, and await polls while idling that looper. The test gets
 * a session id and then sends it with a return-route search.
 */
package com.dorrevik.trainai.data.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    private HttpServer server;
    /**
     * A concurrent map, because the server's handler threads write it while the test thread reads
     * it.
     */
    private final Map<String, JsonObject> received = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/api/Routes/SessionId", "\"S-1\"");
        answer("/api/ReturnRoutes", "{\"outboundRoute\":[{\"routeId\":\"R1\"}],\"returnRoute\":[]}");
        server.start();
        // Set after start so the chosen port is known; the recorded bodies below show the service
        // sending its requests here.
        System.setProperty("trainai.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not reach a server that is stopped.
        System.clearProperty("trainai.api.url");
        server.stop(0);
    }

    private void answer(final String path, String json) {
        final byte[] body = json.getBytes(UTF_8);
        server.createContext(path, exchange -> {
            // The body is parsed and stored before replying, so it is in the map by the time the
            // client sees the response.
            received.put(path, new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), UTF_8), JsonObject.class));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is known up front, so the reply is sent with a fixed length before the
            // body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static <T> Callback<T> into(final AtomicReference<Response<T>> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failure becomes an AssertionError rather than being ignored.
                throw new AssertionError(t);
            }
        };
    }

    private static void await(AtomicReference<?> result) throws InterruptedException {
        // Up to 500 polls 10 ms apart, about 5 seconds, idling the main looper each time so posted
        // callbacks can run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
    }

    @Test
    public void sessionIdFromTheServerIsSentWithTheRouteSearch() throws InterruptedException {
        APIService apiService = ApiUtils.getAPIService();
        AtomicReference<Response<String>> session = new AtomicReference<>();
        APIHelper.enqueueWithRetry(apiService.getSession(new SessionRequest("dev1", "req1", "", "2.0.19")), into(session));
        await(session);
        assertEquals("S-1", session.get().body());
        JsonObject sent = received.get("/api/Routes/SessionId");
        assertEquals("dev1", sent.get("DeviceId").getAsString());
        assertEquals("req1", sent.get("RequestId").getAsString());
        // The first request goes out with an empty session id, which the server hands back as
        // "S-1".
        assertEquals("", sent.get("SessionId").getAsString());
        assertEquals("2.0.19", sent.get("Version").getAsString());

        AtomicReference<Response<ReturnRoutes>> routes = new AtomicReference<>();
        APIHelper.enqueueWithRetry(apiService.getReturnRoutes(new GetReturnRoutsRequest("7015400", "7032650", "2025-03-01T10:00:00", null, false, "dev1", "req2", session.get().body(), "2.0.19")), into(routes));
        await(routes);
        // The search must carry the id taken from the first response's body.
        assertEquals("S-1", received.get("/api/ReturnRoutes").get("SessionId").getAsString());
        assertEquals("7015400", received.get("/api/ReturnRoutes").get("FromUIC").getAsString());
        assertEquals("R1", routes.get().body().getOutboundRoute().get(0).getRouteId());
    }
}
