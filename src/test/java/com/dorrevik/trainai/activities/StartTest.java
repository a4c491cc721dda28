/*
 * Covers start-up. IntroActivity's next button first asks for the phone-state permission, shows an
 * error toast and starts nothing until it is granted, then starts MainActivity and finishes.
 * MainActivity has three tabs, opens on the middle one, and clears the My Tickets dot preference
 * when the first tab is selected.
 */
package com.dorrevik.trainai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.widget.Button;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Gives the backend an answer for MainActivity's start-up.
        TestSupport.server();
    }

    @Test
    public void introAsksForPhoneStateThenOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Built from the package's launch intent, as a launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Button next = findNext(intro);

        next.performClick();
        // The first tap requests READ_PHONE_STATE.
        assertTrue(shadowOf(intro).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.READ_PHONE_STATE));
        next.performClick();
        // Tapping again before the grant gives the error toast and no MainActivity.
        assertEquals(intro.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(openedMain(intro));

        // The grant goes through the application's shadow, so the next tap finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        next.performClick();
        assertTrue(openedMain(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void mainActivityShowsThreeTabsAndMyTicketsClearsItsDot() {
        SharedPreferences dots = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
        // commit writes at once, so the dot is set before MainActivity reads it.
        dots.edit().putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertNotNull(tabs.getTabAt(0).getCustomView().findViewById(R.id.notification_dot));

        tabs.getTabAt(0).select();
        // The default is true, so reading false proves the dot was cleared.
        assertFalse(dots.getBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", true));
    }

    private static boolean openedMain(IntroActivity intro) {
        // Drains the started intents until one targets MainActivity; each intent read is consumed.
        for (Intent started; (started = shadowOf(intro).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static Button findNext(IntroActivity intro) {
        // Takes the next button to be the second child of the layout's root view.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) root.getChildAt(1);
    }
}
