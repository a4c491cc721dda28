/*
 * Robolectric tests of MainActivity's background behaviour and the ServiceLocation service.
 * Granting location schedules an hourly wake-up alarm, starts the service, and sends its fix to
 * the StubServer. Without the permission, the service registers no listener, stops itself and
 * releases its wake lock. A local broadcast shows the tab dots only with its flag, and back must
 * be pressed twice within two seconds to leave.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.helpers.ServiceLocation;
import com.dorrevik.trainai.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBackgroundTest {

    /**
     * The shadow of this application records started services and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Getting the server here points the REST client at it, and resets its paid flag, before
        // any activity is built.
        server = TestSupport.server();
    }

    @Test
    public void grantedLocationStartsTheServiceHourlyAndItsFixReachesTheServer() throws Exception {
        // The server files the fix under this ANDROID_ID, read back later by
        // server.location("loc-device").
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "loc-device");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the permission is granted, creating MainActivity starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Calls the permission callback directly, as the system would after its dialog, with
        // request code 1 and a granted result.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The alarm must use RTC_WAKEUP, repeat every 3,600,000 ms (60 × 60 × 1000, one hour) and
        // fire an intent for ServiceLocation.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(3600000L, alarm.getIntervalMs());
        assertEquals(ServiceLocation.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLocation.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<ServiceLocation> service = Robolectric.buildService(ServiceLocation.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5308);
        fix.setLongitude(-0.1238);
        // The simulated fix goes to the listeners that the service registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // waitFor idles the main looper while waiting, so the REST callbacks run; the server is
        // checked only after the service has stopped itself.
        TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        JsonObject sent = server.location("loc-device");
        // Coordinates are compared to within 1e-9.
        assertEquals(51.5308, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-0.1238, sent.get("longitude").getAsDouble(), 1e-9);
        service.destroy();
    }

    @Test
    public void serviceWithoutLocationPermissionRequestsNoUpdates() {
        // No permission is granted in this test, so no location listener may be registered.
        ServiceController<ServiceLocation> service = Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 1);
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        service.destroy();
    }

    @Test
    public void serviceWithoutLocationPermissionStopsAndLetsTheNextStartRun() {
        ServiceController<ServiceLocation> service = Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 1);
        // Without the permission, the service stops itself straight after starting.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, the latest wake lock must not be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fresh instance with start id 2 now registers a listener, so the earlier refusal does
        // not block later starts.
        ServiceController<ServiceLocation> next = Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 2);
        assertFalse(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        next.destroy();
    }

    @Test
    public void dotsBroadcastShowsTheTabDotsAndGiftOnlyWithItsFlag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The dots checked are on tab 0 and tab 2.
        View tickets = tabs.getTabAt(0).getCustomView().findViewById(R.id.notification_dot);
        View saved = tabs.getTabAt(2).getCustomView().findViewById(R.id.notification_dot);
        // All three flags are true before the broadcasts, so only the broadcast's extra decides
        // what shows.
        app.getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE).edit()
                .putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", true)
                .putBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", true)
                .putBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", true).commit();
        Intent dots = new Intent("com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS");

        // Without the notification_dot_message extra, the dots stay hidden despite the true flags.
        LocalBroadcastManager.getInstance(app).sendBroadcast(dots);
        // LocalBroadcastManager delivers on the main looper, which must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tickets.getVisibility());
        assertEquals(View.GONE, saved.getVisibility());
        assertFalse(main.getGiftDotStatus());

        // putExtra changes the same intent, so this second broadcast carries the extra set to
        // true.
        LocalBroadcastManager.getInstance(app).sendBroadcast(dots.putExtra("com.dorrevik.trainai.helpers.notification_dot_message", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tickets.getVisibility());
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertTrue(main.getGiftDotStatus());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2001 ms is just past the two-second window, so the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        // This press starts a new window, like a first press.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press inside the window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
