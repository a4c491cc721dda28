package com.dorrevik.trainai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dorrevik.trainai.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the stand-in backend on this machine (the app's client pointed at it
 * by trainai.api.url), waiting for its answers on the main looper, and a browser that follows a
 * page the app opens to where the stand-in server sends it.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once, unpaid, and points the app's REST client at it. */
    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.setPaid(false);
        System.setProperty("trainai.api.url", server.url() + "api/");
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Robolectric gives each test a new cache folder, while FileProvider keeps the first one it saw. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Plays the browser: asks the stand-in server for the same path and query as the page the app
     * opened, follows its redirects, and returns the URL it ends on (on the app's own host).
     */
    public static String browse(String appUrl) throws IOException {
        URL page = new URL(appUrl);
        String host = page.getProtocol() + "://" + page.getAuthority();
        String path = page.getFile();
        for (int hops = 0; hops < 10; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (code / 100 != 3 || location == null) {
                return host + path;
            }
            path = location.startsWith("http") ? new URL(location).getFile() : location;
        }
        throw new AssertionError("too many redirects from " + appUrl);
    }
}
