/*
 * Static helpers used across the app: shared date formats and string keys, checks for network,
 * GPS, fragment back stack and list scroll, and text formatting for money, durations and change
 * counts. They also cover random request ids, a counting TextView animation, clearing two
 * SharedPreferences files, looking up ticket details from a bundled JSON asset, and Activity
 * transition animations. The class holds no instance state; the only mutable static is the lazily
 * created SecureRandom behind requestId.
 */
package com.dorrevik.trainai.helpers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.JsonTicketDetail;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Seconds are the literal text 00, so any time formatted with this pattern is sent with its
     * seconds dropped.
     */
    public static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00");
    public static final SimpleDateFormat onlyDateFormat = new SimpleDateFormat("E d MMMM");
    public static final SimpleDateFormat onlyDateShortMonthFormat = new SimpleDateFormat("E d MMM");
    public static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yy");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE d MMM, HH:mm");
    /**
     * The time part is literal, so any date formats as that day at midnight, e.g.
     * 2024-03-05T00:00:00.
     */
    public static final SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    public static final String BROADCAST_NOTIFICATION_DOTS = "com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS";
    public static final String BROADCAST_NOTIFICATION_DOT_MESSAGE = "com.dorrevik.trainai.helpers.notification_dot_message";
    public static final String Gift_DOT = "com.dorrevik.trainai.helpers.GIFT_DOT";
    public static final String Saved_DOT = "com.dorrevik.trainai.helpers.SAVED_DOT";
    public static final String MyTickets_DOT = "com.dorrevik.trainai.helpers.MYTICKETS_DOT";
    /**
     * Besides being a key, this string is the SharedPreferences file name that clearPaymentStatus
     * wipes.
     */
    public static final String NOTIFICATIONSPARKER =  "com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER";
    public static final String PAY_LATER_SESSION = "com.dorrevik.trainai.helpers.PAY_LATER_SESSION";
    public static final String PAY_LATER_SESSION_ID = "com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID";
    public static final String NO_CONNECTION_MSG = "No internet connection. Please try again.";
    public static final String CUSTOMER_SERVICE_PHONE = "0100 000 0000";

    private static final long MSB = 0x8000000000000000L;
    /**
     * Created on first use by requestId and then reused by later calls.
     */
    private static volatile SecureRandom numberGenerator = null;

    public static boolean isFragmentInBackstack(final FragmentManager fragmentManager, final String fragmentTagName) {

        if(fragmentManager.getBackStackEntryCount() > 0){

            // Only the top back stack entry is compared, so a tag lower down the stack yields
            // false.
            if(fragmentTagName.equals((fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)).getName())){

                return true;
            }
        }

        return false;
    }

    public static boolean IsRecyclerViewAtTop(RecyclerView recyclerView){
        // An empty list counts as at the top; otherwise the first laid-out child must sit flush
        // with the top edge.
        if (recyclerView.getChildCount() == 0) return true;
        return recyclerView.getChildAt(0).getTop() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Two random longs with the top bit set, so each half always gives 16 hex digits.
    public static String requestId() {
        // The volatile field is read once into a local, so the null check and the nextLong calls
        // use the same instance.
        SecureRandom generator = numberGenerator;
        if (generator == null) {
            generator = new SecureRandom();
            numberGenerator = generator;
        }
        return Long.toHexString(generator.nextLong() | Utils.MSB)
                + Long.toHexString(generator.nextLong() | Utils.MSB);
    }

    public static String insertDecPoint(String money)
    {
        try {
            StringBuilder moneyDup = new StringBuilder(money);
            // Treats the last two digits as the fractional part: "1250" becomes "12.50". Input
            // shorter than two characters makes insert throw, and the catch returns it unchanged.
            moneyDup.insert(moneyDup.length()-2, '.');
            String retString = moneyDup.toString();
            // A two-digit input such as "50" gives ".50", so a leading zero is added to make
            // "0.50".
            if(retString.startsWith("."))
            {
                StringBuilder dupString = new StringBuilder(retString);
                dupString.insert(0, '0');
                return dupString.toString();
            }
            else
                return retString;
        }catch (Exception ex){
            return money;
        }
    }

    public static Integer roundDoubletoInteger(Double number){
        double rounded = Math.round(number);
        // Values strictly between 0 and 1 round up to 1 instead of 0, e.g. 0.3 gives 1; negative
        // fractions still round normally.
        if(number > 0 && number < 1){
            rounded = 1;
        }
        return (int)rounded;
    }

    public static void animateTextView(final TextView txtToAnimate, final int endValue, final String txtExtraStart, final String txtExtraEnd){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endValue).setDuration(400);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The text counts from 0 up to endValue over 400 ms, e.g. endValue 50 with suffix
                // "%" ends on "50%".
                txtToAnimate.setText(txtExtraStart + animation.getAnimatedValue() + txtExtraEnd);
            }
        });
        valueAnimator.start();
    }

    public static void clearTicketList(Context context){
        // commit writes synchronously, so the cleared state is on disk before this returns.
        context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void clearPaymentStatus(Context context){
        context.getSharedPreferences(Utils.NOTIFICATIONSPARKER, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static JsonTicketDetail findTicketDetailWithCode(Context context, String ticketTypeCode){

        JsonTicketDetail ticketDetail = null;

        String jsonText = "";
        try {
            InputStream is = context.getAssets().open("NormalTicketDetails.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            is.read(buffer);
            is.close();
            jsonText = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonText);

            for (int ii = 0; ii < jsonArray.length(); ii++ ){
                JSONObject jsonObject = jsonArray.getJSONObject(ii);
                String ticketCode = jsonObject.getString("TicketTypeCode");
                // The loop does not stop at a match, so if codes repeat the last matching entry
                // wins; no match returns null.
                if (ticketCode.equals(ticketTypeCode)){
                    ticketDetail = new Gson().fromJson(jsonObject.toString(), JsonTicketDetail.class);
                }
            }
        } catch (JSONException e) {
            // A parse failure or an entry without TicketTypeCode ends the scan, returning whatever
            // was matched before it.
            e.printStackTrace();
        }

        return  ticketDetail;
    }

    public static String formatDurationTime(String duration){
        String finalString = "--" +" "+"--";

        if(duration != null && !duration.isEmpty()) {
            // Expects "HH:mm" at the start, e.g. "01:05" gives "1hr 5mins" and "12:30" gives
            // "12hrs 30mins".
            String hours = duration.substring(0, 2);
            String mins = duration.substring(3, 5);

            // A leading zero is dropped and only exactly 1 takes the singular unit.
            if (hours.startsWith("0")) {
                if (!hours.equals("01"))
                    hours = hours.substring(1) + "hrs";
                else
                    hours = hours.substring(1) + "hr";
            } else {
                hours = hours + "hrs";
            }

            if (mins.startsWith("0")) {
                if (!mins.equals("01"))
                    mins = mins.substring(1) + "mins";
                else
                    mins = mins.substring(1) + "min";
            } else {
                mins = mins + "mins";
            }
            String result = hours;
            // Zero hours are left out, so "00:45" gives just "45mins".
            if (!hours.equals("0hrs"))
                result += " " + mins;
            else
                result = mins;
            finalString = result;
        }
        return finalString;
    }

    public static String formatNumOfChanges(int num_of_segments){
        String modifiedValue = "--";
        try{
            modifiedValue = String.valueOf(num_of_segments - 1);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Segments minus one are the changes: 1 segment gives "Direct", 2 gives "1 Change", 3
        // gives "2 Changes".
        if(modifiedValue.equals("0"))
            modifiedValue = "Direct";
        else if(modifiedValue.equals("1"))
            modifiedValue = modifiedValue + " Change";
        else
            modifiedValue += " Changes";

        return modifiedValue;
    }

    public static int dpAsPixels(int dp) {
        // Density comes from the application context, so no Activity is needed.
        float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * scale + 0.5f);
    }

    public static void exitToBottomTransition(Activity activity){
        // Android reads 0 as no animation for that side, so only the closing Activity animates.
        activity.overridePendingTransition(0, R.anim.exit_to_bottom);
    }

    public static void exitToRightTransition(Activity activity){
        activity.overridePendingTransition(0, R.anim.exit_to_right);
    }

    public static void enterFromBottomTransition(Activity activity){
        // The new Activity slides in from the bottom while the old one fades out.
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.fade_out);
    }

    public static void enterFromRightTransition(Activity activity){
        // The new Activity slides in from the right and the old one is not animated.
        activity.overridePendingTransition(R.anim.enter_from_right, 0);
    }

    public static String nullToEmptyString(String value){
        if(value == null)
            return "";
        // Non-null input comes back with the same contents; appending "" does not change it.
        return value + "";
    }

    public static int valuePercent(int price, float percent){
        // Cuts price by percent, then scales by 100, so 200 and 25 give (200 - 50) * 100 = 15000.
        // The cut part is truncated to int before subtracting.
        return (price - (int) (price * (percent / 100))) * 100;
    }
}
