/*
 * Shows the checkout screen for one chosen train ticket. It fills the layout from the Search,
 * route and Ticket objects passed in the fragment arguments, then offers three ways to pay: by
 * card through PayByCardActivity, with Google Pay, or through a pay-later flow. While the view is
 * built, it starts a pay-later status request and a payment-token request, and their callbacks
 * decide whether Google Pay is usable and whether the pay-later overlay shows. Card details come
 * back through the host SearchDetailActivity's cardDetail(), which onResume reads and chargeToken
 * turns into a booking. A successful booking is stored as JSON in the local Database and shown in
 * a receipt dialog, and then the host activity is finished.
 */
package com.dorrevik.trainai.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.gson.Gson;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.NormalTicketDetailActivity;
import com.dorrevik.trainai.activities.PayByCardActivity;
import com.dorrevik.trainai.activities.PayLaterActivity;
import com.dorrevik.trainai.activities.PayLaterTicketBookingActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.activities.TrainAiTicketDetailActivity;
import com.dorrevik.trainai.activities.TrainLocationActivity;
import com.dorrevik.trainai.adapters.CustomListAdapterDialog;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CardDetail;
import com.dorrevik.trainai.data.models.CustomerDetails;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.InboundReservation;
import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.data.models.PayLaterStatusRequest;
import com.dorrevik.trainai.data.models.PayLaterStatusResponse;
import com.dorrevik.trainai.data.models.PaymentTokenRequest;
import com.dorrevik.trainai.data.models.PrePaymentRequest;
import com.dorrevik.trainai.data.models.PriceBreakdown;
import com.dorrevik.trainai.data.models.RoutePart;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.data.models.TicketLeg;
import com.dorrevik.trainai.data.models.TrainLocationRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.ToolbarAware;
import com.dorrevik.trainai.helpers.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several methods cast getActivity() to SearchDetailActivity (the toolbar title, the route icon,
 * pause and resume), so this fragment must be hosted by that activity or those casts throw
 * ClassCastException. ToolbarAware is met by setupToolbar, which onCreateView calls once the
 * arguments are read.
 */
public class TicketBookingFragment extends Fragment implements ToolbarAware {

    /**
     * Passed to AutoResolveHelper together with getActivity(), so the Google Pay result is
     * delivered to the host activity's onActivityResult under this code, not to this fragment. The
     * activity must check for the same number.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;

    /**
     * These two keys are written only by newInstance and read back only in onCreate, into mParam1
     * and mParam2. The booking screen itself reads other argument keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ImageView trainai_info_icon, seat_preference_btn;
    RelativeLayout outbound_layout, return_layout, seat_preference,discount_code_layout;
    CustomTextView ticket_type, ticket_desc, ticket_price, out_dep_station_name, out_dep_time, out_dep_date, out_arrival_station_name, out_arrival_time, out_arrival_date, out_change_at, out_duration, out_number_of_changes,normal_ticket_price, old_price, actual_saving, trainai_badge;
    CustomTextView return_dep_station_name, return_dep_time, return_dep_date, return_arrival_station_name, return_arrival_time, return_arrival_date, return_change_at, return_duration, return_number_of_changes,  seat_preference_txt, details_ticket_price, details_booking_fee, details_trainai_fee, details_trainai_fee_txt, total_price,total_price_saving, print_from_a_ticket_machine, adult_number, child_number,national_rail_conditions,privacy_policy;
    /**
     * Formatted display strings worked out once in onCreateView and then copied into
     * myTicketDetails, so the stored ticket shows exactly what the screen showed. The return_*
     * values stay null on a single journey, and seat_value holds the last pick from the seat
     * dialog.
     */
    String out_dep_date_formatted=null,out_arrival_date_formatted=null,return_dep_date_formatted=null,return_arrival_date_formatted=null,departurechanges=null,returnchanges=null,out_duration_time_formatted=null,return_duration_time_formatted=null, out_no_of_changes=null, return_no_of_changes = null, seat_value;
    /**
     * Count of legs in each route, -1 until onCreateView reads it. The return count keeps -1 when
     * the search is one-way, because only the return branch sets it.
     */
    int out_route_parts_size=-1,return_route_parts_size=-1;
    private GetRouteRequest returnResponseItem, departureResponseItem;
    /**
     * Replaced by the body of each successful train-location response before that list is handed
     * to TrainLocationActivity.
     */
    ArrayList<GetTrainLocation> trainLocations=new ArrayList<GetTrainLocation>();
    /**
     * Time of the last accepted tap on the info icon, in SystemClock.elapsedRealtime()
     * milliseconds, used to ignore repeat taps within one second.
     */
    private long mLastClickTime = 0;
    private Database database;
    private Search search;
    private Ticket ticket;
    private APIService apiService;

    private View mPayWithGoogleButton;
    private PaymentsClient mPaymentsClient;
    /**
     * Set to true only inside the successful payment-token path of isReadyToPay, and the Google
     * Pay button checks it to choose between paying and sending the user to install the app.
     */
    private boolean pwgAvailable;
    /**
     * Holds every detail of the booking as the screen shows it. It is passed to the card and
     * pay-later activities, and after a successful booking it is filled with the booking reference
     * and reservations and saved as JSON.
     */
    private MyTicketDetails myTicketDetails;
    /**
     * Starts as "Any Seat" or "No reservation" depending on whether the ticket is an advance one,
     * and changes with each pick in the seat dialog. It is sent with the customer details when
     * booking.
     */
    private SeatPreference seatPreference;
    private EditText discountCodeEditTxt;
    private static final String TAG = "CheckoutActivity";

    /**
     * The key returned by the payment-token request. It stays null until that request succeeds and
     * is put into the Google Pay tokenization parameters.
     */
    private String publishable_key;

    /**
     * pwg_disable is one overlay written by two separate callbacks, isReadyToPay and
     * setOverlayVisibility, so whichever response arrives last decides whether it shows.
     */
    RelativeLayout pay_by_card_btn, pay_later_btn, pwg_disable;

    /**
     * Built once, when the fragment object is constructed, with a hidden title and a fixed toolbar
     * colour.
     */
    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
    CustomTabsIntent customTabsIntent = builder.setShowTitle(false)
            .setToolbarColor(Color.parseColor("#225686")).build();

    /**
     * returnRouteId keeps "" unless chargeToken runs for a return search. price, equivalent_price
     * and saving are the decimal strings shown on screen.
     */
    String returnRouteId = "", equivalent_price = "", saving = "", price = "";
    /**
     * Null until the pay-later status request succeeds. A null value sends the pay-later button to
     * its "currently unavailable" dialog and keeps the overlay visible.
     */
    private PayLaterStatusResponse payLaterStatus;

    /**
     * Created in onCreateView and started by showProgressDialog only for the "Processing payment"
     * message. It is cancelled in dismissProgressDialog.
     */
    private CountDownTimer countDownTimer;
    /**
     * One dialog shared by every loading step here. It is created lazily on first use, and
     * whichever callback finishes first dismisses it for all requests still in flight.
     */
    private ProgressDialog mProgressDialog;

    public TicketBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TicketBookingFragment.
     */
    public static TicketBookingFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored. onCreateView also needs the SearchValues,
        // DepartureResponseItem and Ticket keys (and ReturnResponseItem for a return search), so a
        // caller must add those to the same argument bundle.
        TicketBookingFragment fragment = new TicketBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent here, but onCreateView reads them without a null check.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ticket_booking, container, false);

        // The device's secure Android ID is sent as the device identifier on each train-location
        // request made from the route click listeners below.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The search, both routes and the ticket arrive as Serializable arguments. The departure
        // route must have at least one route part because index 0 is read unchecked, and the
        // return route may be null on a one-way search.
        search = (Search) getArguments().getSerializable("SearchValues");
        departureResponseItem = (GetRouteRequest) getArguments().getSerializable("DepartureResponseItem");
        returnResponseItem = (GetRouteRequest) getArguments().getSerializable("ReturnResponseItem");
        ticket = (Ticket) getArguments().getSerializable("Ticket");
        apiService = ApiUtils.getAPIService();
        database = new Database(MyApplication.getAppContext());
        // A Google Pay client for the production environment. Both the readiness check and
        // loadPaymentData go through this one instance.
        mPaymentsClient =
                Wallet.getPaymentsClient(
                        getContext(),
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                                .build());
        myTicketDetails = new MyTicketDetails();
        seatPreference = new SeatPreference();
        // Both requests start before the views below are looked up. Their callbacks write
        // pwg_disable, so they rely on running after this method has returned and that field is
        // set.
        getPayLaterStatus();
        isReadyToPay();
        setupToolbar();

        // Five minutes with one tick per second. Each tick replaces the progress message, and
        // onFinish closes the dialog if the booking has not answered by then.
        countDownTimer = new CountDownTimer(300000,1000) {
            @Override
            public void onTick(long l) {
                // Integer division splits the remaining time. For example, 125000 ms gives 125
                // seconds, then 2 minutes and 5 seconds, and the message shows "02:05".
                int secondsLeft = (int) (l/1000);
                int minutes = secondsLeft / 60;
                int seconds = secondsLeft % 60;
                String countdownText = String.format("%02d:%02d",minutes,seconds);
                mProgressDialog.setMessage("Processing payment " + countdownText + "...");
            }

            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
            }
        };

        ticket_type = (CustomTextView) v.findViewById(R.id.ticket_type);
        ticket_desc = (CustomTextView) v.findViewById(R.id.ticket_desc);
        ticket_price = (CustomTextView) v.findViewById(R.id.ticket_price);

        normal_ticket_price = (CustomTextView) v.findViewById(R.id.normal_ticket_price);
        old_price = (CustomTextView) v.findViewById(R.id.old_price);
        actual_saving = (CustomTextView) v.findViewById(R.id.actual_saving);
        trainai_badge = (CustomTextView) v.findViewById(R.id.trainai_badge);

        out_dep_station_name = (CustomTextView) v.findViewById(R.id.out_dep_station_name);
        out_dep_time = (CustomTextView) v.findViewById(R.id.out_dep_time);
        out_dep_date = (CustomTextView) v.findViewById(R.id.out_dep_date);
        out_arrival_station_name = (CustomTextView) v.findViewById(R.id.out_arrival_station_name);
        out_arrival_time = (CustomTextView) v.findViewById(R.id.out_arrival_time);
        out_arrival_date = (CustomTextView) v.findViewById(R.id.out_arrival_date);
        out_change_at = (CustomTextView) v.findViewById(R.id.out_change_at);
        out_duration = (CustomTextView) v.findViewById(R.id.out_duration);
        out_number_of_changes = (CustomTextView) v.findViewById(R.id.out_number_of_changes);
        trainai_info_icon = (ImageView) v.findViewById(R.id.trainai_info_icon);
        print_from_a_ticket_machine = (CustomTextView) v.findViewById(R.id.print_from_a_ticket_machine);


        outbound_layout = (RelativeLayout) v.findViewById(R.id.outbound_layout);
        return_layout = (RelativeLayout) v.findViewById(R.id.return_layout);

        return_dep_station_name = (CustomTextView) v.findViewById(R.id.return_dep_station_name);
        return_dep_time = (CustomTextView) v.findViewById(R.id.return_dep_time);
        return_dep_date = (CustomTextView) v.findViewById(R.id.return_dep_date);
        return_arrival_station_name = (CustomTextView) v.findViewById(R.id.return_arrival_station_name);
        return_arrival_time = (CustomTextView) v.findViewById(R.id.return_arrival_time);
        return_arrival_date = (CustomTextView) v.findViewById(R.id.return_arrival_date);
        return_change_at = (CustomTextView) v.findViewById(R.id.return_change_at);
        return_duration = (CustomTextView) v.findViewById(R.id.return_duration);
        return_number_of_changes = (CustomTextView) v.findViewById(R.id.return_number_of_changes);

        adult_number = (CustomTextView) v.findViewById(R.id.adult_number);
        child_number = (CustomTextView) v.findViewById(R.id.child_number);
        seat_preference_txt = (CustomTextView) v.findViewById(R.id.seat_preference_txt);
        seat_preference_btn = (ImageView) v.findViewById(R.id.seat_preference_btn);
        details_ticket_price = (CustomTextView) v.findViewById(R.id.details_ticket_price);
        details_booking_fee = (CustomTextView) v.findViewById(R.id.details_booking_fee);
        details_trainai_fee = (CustomTextView) v.findViewById(R.id.details_trainai_fee);
        details_trainai_fee_txt = (CustomTextView) v.findViewById(R.id.details_trainai_fee_txt);
        total_price = (CustomTextView) v.findViewById(R.id.total_price);
        total_price_saving = (CustomTextView) v.findViewById(R.id.total_price_saving);

        pay_by_card_btn = (RelativeLayout) v.findViewById(R.id.pay_by_card_btn);
        pay_later_btn = (RelativeLayout) v.findViewById(R.id.pay_later_btn);
        seat_preference = (RelativeLayout) v.findViewById(R.id.seat_preference);

        mPayWithGoogleButton = v.findViewById(R.id.pwg_btn);
        pwg_disable = (RelativeLayout) v.findViewById(R.id.pwg_disable);

        national_rail_conditions = (CustomTextView) v.findViewById(R.id.national_rail_conditions);
        privacy_policy = (CustomTextView) v.findViewById(R.id.privacy_policy);

        discount_code_layout = (RelativeLayout) v.findViewById(R.id.discount_code_layout);
        discountCodeEditTxt = (EditText) v.findViewById(R.id.discount_code_edit_txt);

        // Made visible first and then set again by the ticket branch below: shown for TrainAi
        // tickets and hidden for others.
        discount_code_layout.setVisibility(View.VISIBLE);

        String departure = search.getFromStationName();
        String arrival = search.getToStationName();

        ticket_type.setText(ticket.getDetails().getType());


        // The ticket price is cut to an int and passed as a string to Utils.insertDecPoint. The
        // same value is reused for the details row further down.
        price = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));
        // TrainAi tickets show the additional info, a struck-through equivalent price, the saving
        // and a badge. Other tickets show the description and only the plain price.
        if(ticket.getIsTrainAi()) {

            ticket_desc.setText(ticket.getDetails().getAdditionalInfo());
            ticket_price.setText("£" + price);


            equivalent_price = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getEquivalentPrice().intValue()));
            saving = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getActualSaving().intValue()));
            // A saving whose formatted text begins with a dot gets a leading zero, so ".50"
            // becomes "0.50" before it is shown with the pound sign.
            if (saving.startsWith(".")) {
                saving = new StringBuilder(saving).insert(0, "0").toString();
            }
            old_price.setText("£" + equivalent_price);
            actual_saving.setText("You Save £" + saving);
            total_price_saving.setText("You Save £" + saving);
            // The strike-through flag is OR'ed into the existing paint flags so other flags on the
            // view are kept.
            old_price.setPaintFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            trainai_badge.setVisibility(View.VISIBLE);
            normal_ticket_price.setVisibility(View.GONE);
            discount_code_layout.setVisibility(View.VISIBLE);
        } else{
            ticket_desc.setText(ticket.getDetails().getDescription());
            old_price.setText("");
            actual_saving.setText("");
            total_price_saving.setText("");
            ticket_price.setText("");

            normal_ticket_price.setVisibility(View.VISIBLE);
            normal_ticket_price.setText("£"+price);
            trainai_badge.setVisibility(View.INVISIBLE);
            discount_code_layout.setVisibility(View.GONE);
        }

        // The first leg gives the departure station, time and date, and the last leg gives the
        // arrival. With one leg, both come from index 0.
        out_route_parts_size=departureResponseItem.getRouteParts().size();

        try {
            // Both server dates are reformatted into the short-month display format. If either
            // fails to parse, the exception is only printed and that field keeps its previous
            // value, null on first creation.
            out_dep_date_formatted = Utils.onlyDateShortMonthFormat.format(Utils.serverDateFormat.parse(departureResponseItem.getRouteParts().get(0).getDepartureDatetime()));
            out_arrival_date_formatted = Utils.onlyDateShortMonthFormat.format(Utils.serverDateFormat.parse(departureResponseItem.getRouteParts().get(out_route_parts_size - 1).getArrivalDatetime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        out_dep_station_name.setText(departureResponseItem.getRouteParts().get(0).getFromPointName());
        out_dep_time.setText(departureResponseItem.getRouteParts().get(0).getDepartureTime());
        out_dep_date.setText(out_dep_date_formatted);
        out_arrival_station_name.setText(departureResponseItem.getRouteParts().get(out_route_parts_size - 1).getToPointName());
        out_arrival_time.setText(departureResponseItem.getRouteParts().get(out_route_parts_size - 1).getArrivalTime());
        out_arrival_date.setText(out_arrival_date_formatted);

        //Setting OUT changes station name
        if (out_route_parts_size > 1) {
            departurechanges = "\t\t\t-";
            if (departureResponseItem.getRouteParts().get(1).getFromPointName() != null) {
                departurechanges = departureResponseItem.getRouteParts().get(1).getFromPointName();
                // Names of 20 characters or more are cut to their first 20 and get "...", so even
                // a name of exactly 20 characters gains the suffix.
                if (departurechanges.length() >= 20) {
                    String departurename = departurechanges.substring(0, 20);
                    departurename = departurename + "...";
                    departurechanges=departurename;
                }
            }
            // Starts at index 2 because index 1 already seeded the list above. A three-leg route,
            // for example, adds one more line for leg 2.
            for (int i = 2; i < out_route_parts_size; i++) {
                if (departureResponseItem.getRouteParts().get(i).getFromPointName() != null) {
                    String change = departureResponseItem.getRouteParts().get(i).getFromPointName();
                    if (change.length() >= 20) {
                        change = change.substring(0, 20);
                        change = change + "...";
                        departurechanges=departurechanges+"\n"+change;
                    }
                    else{
                        departurechanges=departurechanges+"\n"+change;
                    }
                }
                else{
                    departurechanges=departurechanges+"\n"+"-";
                }
            }

            out_change_at.setText(departurechanges);
        } else {
            out_change_at.setText("\t\t\t-");
        }

        //Setting OUT duration time
        String out_hours_from_server = "--";
        String out_mins_from_server = "--";
        try {
            out_hours_from_server = departureResponseItem.getDuration().substring(0, 2);
            out_mins_from_server = departureResponseItem.getDuration().substring(3, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String out_hours_formatted = "--";
        String out_mins_formatted = "--";
        // A leading zero is dropped and the unit is singular only for "01". So "02" gives "2hrs",
        // "01" gives "1hr" and "12" gives "12hrs", while "--" has no leading zero and gives
        // "--hrs".
        if (out_hours_from_server.startsWith("0")) {
            if (!out_hours_from_server.equals("01")) {
                out_hours_formatted = out_hours_from_server.substring(1) + "hrs";
            } else {
                out_hours_formatted = out_hours_from_server.substring(1) + "hr";
            }
        } else {
            out_hours_formatted = out_hours_from_server + "hrs";
        }

        // Minutes follow the same rule: "05" gives "5mins", "01" gives "1min", "00" gives "0mins"
        // and "30" gives "30mins".
        if (out_mins_from_server.startsWith("0")) {
            if (!out_mins_from_server.equals("01")) {
                out_mins_formatted = out_mins_from_server.substring(1) + "mins";
            } else {
                out_mins_formatted = out_mins_from_server.substring(1) + "min";
            }
        } else {
            out_mins_formatted = out_mins_from_server + "mins";
        }

        out_duration_time_formatted = out_hours_formatted + " " + out_mins_formatted;
        // When there are no hours, only the minutes are shown, so "00:45" displays as "45mins" and
        // not as "0hrs 45mins".
        if(out_hours_formatted.equals("0hrs")){
            out_duration_time_formatted = out_mins_formatted;
        }

        out_duration.setText(out_duration_time_formatted);

        //Setting OUT number of changes text
        out_no_of_changes = "--";
        try {
            // The number of changes is one less than the number of legs. One leg gives "0" and
            // shows "Direct", two legs show "1 Change" and four legs show "3 Changes".
            out_no_of_changes = String.valueOf(out_route_parts_size - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (out_no_of_changes.equals("0")) {
            out_number_of_changes.setText("Direct");
        } else if (out_no_of_changes.equals("1")) {
            out_number_of_changes.setText("1 Change");
        } else {
            out_number_of_changes.setText(out_no_of_changes + " Changes");
        }

        //Setting count of adult and children
        if(search.getAdults()==0){
            adult_number.setText("");
        }
        else if(search.getAdults()==1){
            adult_number.setText("1 Adult");
        }
        else{
            adult_number.setText(search.getAdults()+" Adults");
        }


        if (search.getChildren()==0) {
            child_number.setText("");
        }
        else if(search.getChildren()==1){
            child_number.setText(", 1 Child");}
        else{
            child_number.setText(", "+search.getChildren() + " Children");
        }

        // Advance tickets default to "Any Seat" and other tickets to "No reservation". The label
        // and the preference object are set together so the two never disagree.
        if(ticket.getIsAdvance()){
            seat_preference_txt.setText("Any Seat");
            seatPreference.setPosition("Any Seat");
        }else{
            seat_preference_txt.setText("No reservation");
            seatPreference.setPosition("No reservation");
        }

        // The route's time-of-departure availability message is appended after the label text
        // already in the layout, separated by a space.
        print_from_a_ticket_machine.setText(String.format("%s %s", print_from_a_ticket_machine.getText().toString(), departureResponseItem.getDepartureTodAvailableMessage()));

        // Advance tickets offer three seat options and other tickets offer four, with "No
        // reservation" first. The dialog's item index is read back into the same array, so the
        // list order and the stored value stay matched.
        seat_preference.setOnClickListener(v1 -> {
            String[] whichSeat;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialogview = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null, false);
            ListView listView = (ListView)dialogview.findViewById(R.id.custom_list);

            if(ticket.getIsAdvance()){
                whichSeat = new String[]{"Any Seat", "Aisle Seat", "Window Seat"};
            }else{
                whichSeat=new String[]{"No reservation", "Any Seat", "Aisle Seat", "Window Seat"};
            }

            CustomListAdapterDialog customListAdapterDialog = new CustomListAdapterDialog(getContext(), whichSeat);
            listView.setAdapter(customListAdapterDialog);

            //Select which seat
            builder.setAdapter(customListAdapterDialog, (dialog, which) -> {
                // which is the tapped row. For a non-advance ticket, which = 2 picks "Aisle Seat",
                // and that string updates both the label and seatPreference.
                seat_value = whichSeat[which];
                seat_preference_txt.setText(seat_value);
                seatPreference.setPosition(seat_value);
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.show();

        });

        // Input is upper-cased as it is typed, and both booking paths also call toUpperCase on the
        // text when they send it.
        discountCodeEditTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The regular font is used while the field is empty and the extra-bold font once it holds
        // text. Both faces are loaded from assets once, when the watcher is created.
        discountCodeEditTxt.addTextChangedListener(new TextWatcher() {
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Nunito-Regular.ttf");
            Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "Nunito-ExtraBold.ttf");

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit, so it sees the old text. onTextChanged runs after and sees
                // the new text, which is why the final typeface matches what is on screen.
                if(discountCodeEditTxt.getText().toString().length()==0){
                    discountCodeEditTxt.setTypeface(font);
                }
                else{
                    discountCodeEditTxt.setTypeface(font_bold);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(discountCodeEditTxt.getText().toString().length()==0){
                    discountCodeEditTxt.setTypeface(font);
                }
                else{
                    discountCodeEditTxt.setTypeface(font_bold);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any editor action hides the keyboard and drops focus. Returning false leaves the action
        // unconsumed, so the default handling still runs.
        discountCodeEditTxt.setOnEditorActionListener((v2, actionId, event) -> {
            hideSoftKeyboard(getActivity(), v2);
            discountCodeEditTxt.clearFocus();
            return false;
        });

        // Both values keep "0.00" if the price breakdown throws. The booking fee goes to
        // insertDecPoint as its full string, while the total is first cut to an int.
        String booking_fee = "0.00"; String total_price_value = "0.00";

        try {
            booking_fee = Utils.insertDecPoint(ticket.getPriceBreakdown().getBookingFee().toString());
            total_price_value = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTotal().intValue()));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            total_price_value = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTotal().intValue()));
        }catch (Exception e){
            e.printStackTrace();
        }

        details_ticket_price.setText("£"+price);
        details_booking_fee.setText("£"+booking_fee);
        total_price.setText("£"+total_price_value);

        // The TrainAi fee rows are shown only for TrainAi tickets. For other tickets they keep
        // whatever visibility the layout gives them.
        if(ticket.getIsTrainAi()){
            details_trainai_fee.setVisibility(View.VISIBLE);
            details_trainai_fee_txt.setVisibility(View.VISIBLE);
            String trainai_fee_value = "0";
            try {
                trainai_fee_value = ticket.getPriceBreakdown().getTrainAIFee().toString();
            }catch (Exception e){
                e.printStackTrace();
            }

            // The fee is treated as a count of hundredths. One digit gets "0.0" in front ("5"
            // becomes "0.05"), two digits get "0." ("50" becomes "0.50"), and longer values go to
            // insertDecPoint.
            if(trainai_fee_value!=null) {
                if (trainai_fee_value.length() == 1) {
                    trainai_fee_value = new StringBuilder(trainai_fee_value).insert(0, "0.0").toString();
                } else if (trainai_fee_value.length() == 2) {
                    trainai_fee_value = new StringBuilder(trainai_fee_value).insert(0, "0.").toString();
                } else {
                    trainai_fee_value = Utils.insertDecPoint(trainai_fee_value);
                }
            }
            details_trainai_fee.setText("£"+trainai_fee_value);
        }

        // A return search swaps the host's route icon for the double arrows and fills the return
        // card with the same date, change, duration and change-count rules used for the outbound
        // route.
        if (search.isReturn()) {

            ((SearchDetailActivity) getActivity()).changeFromIconTo(search.getFromStationName(), search.getToStationName(), R.drawable.ic_double_arrows);

            return_layout.setVisibility(View.VISIBLE);

            try {
                // returnResponseItem can be null. The exception is then printed and the size stays
                // -1.
                return_route_parts_size = returnResponseItem.getRouteParts().size();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                return_dep_date_formatted = Utils.onlyDateShortMonthFormat.format(Utils.serverDateFormat.parse(returnResponseItem.getRouteParts().get(0).getDepartureDatetime()));
                return_arrival_date_formatted = Utils.onlyDateShortMonthFormat.format(Utils.serverDateFormat.parse(returnResponseItem.getRouteParts().get(return_route_parts_size - 1).getArrivalDatetime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            return_dep_station_name.setText(returnResponseItem.getRouteParts().get(0).getFromPointName());
            return_dep_time.setText(returnResponseItem.getRouteParts().get(0).getDepartureTime());
            return_dep_date.setText(return_dep_date_formatted);
            return_arrival_station_name.setText(returnResponseItem.getRouteParts().get(return_route_parts_size - 1).getToPointName());
            return_arrival_time.setText(returnResponseItem.getRouteParts().get(return_route_parts_size - 1).getArrivalTime());
            return_arrival_date.setText(return_arrival_date_formatted);

            //Setting RETURN changes station name
            if (return_route_parts_size > 1) {
                returnchanges = "\t\t\t-";
                if (returnResponseItem.getRouteParts().get(1).getFromPointName() != null) {
                    returnchanges = returnResponseItem.getRouteParts().get(1).getFromPointName();
                    if (returnchanges.length() >= 20) {
                        String returnname = returnchanges.substring(0, 20);
                        returnname = returnname + "...";
                        returnchanges=returnname;
                    }
                }

                for (int i = 2; i < return_route_parts_size; i++) {
                    if (returnResponseItem.getRouteParts().get(i).getFromPointName() != null) {
                        String change = returnResponseItem.getRouteParts().get(i).getFromPointName();
                        if (change.length() >= 20) {
                            change = change.substring(0, 20);
                            change = change + "...";
                            returnchanges=returnchanges+"\n"+change;
                        }
                        else{
                            returnchanges=returnchanges+"\n"+change;
                        }
                    }
                    else{
                        returnchanges=returnchanges+"\n"+"-";
                    }
                }
                return_change_at.setText(returnchanges);
            } else {
                return_change_at.setText("\t\t\t-");
            }


            //Setting RETURN duration time
            String return_hours_from_server="--";
            String return_mins_from_server="--";
            // Uses the same fixed hour and minute positions as the outbound duration, falling back
            // to "--" when the string is too short.
            try{
                return_hours_from_server = returnResponseItem.getDuration().substring(0, 2);
                return_mins_from_server = returnResponseItem.getDuration().substring(3, 5);
            }catch(Exception e){
                e.printStackTrace();
            }

            String return_hours_formatted="--";
            String return_mins_formatted="--";
            if(return_hours_from_server.startsWith("0")){
                if(!return_hours_from_server.equals("01")){
                    return_hours_formatted=return_hours_from_server.substring(1)+"hrs";
                }
                else{
                    return_hours_formatted=return_hours_from_server.substring(1)+"hr";
                }
            }
            else{
                return_hours_formatted=return_hours_from_server+"hrs";
            }

            if(return_mins_from_server.startsWith("0")){
                if(!return_mins_from_server.equals("01")){
                    return_mins_formatted=return_mins_from_server.substring(1)+"mins";
                }
                else{
                    return_mins_formatted=return_mins_from_server.substring(1)+"min";
                }
            } else{
                return_mins_formatted=return_mins_from_server+"mins";
            }

            return_duration_time_formatted=return_hours_formatted+" "+return_mins_formatted;

            // As for the outbound trip, a "0hrs" hour part is dropped so only the minutes are
            // shown.
            if(return_hours_formatted.equals("0hrs")){
                return_duration_time_formatted=return_mins_formatted;
            }

            return_duration.setText(return_duration_time_formatted);

            //Setting RETURN number of changes text
            return_no_of_changes ="--";
            try {
                // Legs minus one, displayed as "Direct", "1 Change" or "N Changes" in the same way
                // as the outbound count.
                return_no_of_changes = String.valueOf(return_route_parts_size - 1);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (return_no_of_changes.equals("0")) {
                return_number_of_changes.setText("Direct");
            } else if (return_no_of_changes.equals("1")) {
                return_number_of_changes.setText("1 Change");
            } else {
                return_number_of_changes.setText(return_no_of_changes + " Changes");
            }
        }
        else
        {
            ((SearchDetailActivity) getActivity()).changeFromIconTo(departure, arrival,R.drawable.ic_from_white);
            return_layout.setVisibility(View.GONE);
        }


        // myTicketDetails gets the screen's already-formatted strings, not the raw server values,
        // so a ticket saved later shows the same dates, change list and duration seen here.
        myTicketDetails.setTicketsRequest(ticket);
        myTicketDetails.setReturnResponseItem(returnResponseItem);
        myTicketDetails.setDepartureResponseItem(departureResponseItem);
        myTicketDetails.setTicketDetailsType(ticket.getDetails().getType());
        myTicketDetails.setTicketDetailsDescription(ticket.getDetails().getDescription());
        myTicketDetails.setTicketDetailsAdditionalInfo(ticket.getDetails().getAdditionalInfo());
        myTicketDetails.setTrainAi(ticket.getIsTrainAi());
        myTicketDetails.setReturn(search.isReturn());
        myTicketDetails.setDepartureRouteFromPointName(departureResponseItem.getRouteParts().get(0).getFromPointName());
        myTicketDetails.setDepartureRouteTime(departureResponseItem.getRouteParts().get(0).getDepartureTime());
        myTicketDetails.setDepartureRouteDate(out_dep_date_formatted);
        myTicketDetails.setDepartureRouteToPointName(departureResponseItem.getRouteParts().get(out_route_parts_size-1).getToPointName());
        myTicketDetails.setDepartureRouteArrivalTime(departureResponseItem.getRouteParts().get(out_route_parts_size-1).getArrivalTime());
        myTicketDetails.setDepartureRouteArrivalDate(out_arrival_date_formatted);
        myTicketDetails.setDepartureRoutechanges(departurechanges);
        myTicketDetails.setDepartureRouteDuration(out_duration_time_formatted);
        myTicketDetails.setDepartureRouteNumberOfChanges(out_no_of_changes);

        String outbound_code = "", outbound_text = "";
        // The outbound type code and category description each default to "" when the first ticket
        // leg or its outbound part is missing.
        try {
            outbound_code = ticket.getTicketLegs().get(0).getOutbound().getTicketTypeCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            outbound_text = ticket.getTicketLegs().get(0).getOutbound().getCategoryCodeDescription();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        myTicketDetails.setOutboundCode(outbound_code);
        myTicketDetails.setOutboundCategoryCodeDescription(outbound_text);

        // Return fields are filled only for a return search. On a one-way search they stay unset
        // in the stored details.
        if(search.isReturn()){
            myTicketDetails.setReturnRouteFromPointName(returnResponseItem.getRouteParts().get(0).getFromPointName());
            myTicketDetails.setReturnRouteTime(returnResponseItem.getRouteParts().get(0).getDepartureTime());
            myTicketDetails.setReturnRouteDate(return_dep_date_formatted);
            myTicketDetails.setReturnRouteToPointName(returnResponseItem.getRouteParts().get(return_route_parts_size-1).getToPointName());
            myTicketDetails.setReturnRouteArrivalTime(returnResponseItem.getRouteParts().get(return_route_parts_size-1).getArrivalTime());
            myTicketDetails.setReturnRouteArrivalDate(return_arrival_date_formatted);
            myTicketDetails.setReturnRoutechanges(returnchanges);
            myTicketDetails.setReturnRouteDuration(return_duration_time_formatted);
            myTicketDetails.setReturnRouteNumberOfChanges(return_no_of_changes);

            String inbound_code = "", inbound_text = "";

            // The inbound code and description are read from the same first ticket leg as the
            // outbound ones, and each falls back to "" on failure.
            try {
                inbound_code = ticket.getTicketLegs().get(0).getInbound().getTicketTypeCode();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                inbound_text = ticket.getTicketLegs().get(0).getInbound().getCategoryCodeDescription();
            }catch (Exception e){
                e.printStackTrace();
            }

            myTicketDetails.setInboundCode(inbound_code);
            myTicketDetails.setInboundCategoryCodeDescription(inbound_text);
        }
        // The two labels are joined as shown, such as "1 Adult" and ", 2 Children" becoming "1
        // Adult, 2 Children". With zero adults the text starts with the comma.
        myTicketDetails.setTravellers(""+adult_number.getText()+child_number.getText());

        // Each route card asks for live locations for its own route. The session id is sent as an
        // empty string, and the final flag tells fetchTrainLocations whether to swap the station
        // names.
        outbound_layout.setOnClickListener(v12 -> fetchTrainLocations(search, myTicketDetails.getDepartureResponseItem(), android_id, Utils.requestId(), "", BuildConfig.VERSION_NAME, false));

        return_layout.setOnClickListener(v13 -> fetchTrainLocations(search, myTicketDetails.getReturnResponseItem(), android_id, Utils.requestId(), "", BuildConfig.VERSION_NAME, true));

        // The button is disabled at once to stop double taps. On the Google Pay branch it is
        // re-enabled in onResume after the payment sheet returns.
        mPayWithGoogleButton.setOnClickListener(v14 -> {
            mPayWithGoogleButton.setEnabled(false);
            // When Google Pay is ready, the pre-payment log is sent and the payment sheet is
            // opened. The result of the sheet goes to the host activity under
            // LOAD_PAYMENT_DATA_REQUEST_CODE.
            if(pwgAvailable){
                logPrePayment();
                payWithGoogle();
            }else{
                Toast.makeText(getContext(), "Pay with Google unavailable. Download Google Pay and register card." , Toast.LENGTH_LONG).show();
                // The fallback tries three targets in turn: the installed app's launch intent,
                // then a direct link, then a browser link. getLaunchIntentForPackage returns null
                // when the package is not installed, and that failure lands in the first catch.
                try{
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.google_pay_package_name)));
                }catch (Exception e){
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.google_pay_direct_link))));
                    }catch (ActivityNotFoundException ae){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.google_pay_browser_link))));
                    }
                }
                Utils.enterFromBottomTransition(getActivity());
                // Re-enabled here because no payment sheet was opened on this branch to bring the
                // user back through onResume.
                mPayWithGoogleButton.setEnabled(true);
            }
        });

        // The branches mirror setOverlayVisibility. A missing status shows "unavailable", a
        // rejected status shows its message, an unstarted process opens the sign-up screen, and an
        // approved process with an eligible ticket opens the pay-later payment screen. Any other
        // state shows the server's message.
        pay_later_btn.setOnClickListener(v15 -> {
            logPrePayment();
            if(payLaterStatus != null){
                if(!payLaterStatus.isRejected()){
                    if (!payLaterStatus.isProcessStarted()) {
                        showPayLaterActivity(payLaterStatus);
                    } else if (payLaterStatus.isProcessStarted() && payLaterStatus.isApproved() && payLaterStatus.isTicketEligible()) {
                        showPayLaterPaymentActivity(payLaterStatus);
                    }else {
                        showPayLaterInformationDialog(payLaterStatus.getMessage());
                    }
                }else{
                    showPayLaterInformationDialog(payLaterStatus.getMessage());
                }
            } else{
                // No status arrived, so the overlay is shown again before the unavailable message
                // appears.
                pwg_disable.setVisibility(View.VISIBLE);
                showPayLaterInformationDialog("Travel now pay later is currently unavailable. Please try again in a few minutes.");
            }
        });


        // The card screen receives everything needed to build the booking: the search, both
        // routes, the ticket, the seat preference, the upper-cased discount code and
        // myTicketDetails. The card it collects comes back through the host's cardDetail() in
        // onResume.
        pay_by_card_btn.setOnClickListener(v16 -> {
            pay_by_card_btn.setEnabled(false);
            Intent intent1 = new Intent(MyApplication.getAppContext(), PayByCardActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("SearchValues", search);
            bundle1.putSerializable("DepartureResponseItem", departureResponseItem);
            bundle1.putSerializable("ReturnResponseItem", returnResponseItem);
            bundle1.putSerializable("Ticket", ticket);
            bundle1.putSerializable("SeatPreference", seatPreference);
            bundle1.putString("ticket_id", ticket.getTicketId());
            bundle1.putString("discount_code", discountCodeEditTxt.getText().toString().toUpperCase());
            bundle1.putSerializable("myticketdetails", myTicketDetails);
            intent1.putExtras(bundle1);

            startActivity(intent1);
            Utils.enterFromBottomTransition(getActivity());
            pay_by_card_btn.setEnabled(true);
        });

        trainai_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // For non-TrainAi tickets, each leg's ticket description is passed under the
                // OUTBOUND_CODE or INBOUND_CODE extra, and only when that leg's type code is
                // non-null. The inbound leg is checked only on a return search.
                if(!ticket.getIsTrainAi()){
                Intent intent1 = new Intent(getContext(), NormalTicketDetailActivity.class);
                if(ticket.getTicketLegs().get(0).getOutbound().getTicketTypeCode() != null){
                    intent1.putExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE", ticket.getTicketLegs().get(0).getOutbound().getTicketDescription());
                }
                    if(search.isReturn()) {
                        if (ticket.getTicketLegs().get(0).getInbound().getTicketTypeCode() != null) {
                            intent1.putExtra("com.dorrevik.trainai.fragments.INBOUND_CODE", ticket.getTicketLegs().get(0).getInbound().getTicketDescription());
                        }
                    }
                    startActivity(intent1);
                    Utils.enterFromBottomTransition(getActivity());
            }else{
                    // TrainAi tickets open their own detail screen with the full ticket, the
                    // search and both routes, not just the descriptions.
                    Intent intent1 = new Intent(getContext(), TrainAiTicketDetailActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("Ticket", ticket);
                    bundle1.putSerializable("SearchValues", search);
                    bundle1.putSerializable("DepartureResponseItem", departureResponseItem);
                    bundle1.putSerializable("ReturnResponseItem", returnResponseItem);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    Utils.enterFromBottomTransition(getActivity());
                }
            }
        });
        national_rail_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the conditions document in whatever app handles a VIEW intent for that
                // address.
                Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/pages/nrcoc.pdf"));
                startActivity(intent);
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in an app that handles a VIEW intent and plays the shared
                // enter-from-bottom transition.
                Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example/pages/terms.html"));
                startActivity(intent);
                Utils.enterFromBottomTransition(getActivity());
            }
        });

        return v;
    }

    /**
     * Briefly shows a press ripple on a view without a real touch. It does so only on API 21 and
     * above, and only when the background is a RippleDrawable. Any failure is printed and ignored.
     */
    protected void forceRippleAnimation(View v){
        try {
            Drawable drw = v.getBackground();
            if (Build.VERSION.SDK_INT >= 21) {
                if (drw instanceof RippleDrawable) {
                    final RippleDrawable rippleDrawable = (RippleDrawable) drw;
                    // Setting the pressed and enabled states starts the ripple, and the delayed
                    // reset to an empty state set releases it after 200 ms.
                    rippleDrawable.setState(new int[] {
                            android.R.attr.state_pressed,
                            android.R.attr.state_enabled
                    });
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rippleDrawable.setState(new int[] {});
                        }
                    }, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay and flashes the pay-later button only in the two states where a tap would
     * open a pay-later screen: process not started, or started, approved and ticket eligible.
     * Every other state, including a null status, shows the overlay.
     */
    private void setOverlayVisibility(){
        if(payLaterStatus != null){
            if(!payLaterStatus.isRejected()) {
                if (!payLaterStatus.isProcessStarted()) {
                    pwg_disable.setVisibility(View.GONE);
                    forceRippleAnimation(pay_later_btn);
                } else if (payLaterStatus.isProcessStarted() && payLaterStatus.isApproved() && payLaterStatus.isTicketEligible()) {
                    pwg_disable.setVisibility(View.GONE);
                    forceRippleAnimation(pay_later_btn);
                } else {
                    pwg_disable.setVisibility(View.VISIBLE);
                }
            }
            else{
                pwg_disable.setVisibility(View.VISIBLE);
            }
        }
        else{
            pwg_disable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way to close it. Its click listener is
     * attached in onShow because getButton returns the button only after the dialog has been
     * shown.
     */
    public void showPayLaterInformationDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View paylater_dialog_view = inflater.inflate(R.layout.dialog_paylater_information,null);
        CustomTextView messageTxt = (CustomTextView) paylater_dialog_view.findViewById(R.id.message);
        messageTxt.setText(message);
        builder.setView(paylater_dialog_view);
        builder.setPositiveButton("OK",null);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(dialog12 -> {
            Button okButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(view -> mAlertDialog.dismiss());
        });

        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Sends the device id, session id, version, stored pay-later session id and ticket id. Only a
     * successful response sets payLaterStatus and updates the overlay, so a failure leaves the
     * status null.
     */
    private void getPayLaterStatus(){
        showProgressDialog("Loading ...");
        String payLaterSessionId = getPayLaterSessionId();
        APIHelper.enqueueWithoutRetry(apiService.getPayLaterStatus(new PayLaterStatusRequest(search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion(), payLaterSessionId, ticket.getTicketId())), new Callback<PayLaterStatusResponse>() {
                    @Override
                    public void onResponse(Call<PayLaterStatusResponse> call, Response<PayLaterStatusResponse> response) {
                        // The progress dialog is dismissed first on every outcome, which also
                        // closes it for the token request started alongside.
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            payLaterStatus = response.body();
                            setOverlayVisibility();
                        }
                        else{
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayLaterStatusResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Returns null when no pay-later session id has been saved in this private preferences file,
     * and that null is sent as it is in the status request.
     */
    private String getPayLaterSessionId(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.dorrevik.trainai.helpers.PAY_LATER_SESSION", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID", null);
    }

    /**
     * Passes only the search and the status to the pay-later sign-up screen. The ticket and route
     * are not needed there.
     */
    private void showPayLaterActivity(PayLaterStatusResponse payLaterStatusResponse) {
        Intent intent = new Intent(MyApplication.getAppContext(), PayLaterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SearchValues", search);
        bundle.putSerializable(PayLaterStatusResponse.KEY, payLaterStatusResponse);
        intent.putExtras(bundle);
        startActivity(intent);
        Utils.enterFromBottomTransition(getActivity());
    }

    /**
     * Passes the same booking data as the card path, plus the pay-later status, so
     * PayLaterTicketBookingActivity can complete the booking itself.
     */
    private void showPayLaterPaymentActivity(PayLaterStatusResponse payLaterStatusResponse) {
        Intent intent = new Intent(MyApplication.getAppContext(), PayLaterTicketBookingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Ticket", ticket);
        bundle.putSerializable("SearchValues", search);
        bundle.putSerializable(PayLaterStatusResponse.KEY, payLaterStatusResponse);
        bundle.putSerializable("DepartureResponseItem", departureResponseItem);
        bundle.putSerializable("ReturnResponseItem", returnResponseItem);
        bundle.putSerializable("SeatPreference", seatPreference);
        bundle.putString("discount_code", discountCodeEditTxt.getText().toString().toUpperCase());
        bundle.putSerializable("myticketdetails", myTicketDetails);
        intent.putExtras(bundle);
        startActivity(intent);
        Utils.enterFromBottomTransition(getActivity());
    }

    /**
     * Sets the host activity's toolbar title. Because it casts to SearchDetailActivity, it runs
     * only while attached to that host.
     */
    @Override
    public void setupToolbar() {
        ((SearchDetailActivity) getActivity()).changeToolbarTitle(getString(R.string.ticketBooking));
    }

    /**
     * Builds the payment request and lets AutoResolveHelper show the payment sheet on the host
     * activity. The result returns to that activity's onActivityResult, not to this fragment.
     */
    private void payWithGoogle() {
        PaymentDataRequest request = createPaymentDataRequest();
        if (request != null) {
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request), getActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * A successful token response stores the gateway key and then asks the Google Pay client
     * whether tokenized cards can be used. A failed response or a network failure only logs,
     * leaving pwgAvailable false.
     */
    private void isReadyToPay(){
        showProgressDialog("Loading...");
        APIHelper.enqueueWithoutRetry(apiService.getPaymentToken(new PaymentTokenRequest(search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion())), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProgressDialog();
                if(response.isSuccessful()){
                    publishable_key = response.body();
                    IsReadyToPayRequest request =
                            IsReadyToPayRequest.newBuilder()
                                    .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                                    .build();
                    // The readiness check runs only after publishable_key is set, so any path that
                    // makes pwgAvailable true has already stored the key that
                    // createTokenizationParameters needs.
                    Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
                    task.addOnCompleteListener(
                            new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    try {
                                        boolean result = task.getResult(ApiException.class);
                                        // Either result marks Google Pay as available and hides
                                        // the overlay. Only an ApiException from getResult leaves
                                        // pwgAvailable unchanged.
                                        if (result == true) {
                                            pwgAvailable = true;
                                            pwg_disable.setVisibility(View.GONE);
                                        } else {
                                            pwgAvailable = true;
                                            pwg_disable.setVisibility(View.GONE);
                                        }
                                    } catch (ApiException exception) {
                                        Log.e("isReadyTopay","Exception: " + exception.getLocalizedMessage());
                                    }
                                }
                            });
                }else{
                    Log.e("isReadyToPay","Response not successful");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("getToken OnFail",String.valueOf(t.getMessage()));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fire-and-forget: the response body is ignored, and failure only logs and closes the dialog,
     * so the payment flows go ahead whatever this call returns.
     */
    private void logPrePayment(){
        showProgressDialog("Loading...");
        APIHelper.enqueueWithoutRetry(apiService.logPrePayment(new PrePaymentRequest(search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion())), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProgressDialog();
                if(!response.isSuccessful()){
                    Log.e("logPrePayment","Response not successful");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("logPrePayment OnFail",String.valueOf(t.getMessage()));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Card data is tokenized by the named payment gateway using publishable_key, which the token
     * request must have filled before this is built.
     */
    private PaymentMethodTokenizationParameters createTokenizationParameters() {
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway", "stripe")
                .addParameter("stripe:publishableKey", publishable_key)
                .addParameter("stripe:version", "5.1.1")
                .build();
    }

    /**
     * A final-priced GBP request for tokenized cards from four card networks that requires a phone
     * number and a billing address. The price comes from the ticket's total, not the discounted
     * amount, because discount codes are applied only when booking.
     */
    private PaymentDataRequest createPaymentDataRequest() {
        PaymentDataRequest.Builder request = PaymentDataRequest.newBuilder()
                .setTransactionInfo(
                        TransactionInfo.newBuilder()
                                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                .setTotalPrice(Utils.insertDecPoint(ticket.getPriceBreakdown().getTotal().toString()))
                                .setCurrencyCode("GBP")
                                .build())
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .setPhoneNumberRequired(true)
                .setCardRequirements(
                        CardRequirements.newBuilder().addAllowedCardNetworks(Arrays.asList(
                                WalletConstants.CARD_NETWORK_AMEX,
                                WalletConstants.CARD_NETWORK_DISCOVER,
                                WalletConstants.CARD_NETWORK_VISA,
                                WalletConstants.CARD_NETWORK_MASTERCARD))
                                .setBillingAddressRequired(true)
                                .build());

        request.setPaymentMethodTokenizationParameters(createTokenizationParameters());
        return request.build();
    }

    /**
     * Books the tickets with a card token and the customer details. The outbound route id is
     * always sent, and the return id is sent only for return searches (otherwise ""). The discount
     * code is read from the field at call time.
     */
    public void chargeToken(String token, CustomerDetails customerDetails){
        String outboundRouteId = departureResponseItem.getRouteId();
        String discountCode = discountCodeEditTxt.getText().toString().toUpperCase();
        // returnRouteId is a field, so it is set only on this branch and keeps "" for one-way
        // searches.
        if(search.isReturn()){
            returnRouteId = returnResponseItem.getRouteId();
        }
        BookDetails bookDetails = new BookDetails(outboundRouteId, returnRouteId, token, customerDetails, discountCode, search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
        // Enqueued directly, not through APIHelper.enqueueWithoutRetry like the other requests, so
        // the outcome shows only in these two callbacks.
        apiService.bookTickets(bookDetails).enqueue(new Callback<BookTickets>() {
            @Override
            public void onResponse(Call<BookTickets> call, Response<BookTickets> response) {
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    // A successful status with an empty body is treated as a failed payment.
                    if (response.body() == null) {
                        failedPaymentDialog();
                    } else {
                        BookTickets bookTickets = response.body();
                        PriceBreakdown priceBreakdown = bookTickets.getPriceBreakdown();
                        // Storing the ticket and the saving sits in its own try, so an error here
                        // is only printed and the receipt dialog below still shows.
                        try{
                            String bookingRef = bookTickets.getBookingReference();
                            List<OutboundReservation> outboundReservation = bookTickets.getOutboundReservations();
                            List<InboundReservation> inboundReservation = bookTickets.getInboundReservations();
                            TicketDetail ticketDetail = new TicketDetail();
                            Calendar c = Calendar.getInstance();

                            myTicketDetails.setBookingReferenceCode(bookingRef);
                            myTicketDetails.setOutboundReservations(outboundReservation);
                            myTicketDetails.setInboundReservations(inboundReservation);
                            myTicketDetails.setPriceBreakdown(priceBreakdown);
                            // If the server reserved no seat in either direction (an absent
                            // list counts as none, as for a single journey's inbound), the stored
                            // preference reads "No reservation" whatever the user picked.
                            if((outboundReservation == null || outboundReservation.size() == 0) && (inboundReservation == null || inboundReservation.size() == 0)) {
                                myTicketDetails.setSeatPreference(new SeatPreference("No reservation"));
                            }else{
                                myTicketDetails.setSeatPreference(seatPreference);
                            }

                            // The whole MyTicketDetails object, now with booking reference,
                            // reservations, price breakdown and seat preference, is saved as one
                            // JSON string against the booking reference.
                            String ticketDetailJson = new Gson().toJson(myTicketDetails);


                            // The stored date is the device's current time in the server date
                            // format, not a time from the response.
                            ticketDetail.setDate(Utils.serverDateFormat.format(c.getTime()));
                            ticketDetail.setDetails(ticketDetailJson);
                            ticketDetail.setBookingRef(bookingRef);
                            database.addTicketDetail(ticketDetail);
                            // Only TrainAi bookings record a saving. All amounts come from the
                            // booking response's price breakdown, and the entry is dated by month
                            // and year.
                            if (ticket.getIsTrainAi()) {
                                MoneySaved moneySaved = new MoneySaved();
                                moneySaved.setTicketDescription(ticket.getDetails().getDescription());
                                moneySaved.setEquivalentPrice(response.body().getPriceBreakdown().getEquivalentPrice());
                                moneySaved.setTrainAiPrice(response.body().getPriceBreakdown().getTicketPrice());
                                moneySaved.setActualSaving(response.body().getPriceBreakdown().getActualSaving());
                                moneySaved.setPercentageSaving(response.body().getPriceBreakdown().getPercentageSaving());
                                Calendar orderDate = Calendar.getInstance();
                                moneySaved.setDate(Utils.monthYearFormat.format(orderDate.getTime()));
                                database.addMoneySaved(moneySaved);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The receipt uses the price breakdown returned by the booking, not the
                        // quoted ticket, so the figures match what was charged.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_successful_payment, null);
                        CustomTextView ticket_price = (CustomTextView) dialogView.findViewById(R.id.ticket_price);
                        CustomTextView booking_fee = (CustomTextView) dialogView.findViewById(R.id.booking_fee);
                        CustomTextView trainai_fee_txt = (CustomTextView) dialogView.findViewById(R.id.trainai_fee_txt);
                        CustomTextView trainai_fee = (CustomTextView) dialogView.findViewById(R.id.trainai_fee);
                        CustomTextView discount_txt = (CustomTextView) dialogView.findViewById(R.id.discount_txt);
                        CustomTextView discount = (CustomTextView) dialogView.findViewById(R.id.discount);

                        CustomTextView total_price_value = (CustomTextView) dialogView.findViewById(R.id.total_price_value);
                        CustomTextView actual_saving = (CustomTextView) dialogView.findViewById(R.id.actual_saving);

                        ticket_price.setText("£"+Utils.insertDecPoint(priceBreakdown.getTicketPrice().toString()));
                        booking_fee.setText("£"+Utils.insertDecPoint(priceBreakdown.getBookingFee().toString()));
                        total_price_value.setText("£"+Utils.insertDecPoint(priceBreakdown.getTotal().toString()));

                        if(ticket.getIsTrainAi()){
                            trainai_fee_txt.setVisibility(View.VISIBLE);
                            trainai_fee.setVisibility(View.VISIBLE);
                            actual_saving.setVisibility(View.VISIBLE);
                            actual_saving.setText("You Saved £"+Utils.insertDecPoint(priceBreakdown.getActualSaving().toString()));
                            String trainai_fee_value = "0";
                            try{
                                trainai_fee_value = priceBreakdown.getTrainAIFee().toString();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if(trainai_fee_value!=null) {
                                if (trainai_fee_value.length() == 1) {
                                    trainai_fee_value = new StringBuilder(trainai_fee_value).insert(0, "0.0").toString();
                                } else if (trainai_fee_value.length() == 2) {
                                    trainai_fee_value = new StringBuilder(trainai_fee_value).insert(0, "0.").toString();
                                } else {
                                    trainai_fee_value = Utils.insertDecPoint(trainai_fee_value);
                                }
                            }

                            trainai_fee.setText("£"+trainai_fee_value);
                        }
                        else{
                            trainai_fee_txt.setVisibility(View.GONE);
                            trainai_fee.setVisibility(View.GONE);
                            actual_saving.setVisibility(View.GONE);
                        }

                        // A discount of "0" hides both rows. Other values use the same hundredths
                        // rule as the fee, so "5" becomes "- £0.05" and "75" becomes "- £0.75".
                        String discount_price = "";
                        try{
                            discount_price = priceBreakdown.getDiscount().toString();
                        }catch (Exception e){
                            e.printStackTrace();
                            discount_price = "0.00";
                        }
                        if(discount_price!=null && !discount_price.equals("0")){
                            discount_txt.setVisibility(View.VISIBLE);
                            discount.setVisibility(View.VISIBLE);
                            if(discount_price.length() == 1){
                                discount_price = new StringBuilder(discount_price).insert(0, "0.0").toString();
                            }else if(discount_price.length() == 2){
                                discount_price = new StringBuilder(discount_price).insert(0, "0.").toString();
                            }else{
                                discount_price = Utils.insertDecPoint(discount_price);
                            }
                            discount.setText("- £"+discount_price);
                        }else{
                            discount_txt.setVisibility(View.GONE);
                            discount.setVisibility(View.GONE);
                        }

                        builder.setView(dialogView);
                        builder.setPositiveButton("OK", null);
                        AlertDialog mAlertDialog = builder.create();

                        // The OK listener replaces the default dismiss. Because the dialog is not
                        // cancellable, tapping OK is the only way to leave the receipt, and doing
                        // so finishes the activity.
                        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                Button okButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Sets flags for notification dots and payment status in a
                                        // shared preferences file. The saved-money dot is set only
                                        // for TrainAi tickets.
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT",true);
                                        editor.putBoolean("PAYMENT_STATUS",true);
                                        editor.putBoolean("com.dorrevik.trainai.helpers.GIFT_DOT",true);

                                        if(ticket.getIsTrainAi()) {
                                            editor.putBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", true);
                                        }
                                        // commit writes synchronously, so the flags are stored
                                        // before the broadcast goes out and the activity finishes.
                                        editor.commit();

                                        // A local broadcast that tells in-app listeners to refresh
                                        // their notification dots.
                                        Intent intent5 = new Intent("com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS");
                                        intent5.putExtra("com.dorrevik.trainai.helpers.notification_dot_message",true);
                                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent5);

                                        getActivity().finish();
                                        Utils.exitToBottomTransition(getActivity());

                                    }
                                });
                            }
                        });
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.show();
                        // Plays the default notification sound. A missing ringtone or playback
                        // error is only printed.
                        try{
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(MyApplication.getAppContext(), notification);
                            r.play();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any unsuccessful HTTP status closes the progress dialog and shows the
                    // failed-payment dialog, and the status code is logged.
                    dismissProgressDialog();
                    failedPaymentDialog();
                    Log.e("Payment", "onResponse: " + response.code());
                    Log.e("CODE", String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<BookTickets> call, Throwable t) {
                Log.e("FAILURE", "----------------------");
                dismissProgressDialog();
                failedPaymentDialog();
                Log.e("getToken OnFail",String.valueOf(t.getMessage()));
            }

        });
    }

    /**
     * A non-cancellable dialog whose OK button only dismisses it, leaving the user on this screen
     * to pay again.
     */
    public void failedPaymentDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_fail_payment,null);
        builder.setView(dialogView);
        builder.setPositiveButton("OK",null);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button okButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mAlertDialog.dismiss();
                    }
                });
            }
        });
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    @Override
    public void onPause() {
        // onResume charges whenever the host's cardDetail() is non-null, so this call on pause
        // decides whether the same card is booked again on the next resume.
        super.onPause();
        ((SearchDetailActivity) getActivity()).deleteCardObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the two payment buttons that their click handlers disabled before leaving for
        // another screen.
        if(pay_by_card_btn != null) {
            pay_by_card_btn.setEnabled(true);
        }
        if(mPayWithGoogleButton != null) {
            mPayWithGoogleButton.setEnabled(true);
        }
        // If the host reports that Google Pay was cancelled, the dialog left open by logPrePayment
        // is closed.
        if(((SearchDetailActivity) getActivity()).isPWGCanceled()){
            dismissProgressDialog();
        }
        // A card detail from the host starts a booking: the five-minute countdown dialog is shown,
        // the name is split, and chargeToken is called with the card's token.
        if (((SearchDetailActivity) getActivity()).cardDetail() != null) {
            showProgressDialog("Processing payment");

            CardDetail cardDetail;
            cardDetail = ((SearchDetailActivity) getActivity()).cardDetail();

            String ticket_id = ticket.getTicketId();
            String last_name="", first_name="";
            String full_name;
            if(cardDetail.getName()!=null && !cardDetail.getName().isEmpty()) {
                full_name = cardDetail.getName();
                // Splits on runs of whitespace, taking the first word as the first name and the
                // last word as the last name. "Ann Marie Lee" gives "Ann" and "Lee", and "Ann"
                // alone gives "Ann" for both.
                String[] name = full_name.split("\\s+");
                // A whitespace-only name splits into no parts
                if (name.length > 0) {
                    first_name = name[0];
                    last_name = name[name.length - 1];
                }
            }
            else{
                Log.e("Name","name not found");
            }

            // The title is always sent as "Mr", together with the email, phone and current
            // seatPreference from this screen.
            CustomerDetails customerDetails = new CustomerDetails(ticket_id, cardDetail.getEmail(), cardDetail.getPhone(), "Mr", first_name, last_name, seatPreference);
            chargeToken(cardDetail.getStripeTokenId(), customerDetails);
        }
    }

    /**
     * Asks the server for live train locations on one route. An empty list gives a toast, and a
     * non-empty list opens TrainLocationActivity. The isReturn flag swaps the from and to station
     * names so the map reads in the direction of travel.
     */
    public void fetchTrainLocations(Search search, GetRouteRequest getRouteRequest, String androidId, String requestId, String sessionId, String version, boolean isReturn){
        showProgressDialog("Loading ...");
        APIHelper.enqueueWithoutRetry(apiService.getTrainLocation(new TrainLocationRequest(getRouteRequest.getRouteId(),androidId, requestId,sessionId,version)), new Callback<ArrayList<GetTrainLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTrainLocation>> call, Response<ArrayList<GetTrainLocation>> response) {
                // Stops when the fragment has been detached while the request was running, since
                // getContext and startActivity need an attached fragment.
                if (!isAdded()) return;
                if(response.isSuccessful()){
                    trainLocations = response.body();
                    if(trainLocations.size()==0){
                        dismissProgressDialog();
                        Toast.makeText(getContext(),"Train location not found",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent(getContext(), TrainLocationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SearchValues", search);
                        bundle.putSerializable("SelectedRoute", getRouteRequest);
                        bundle.putSerializable("TrainLocations",trainLocations);
                        // For the return route, the searched destination becomes the starting
                        // station, so a London to Leeds search shows Leeds to London here.
                        if(isReturn){
                            bundle.putString("FromStationName", search.getToStationName());
                            bundle.putString("ToStationName", search.getFromStationName());
                        }else{
                            bundle.putString("FromStationName", search.getFromStationName());
                            bundle.putString("ToStationName", search.getToStationName());
                        }
                        bundle.putString("PredecessorName", "MyTickets");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Utils.enterFromBottomTransition(getActivity());
                        dismissProgressDialog();
                    }
                }
                else {
                    // The toast shows just the bare HTTP status code.
                    Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    Log.e("Error code", String.valueOf(response.code()));
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetTrainLocation>> call, Throwable t) {
                // Any transport failure is reported to the user as a lost connection, whatever its
                // cause.
                Toast.makeText(MyApplication.getAppContext(),"No internet connection. Please try again.",Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail",String.valueOf(t.getMessage()));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reuses one dialog. The message "Processing payment" starts the countdown, which writes its
     * own text every second, while other messages are set directly. The dialog cannot be cancelled
     * by back or by an outside touch.
     */
    private void showProgressDialog(String message){
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
        }
        // The match is exact, so "Processing payment" starts the timer while "Loading ..." and
        // "Loading..." do not.
        if(message.equals("Processing payment")){
            countDownTimer.start();
        }else {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog(){
        // Dismisses and cancels the countdown only when the dialog is showing. Calling this with
        // nothing open does nothing, which lets several callbacks call it safely in turn.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            countDownTimer.cancel();
        }
    }

    /**
     * Closes the dialog, and stops its payment countdown, with the view, so neither outlives
     * the window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener reference on detach.
        mListener = null;
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to. The activity supplies
     * the input method service.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
