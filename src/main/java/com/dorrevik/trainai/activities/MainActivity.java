/*
 * Hosts the app's three-page main screen: a view pager tied to a tab bar whose custom footer views
 * each show an icon, a label, a selection indicator and a notification dot. Dot state lives in a
 * private shared-preferences file. It is read when the footer is built and again whenever a local
 * broadcast arrives, and selecting the first or third tab clears that tab's flag. onCreate must
 * set up the pager before the tab layout, because setupWithViewPager creates the tabs that
 * setupFooter later fetches by index. Once fine location permission is held, a location service is
 * started and then rescheduled hourly through the alarm manager.
 */
package com.dorrevik.trainai.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.fragments.MyTicketsFragment;
import com.dorrevik.trainai.fragments.SavingsFragment;
import com.dorrevik.trainai.fragments.SearchFragment;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.CustomViewPager;
import com.dorrevik.trainai.helpers.ServiceLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private CustomViewPager viewPager;
    private TabLayout tabLayout;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Dot image views inside each tab's footer; they are assigned in setupFooter, which onCreate
     * runs before registering the receiver that updates them.
     */
    private ImageView tab1NotificationSpark;
    private ImageView tab2NotificationSpark;
    private ImageView tab3NotificationSpark;

    /**
     * Mirrors the stored gift-dot flag, refreshed from preferences both in setupFooter and in the
     * receiver, and exposed through getGiftDotStatus.
     */
    private boolean giftDotStatus;

    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is still true lets the activity close.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Acts only on intents whose notification-dot extra is true, and it ignores any other extras:
     * all three flags are reread from preferences, so a sender has to write the preferences before
     * broadcasting for the dots to change.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("com.dorrevik.trainai.helpers.notification_dot_message", false)) {
                boolean tab1 = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", false);
                boolean tab3 = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", false);
                boolean giftDot = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", false);

                if (tab1) tab1NotificationSpark.setVisibility(View.VISIBLE);
                else tab1NotificationSpark.setVisibility(View.GONE);

                if (tab3) tab3NotificationSpark.setVisibility(View.VISIBLE);
                else tab3NotificationSpark.setVisibility(View.GONE);

                if (giftDot) setGiftDotStatus(true);
                else setGiftDotStatus(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API level 26 exactly the orientation is left unspecified; every other level is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, three here, which is what lets
        // setupFooter fetch tabs 0 to 2 by index.
        tabLayout.setupWithViewPager(viewPager);
        // The preferences must be opened before setupFooter, which reads the dot flags from them,
        // and before the receiver is registered.
        sharedPreferences = getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setupFooter();

        // Registered on the local broadcast manager here and unregistered in onDestroy, so it
        // listens for the activity's whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(listener, new IntentFilter("com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS"));
        // Request code 1 is the value onRequestPermissionsResult checks before starting the
        // location service.
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1);
    }

    /**
     * Inflates one footer view per tab and styles them so the middle page appears selected. It
     * then shows each dot from its stored flag and installs a listener that restyles all three
     * footers on every selection.
     */
    private void setupFooter() {
        final View one, two, three;
        one = getLayoutInflater().inflate(R.layout.custom_footer, null);
        two = getLayoutInflater().inflate(R.layout.custom_footer, null);
        three = getLayoutInflater().inflate(R.layout.custom_footer, null);

        final View tab1Indicator = one.findViewById(R.id.tab_indicator);
        // Initial indicator state matches setCurrentItem(1) in setupViewPager: only the middle
        // tab's indicator is visible.
        tab1Indicator.setVisibility(View.INVISIBLE);

        final View tab2Indicator = two.findViewById(R.id.tab_indicator);
        tab2Indicator.setVisibility(View.VISIBLE);

        final View tab3Indicator = three.findViewById(R.id.tab_indicator);
        tab3Indicator.setVisibility(View.INVISIBLE);

        final ImageView tab1ImageView = (ImageView) one.findViewById(R.id.tab_icon);
        tab1ImageView.setImageResource(R.drawable.ic_mytickets_off);

        // Converts 2 dp to pixels for the current screen density; at a density of 3.0 this gives
        // 6.0, cast to 6 pixels of top and bottom padding on the search icon.
        int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        final ImageView tab2ImageView = (ImageView) two.findViewById(R.id.tab_icon);
        tab2ImageView.setImageResource(R.drawable.ic_search_on);
        tab2ImageView.setPadding(0, iconPadding, 0, iconPadding);

        final ImageView tab3ImageView = (ImageView) three.findViewById(R.id.tab_icon);
        tab3ImageView.setImageResource(R.drawable.ic_savings_off);

        tab1NotificationSpark = (ImageView) one.findViewById(R.id.notification_dot);
        tab2NotificationSpark = (ImageView) two.findViewById(R.id.notification_dot);
        tab3NotificationSpark = (ImageView) three.findViewById(R.id.notification_dot);

        // Starting dot visibility comes from the stored flags; a missing key counts as false and
        // hides the dot.
        boolean tab1 = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", false);
        boolean tab3 = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", false);
        boolean giftDot = sharedPreferences.getBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", false);

        if (tab1) tab1NotificationSpark.setVisibility(View.VISIBLE);
        else tab1NotificationSpark.setVisibility(View.GONE);

        if (tab3) tab3NotificationSpark.setVisibility(View.VISIBLE);
        else tab3NotificationSpark.setVisibility(View.GONE);

        if (giftDot) setGiftDotStatus(true);
        else setGiftDotStatus(false);

        final CustomTextView tab1TextView = (CustomTextView) one.findViewById(R.id.tab_icon_text);
        tab1TextView.setText(R.string.tab_one);
        tab1TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        tab1TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));

        final CustomTextView tab2TextView = (CustomTextView) two.findViewById(R.id.tab_icon_text);
        tab2TextView.setText(R.string.tab_two);
        tab2TextView.setTextColor(getResources().getColor(R.color.colorPrimary));

        final CustomTextView tab3TextView = (CustomTextView) three.findViewById(R.id.tab_icon_text);
        tab3TextView.setText(R.string.tab_three);
        tab3TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));

        one.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        two.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        three.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each custom view replaces the tab's default title content, and these calls rely on the
        // tabs that setupWithViewPager already created.
        tabLayout.getTabAt(0).setCustomView(one);
        tabLayout.getTabAt(1).setCustomView(two);
        tabLayout.getTabAt(2).setCustomView(three);

        // Every selection resets colours, icons and indicators on all three tabs, so only the
        // chosen tab looks active whatever the previous one was.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tab1TextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tab2TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                        tab3TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));

                        tab1ImageView.setImageResource(R.drawable.ic_mytickets_on);
                        tab2ImageView.setImageResource(R.drawable.ic_search_off);
                        tab3ImageView.setImageResource(R.drawable.ic_savings_off);

                        tab1Indicator.setVisibility(View.VISIBLE);
                        tab2Indicator.setVisibility(View.INVISIBLE);
                        tab3Indicator.setVisibility(View.INVISIBLE);

                        // Opening My Tickets writes its flag as false synchronously through commit
                        // and then hides the dot, so a later broadcast or restart will not bring
                        // it back.
                        editor.putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", false);
                        editor.commit();
                        tab1NotificationSpark.setVisibility(View.GONE);

                        break;
                    case 1:
                        tab1TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                        tab2TextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tab3TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));

                        tab1ImageView.setImageResource(R.drawable.ic_mytickets_off);
                        tab2ImageView.setImageResource(R.drawable.ic_search_on);
                        tab3ImageView.setImageResource(R.drawable.ic_savings_off);

                        tab1Indicator.setVisibility(View.INVISIBLE);
                        tab2Indicator.setVisibility(View.VISIBLE);
                        tab3Indicator.setVisibility(View.INVISIBLE);

                        break;
                    case 2:
                        tab1TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                        tab2TextView.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                        tab3TextView.setTextColor(getResources().getColor(R.color.colorPrimary));

                        tab1ImageView.setImageResource(R.drawable.ic_mytickets_off);
                        tab2ImageView.setImageResource(R.drawable.ic_search_off);
                        tab3ImageView.setImageResource(R.drawable.ic_savings_on);

                        tab1Indicator.setVisibility(View.INVISIBLE);
                        tab2Indicator.setVisibility(View.INVISIBLE);
                        tab3Indicator.setVisibility(View.VISIBLE);

                        // Same clearing for the Saved tab; the Search tab at position 1 has no
                        // flag to clear.
                        editor.putBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", false);
                        editor.commit();
                        tab3NotificationSpark.setVisibility(View.GONE);

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Insertion order fixes the positions setupFooter relies on: 0 is My Tickets, 1 is Search and
     * 2 is Saved.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyTicketsFragment(), "My Tickets");
        adapter.addFragment(new SearchFragment(), "Search");
        adapter.addFragment(new SavingsFragment(), "\u00a3 Saved");

        viewPager.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side of the current one, so with three pages
        // every fragment stays created.
        viewPager.setOffscreenPageLimit(2);
        // The screen opens on the Search page, matching the footer's initial styling.
        viewPager.setCurrentItem(1);
    }

    /**
     * When the permission is missing it is requested and the answer arrives in
     * onRequestPermissionsResult; when it is already granted, the hourly service starts at once.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            startServiceEveryHour();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current grant state of the first requested permission rather than
        // grantResults, and only request code 1 starts the service.
        if (permissions != null && permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                startServiceEveryHour();
            }
        }
    }

    /**
     * Starts the location service immediately and schedules repeated starts. Because setRepeating
     * cancels any earlier alarm for an equal PendingIntent, calling this more than once replaces
     * the schedule rather than stacking alarms.
     */
    public void startServiceEveryHour() {
        startService(new Intent(this, ServiceLocation.class));

        // first alarm fires after a minute, then it repeats every hour
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 60);
        PendingIntent pintent = PendingIntent.getService(MainActivity.this, 0, new Intent(this, ServiceLocation.class), 0);
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires by wall-clock time and wakes the device.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pintent);
    }

    public boolean getGiftDotStatus() {
        return giftDotStatus;
    }

    public void setGiftDotStatus(boolean giftDotStatus) {
        this.giftDotStatus = giftDotStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the receiver from touching this activity's views after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listener);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, the main thread here, so the reset
        // runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment. getItem, getCount
     * and getPageTitle index them by position, so both lists have to grow together.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
