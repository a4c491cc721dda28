/*
 * Walks through the app's launch under Robolectric and prints what it shows instead of asserting.
 * It starts the launcher activity as IntroActivity, prints its visible texts and grants
 * phone-state and location permissions. It then clicks the intro's button, builds the activity
 * that click started, and prints the tab labels and the Search page's fields.
 */
package com.dorrevik.trainai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.trainai.activities.IntroActivity;
import com.dorrevik.trainai.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the launcher under Robolectric against the stand-in server,
 * passes the intro, and prints what the screen shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Calling TestSupport.server() points the REST client at the local StubServer before any
        // activity builds its Retrofit.
        System.out.println("Stand-in server: " + TestSupport.server().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        System.out.println("== " + intro.getClass().getSimpleName());
        print(intro.findViewById(android.R.id.content), "");
        // The permissions are granted before the button is clicked, so the click's handler sees
        // them as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        View content = intro.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(1)).performClick();

        // The next activity is built from the class named in the started intent's component.
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The condition is already true, so this just idles the main looper once and runs what
        // setup posted.
        TestSupport.waitFor(() -> true);
        System.out.println("== " + main.getClass().getSimpleName());
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's label sits in tab_icon_text inside its custom view.
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_icon_text);
            System.out.println("tab: " + label.getText() + (tabs.getSelectedTabPosition() == i ? "  (selected)" : ""));
        }
        // Only the SearchFragment page is printed.
        for (Fragment page : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchFragment) {
                print(page.getView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints its hint in parentheses instead.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            // Views without an id print no name prefix.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println(indent + id + shown);
        } else if (view instanceof ViewGroup) {
            // Each level of children is indented two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
