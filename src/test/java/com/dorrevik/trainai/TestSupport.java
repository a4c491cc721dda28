package com.dorrevik.trainai;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.dorrevik.trainai.activities.MainActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.remote.RetrofitClient;
import com.dorrevik.trainai.fragments.SearchFragment;
import com.dorrevik.trainai.fragments.TicketBookingFragment;
import com.dorrevik.trainai.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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

    /**
     * Drives the app the way a person would, from MainActivity's Search tab to the booking screen:
     * searchTomorrow(returnTrip), the first outbound (and return) train, then on the Flexible fares
     * the first TrainAI split fare or the first normal fare. Returns the SearchDetailActivity
     * showing TicketBookingFragment (TestSupport.top(activity)).
     */
    public static SearchDetailActivity openBooking(boolean returnTrip, boolean trainAiFare) throws IOException {
        SearchDetailActivity detail = searchTomorrow(returnTrip);
        chooseTrain(detail, 0);
        if (returnTrip) {
            chooseTrain(detail, 0);
        }
        tapFare(detail, trainAiFare);
        settle();
        return detail;
    }

    /**
     * On MainActivity's Search tab: From "London Kings Cross" and To "Leeds" picked from the
     * FloatingSearchViews' suggestions, return or single, departure tomorrow at 08:00 (return
     * tomorrow at 17:00), Search. Returns the SearchDetailActivity showing the outbound trains.
     */
    public static SearchDetailActivity searchTomorrow(boolean returnTrip) throws IOException {
        server();
        SearchFragment form = searchTab();
        pickStation(form, R.id.from_editTxt, "London Kings");
        pickStation(form, R.id.to_editTxt, "Leeds");
        click(form, returnTrip ? R.id.return_layout : R.id.single_layout);
        setDate(form, R.id.departure_edit_txt, tomorrow(8, 0));
        if (returnTrip) {
            setDate(form, R.id.return_edit_txt, tomorrow(17, 0));
        }
        return search(form);
    }

    /** Starts MainActivity (the Search tab is selected) and returns the tab's SearchFragment. */
    public static SearchFragment searchTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (SearchFragment) find(main.getSupportFragmentManager().getFragments(), SearchFragment.class);
    }

    public static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle(0);
    }

    /** Taps a station field, types the query into its FloatingSearchView and taps the first suggestion. */
    public static void pickStation(SearchFragment form, int field, String query) {
        click(form, field);
        FloatingSearchView search = form.getView().findViewById(field == R.id.from_editTxt ? R.id.from_floating_search_view : R.id.to_floating_search_view);
        search.setSearchText(query);
        idle(300);
        RecyclerView suggestions = search.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
    }

    public static Calendar tomorrow(int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        return day;
    }

    /** Taps a date field, picks the day in the date dialog, OK, then the time in the time dialog, OK. */
    public static void setDate(SearchFragment form, int field, Calendar when) {
        click(form, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(when.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(when.get(Calendar.MINUTE) / 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Taps Search and opens the SearchDetailActivity the search starts. */
    public static SearchDetailActivity search(SearchFragment form) {
        click(form, R.id.search_btn);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started(form.getActivity(), SearchDetailActivity.class)) != null);
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, started[0]).setup().get();
        idle(0);
        return detail;
    }

    /** The fragment on top of SearchDetailActivity's back stack. */
    public static Fragment top(SearchDetailActivity detail) {
        List<Fragment> fragments = detail.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** On the route list on top (outbound or return), taps route i's row to choose its train. */
    public static void chooseTrain(SearchDetailActivity detail, int route) {
        Fragment list = top(detail);
        RecyclerView routes = list.getView().findViewById(R.id.outbound_list);
        tap(routes, route + 1, R.id.chooseTicketBtn);
        tap(routes, route + 1, R.id.chooseTicketBtn);
    }

    /** Once the fare list on top has its fares, taps the first TrainAI (or first normal) fare. */
    public static void tapFare(SearchDetailActivity detail, boolean trainAi) {
        Fragment choose = top(detail);
        RecyclerView fares = choose.getView().findViewById(R.id.ticket_list);
        settle();
        for (int i = 0; i < fares.getAdapter().getItemCount(); i++) {
            fares.scrollToPosition(i);
            idle(20);
            RecyclerView.ViewHolder holder = fares.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(trainAi ? R.id.trainai_ticket_card : R.id.normal_ticket_card) != null) {
                holder.itemView.performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no " + (trainAi ? "TrainAI" : "normal") + " fare");
    }

    /** Taps (touch down and up) view id inside the list row at position, as a finger would. */
    public static void tap(RecyclerView list, int position, int id) {
        // Apart from the last tap by more than the double-tap time; laid out after the scroll.
        idle(400);
        list.scrollToPosition(position);
        idle(20);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = id == 0 ? row : row.findViewById(id);
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(20);
    }

    /** Waits until the app's REST calls have all answered and their answers have run on the main looper. */
    public static void settle() {
        okhttp3.Dispatcher calls = RetrofitClient.okHttpClient.dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            idle(0);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** What each row of a list shows (its visible texts, space-separated), once settled, scrolling through it. */
    public static List<String> rows(RecyclerView list) {
        settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(20);
            rows.add(text(list.findViewHolderForAdapterPosition(i).itemView).trim());
        }
        return rows;
    }

    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Runs the main looper, with its clock moved on by millis (for posted delays and animations). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pauses, stops and destroys the activity, as leaving it does, without finishing a test's other screens. */
    public static void destroy(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The next activity intent the activity started for the class, skipping others (e.g. permission requests); or null. */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    public static <T> T find(List<?> list, Class<T> type) {
        for (Object o : list) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }
}
