/*
 * Drives the Saved tab of MainActivity under Robolectric. Rows written to the app's Database show
 * up as an average discount, a total and a six-month bar chart, while an empty database shows
 * example figures instead. Chart taps are sent as touch events at computed bar centres, and the
 * marker's text is read back by drawing the chart and reading its marker view through reflection.
 * Other tests open the free-travel gift dialog from the tab, from the search toolbar and from
 * FreeTravelActivity, share the savings picture and the code through chooser intents, and check
 * the no-network toast and a gift reply that arrives after the screen is gone.
 */
package com.dorrevik.trainai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.FreeTravelActivity;
import com.dorrevik.trainai.activities.MainActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.helpers.Utils;
import com.github.mikephil.charting.charts.BarChart;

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
import java.lang.reflect.Field;
import java.util.Calendar;

/** J22 money saved, J23 sharing it, J13 invitation code and free travel. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    /**
     * Robolectric's application context, used for the database writes, shared preferences,
     * clipboard, cache directory and colour lookups below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before each test, ahead of opening any screen.
        TestSupport.server();
    }

    @Test
    public void savedTabShowsStoredSavingsWithSampleMonths() throws Exception {
        // Two rows: one dated a month back with 1500 saved at 33.3%, and one this month with 500
        // saved at 20.0%.
        save(1, 3000, 4500, 1500, 33.3);
        save(0, 2000, 2500, 500, 20.0);
        View tab = openSavedTab();

        // 27% is the plain mean of 33.3 and 20.0, which is 26.65 rounded. Weighting by price would
        // give 2000 / 7000, about 29%, so that reading does not fit.
        assertEquals("27%", text(tab, R.id.ave_discount));
        // 1500 + 500 = 2000 pence, shown as £20.00.
        assertEquals("£20.00", text(tab, R.id.total_saved));
        // With real rows present, the example caption is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.example_savings_txt).getVisibility());
        RecyclerView strip = tab.findViewById(R.id.graphmonthslist);
        // The strip lists this month at index 0 back to five months ago at index 5, in the same
        // text month() produces.
        for (int k = 0; k < 6; k++) {
            assertEquals(month(k), ((TextView) strip.getChildAt(k)).getText().toString());
        }
        // Before any tap, the current month's label carries the highlighted bar colour.
        assertEquals(color(R.color.chart_bar_1), ((TextView) strip.getChildAt(0)).getCurrentTextColor());

        // Bar 1 is the month one back, whose row stored 4500, hence £45.00. Bar 2 has no row, so
        // the marker says Sample.
        tapBar(tab, 1);
        assertEquals("£45.00", marker(tab));
        tapBar(tab, 2);
        assertEquals("Sample", marker(tab));
    }

    @Test
    public void tappedBarHighlightsItsMonth() throws Exception {
        // One row is enough to leave example mode. The loop then taps every bar from the last to
        // the first.
        save(0, 2000, 2500, 500, 20.0);
        View tab = openSavedTab();
        RecyclerView strip = tab.findViewById(R.id.graphmonthslist);
        for (int k = 5; k >= 0; k--) {
            tapBar(tab, k);
            // Each tap must move the highlight: only strip child k takes chart_bar_1, and every
            // other label falls back to chart_days_off.
            for (int i = 0; i < 6; i++) {
                assertEquals("bar " + k + " month " + i, color(i == k ? R.color.chart_bar_1 : R.color.chart_days_off),
                        ((TextView) strip.getChildAt(i)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void emptyDatabaseShowsExampleFigures() throws Exception {
        // Nothing is saved, so the tab shows example values and the caption saying so.
        View tab = openSavedTab();

        assertEquals("33%", text(tab, R.id.ave_discount));
        assertEquals("£196.00", text(tab, R.id.total_saved));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.example_savings_txt).getVisibility());
        RecyclerView strip = tab.findViewById(R.id.graphmonthslist);
        assertEquals(month(0), ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals(month(5), ((TextView) strip.getChildAt(5)).getText().toString());
        // Even the current month's bar shows Sample here, as no row backs it.
        tapBar(tab, 0);
        assertEquals("Sample", marker(tab));
    }

    @Test
    public void shareSendsTheSavingsPicture() throws Exception {
        TestSupport.forgetFileProviderRoots();
        View tab = openSavedTab();
        View share = tab.findViewById(R.id.share_btn);
        // The click writes the picture and starts a chooser, and the button stays disabled
        // afterwards.
        share.performClick();

        assertFalse(share.isEnabled());
        // getNextStartedActivity takes the chooser off Robolectric's queue of started intents.
        Intent chooser = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the file provider's name for cache/images/savings.png, the file
        // decoded next.
        assertEquals("content://com.dorrevik.trainai.fileprovider/images/savings.png", uri.toString());
        Bitmap picture = BitmapFactory.decodeFile(new File(app.getCacheDir(), "images/savings.png").getPath());
        // A width equal to screenshot_layout's shows the picture is a capture of that layout.
        assertEquals(tab.findViewById(R.id.screenshot_layout).getWidth(), picture.getWidth());
    }

    @Test
    public void savedTabGiftShowsCodeAndCredit() throws Exception {
        // Sets the flag that makes the gift dot show on the tab. Opening the dialog is expected to
        // clear it.
        app.getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE)
                .edit().putBoolean(Utils.Gift_DOT, true).commit();
        View tab = openSavedTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.gift_notification_dot).getVisibility());
        tab.findViewById(R.id.free_travel_btn).performClick();

        View dialog = awaitDiscountDialog();
        String code = text(dialog, R.id.discount_code);
        // Only the TRAIN prefix is fixed here, but the message must quote the whole code.
        assertTrue(code.startsWith("TRAIN"));
        assertTrue(text(dialog, R.id.discount_msg).contains(code));
        assertEquals("£0.00", text(dialog, R.id.remaining_credit));
        assertEquals(View.GONE, tab.findViewById(R.id.gift_notification_dot).getVisibility());

        // Copy puts the exact code on the system clipboard and confirms with a toast.
        dialog.findViewById(R.id.copy_to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Invitation code copied successfully", ShadowToast.getTextOfLatestToast());
        // Share starts a chooser whose text contains the code.
        dialog.findViewById(R.id.shareDiscountBtn).performClick();
        assertTrue(sharedText((Activity) tab.getContext()).contains(code));
    }

    @Test
    public void searchToolbarGiftShowsCode() throws Exception {
        // This variant stores a pay-later session id first, opens the dialog from the search
        // toolbar and expects no copy button.
        app.getSharedPreferences("com.dorrevik.trainai.helpers.PAY_LATER_SESSION", Context.MODE_PRIVATE)
                .edit().putString("com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID", "PL-1").commit();
        SearchDetailActivity activity = TestSupport.searchTomorrow(false);
        activity.findViewById(R.id.toolbar_free_travel_btn).performClick();

        View dialog = awaitDiscountDialog();
        assertTrue(text(dialog, R.id.discount_code).startsWith("TRAIN"));
        assertEquals("£0.00", text(dialog, R.id.remaining_credit));
        assertEquals(View.GONE, dialog.findViewById(R.id.copy_to_clipboard).getVisibility());
        dialog.findViewById(R.id.shareDiscountBtn).performClick();
        assertTrue(sharedText(activity).contains(text(dialog, R.id.discount_code)));
    }

    @Test
    public void freeTravelScreenShowsCodeAndCredit() {
        FreeTravelActivity activity = Robolectric.buildActivity(FreeTravelActivity.class).setup().get();
        // The code shows up asynchronously, so the test waits for the TRAIN prefix before reading
        // the credit.
        TestSupport.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.discount_code).startsWith("TRAIN"));
        assertEquals("£0.00", ((TextView) activity.findViewById(R.id.remaining_credit)).getText().toString());
    }

    @Test
    public void giftWithoutNetworkSaysSo() {
        // Points the API at loopback port 1, where the request cannot reach a server, so the tap
        // must end in the no-internet toast.
        System.setProperty("trainai.api.url", "http://127.0.0.1:1/api/");
        View tab = openSavedTab();
        tab.findViewById(R.id.free_travel_btn).performClick();
        TestSupport.waitFor(() -> "No internet connection. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedAsAPagersFirstPageShowsItsFigures() {
        // A FragmentPagerAdapter marks its first page visible before the page's view exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = new ViewPager(main);
        // The pager needs an id of its own, since FragmentPagerAdapter adds its pages into the
        // container with that id.
        pager.setId(View.generateViewId());
        main.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SavingsFragment page = new SavingsFragment();
        // The adapter hands out a single page, the fragment held in page.
        pager.setAdapter(new FragmentPagerAdapter(main.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // Once idle, the page must have filled in its figures. With an empty database, that is the
        // 33% example.
        TestSupport.idle(100);
        assertEquals("33%", text(page.getView(), R.id.ave_discount));
    }

    @Test
    public void giftReplyAfterLeavingTheTabIsDropped() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.waitFor(() -> true);
        TestSupport.find(main.get().getSupportFragmentManager().getFragments(), SavingsFragment.class).getView()
                .findViewById(R.id.free_travel_btn).performClick();

        // Tearing the activity down right after the tap leaves the gift request unanswered while
        // the screen goes away.
        main.pause().stop().destroy();
        TestSupport.settle();
        // The latest dialog is still the progress dialog, so the late reply opened no discount
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Stores a row as a TrainAI purchase does, dated monthsAgo months back. */
    private void save(int monthsAgo, int trainAi, int equivalent, int saving, double percentage) {
        MoneySaved moneySaved = new MoneySaved();
        moneySaved.setTicketDescription("Off-Peak Single");
        moneySaved.setEquivalentPrice(equivalent);
        moneySaved.setTrainAiPrice(trainAi);
        moneySaved.setActualSaving(saving);
        moneySaved.setPercentageSaving(percentage);
        // The date is the same month-year text month() builds, which ties a row to a strip label
        // and its bar.
        moneySaved.setDate(month(monthsAgo));
        new Database(app).addMoneySaved(moneySaved);
    }

    private static String month(int monthsAgo) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add clamps the day, so from 31 March, one month back lands at the end of
        // February, still the right month.
        cal.add(Calendar.MONTH, -monthsAgo);
        return Utils.monthYearFormat.format(cal.getTime());
    }

    private static View openSavedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SavingsFragment) {
                return f.getView();
            }
        }
        // Fails the test when no SavingsFragment is attached.
        throw new AssertionError("no Saved tab");
    }

    /** Taps the middle of bar group k, as laid out by the app's groupBars(-0.6, 0.65, 0.01). */
    private static void tapBar(View tab, int k) {
        BarChart chart = tab.findViewById(R.id.chart);
        // Six groups 1.43 wide span 8.58 chart units, and 0.715 is half a group, so the fraction
        // is (2k + 1) / 12: 1/12 for k = 0 and 11/12 for k = 5. It is mapped onto the width,
        // keeping 30 px at each side.
        float px = 30 + (0.715f + 1.43f * k) / 8.58f * (chart.getWidth() - 60);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, form a tap placed 5 px above the
        // chart's bottom edge.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, chart.getHeight() - 5, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, chart.getHeight() - 5, 0));
        TestSupport.waitFor(() -> true);
    }

    /** Draws the chart and reads what its marker shows over the highlighted bars. */
    private static String marker(View tab) throws Exception {
        BarChart chart = tab.findViewById(R.id.chart);
        // Drawing into an offscreen bitmap of the chart's size runs a full draw pass, during which
        // the marker is refreshed for the highlighted entry.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // getDeclaredField sees only fields declared on BarChart itself, not on its superclasses.
        // The field holds the marker view with the chart_value text.
        Field field = BarChart.class.getDeclaredField("marker");
        field.setAccessible(true);
        return text((View) field.get(chart), R.id.chart_value);
    }

    private static View awaitDiscountDialog() {
        // All three checks matter: a progress dialog can be the latest dialog first, and the
        // discount layout must be present and showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.discount_code) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decor view lets text() look up ids inside the dialog.
        return dialog.getWindow().getDecorView();
    }

    private static String sharedText(Activity activity) {
        // Takes the next started intent, so each call consumes one chooser. The send intent inside
        // it holds the shared text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(View root, int id) {
        // Fails with an exception when the id is absent or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }
}
