/*
 * Runs card payment for a booking inside a WebView and then commits the booking session with the
 * back end. onCreate builds the booking request as Base64 JSON through convertRequest and loads
 * the payment page with it. The WebViewClient watches each finished page URL for a success or
 * failure marker. On success it starts a five-minute countdown shown in paymentDialog, sends the
 * commit request, and on a good response stores the ticket (and for train.ai tickets a money-saved
 * record) in the local Database and shows a receipt. The committed flag, countDownTimer and
 * paymentDialog are shared between these callbacks and failedPaymentDialog.
 */
package com.dorrevik.trainai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CommitSessionRequest;
import com.dorrevik.trainai.data.models.CustomerDetails;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.InboundReservation;
import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.data.models.PriceBreakdown;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.Utils;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayByCardActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView close_btn;
    private APIService apiService;
    private WebView webView;
    private CountDownTimer countDownTimer;
    private ProgressDialog paymentDialog;
    private ProgressDialog webViewLoadDialog;
    // Set by the first finished load of the success URL, so the payment is committed only once.
    private boolean committed;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_card);
        // Only API level 26 (Android 8.0) leaves the orientation unspecified; every other level is
        // locked to portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // only for other android versions
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This editor is created here but is not written to in this class; the success path uses
        // its own editor on a different preferences file.
        pref = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
        editor = pref.edit();
        database = new Database(PayByCardActivity.this);
        apiService = ApiUtils.getAPIService();
        // Not cancelable by back press or an outside touch, so the user can't leave it while the
        // commit request is running; it is closed only by the timer's onFinish, the success path
        // or the failure dialog.
        paymentDialog = new ProgressDialog(PayByCardActivity.this);
        paymentDialog.setCancelable(false);
        paymentDialog.setCanceledOnTouchOutside(false);
        // These extras are read once here and captured by the WebView and Retrofit callbacks
        // below; each must be present, or the success path throws when it dereferences it.
        Search search = (Search) getIntent().getSerializableExtra("SearchValues");
        Ticket ticket = (Ticket) getIntent().getSerializableExtra("Ticket");

        MyTicketDetails myTicketDetails = (MyTicketDetails) getIntent().getSerializableExtra("myticketdetails");
        SeatPreference seatPreferenceObject = (SeatPreference) getIntent().getSerializableExtra("SeatPreference");

        close_btn = (ImageView) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(view -> {
            closeToBottom();
        });
        // Counts down 300000 ms (five minutes) in steps of one second, only as a label on
        // paymentDialog; when it ends it just dismisses the dialog and does not cancel the
        // request.
        countDownTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 185400 ms left gives 185 s, which is 3 minutes and 5 seconds, shown as
                // "Processing payment 03:05...".
                int seconds = (int) (millisUntilFinished / 1000);
                int mins = seconds / 60;
                seconds = seconds % 60;
                String progress = String.format("%02d:%02d", mins, seconds);
                paymentDialog.setMessage("Processing payment " + progress + "...");
            }

            @Override
            public void onFinish() {
                paymentDialog.dismiss();
            }
        };

        // Shown before the page starts loading and dismissed by the first onPageFinished; the
        // isShowing check makes later page loads skip the dismiss.
        webViewLoadDialog = ProgressDialog.show(PayByCardActivity.this, null, "Loading ...");
        webView = findViewById(R.id.webview);
        // The payment page is loaded with JavaScript enabled, so its scripts run inside this
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL itself, so redirects from the
                // payment page stay inside it and reach onPageFinished, where the markers are
                // checked.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewLoadDialog.isShowing()) {
                    webViewLoadDialog.dismiss();
                }

                // Failure is tested first, so a URL containing both markers counts as a failure;
                // failure loads are not guarded by committed, so each finished failure load opens
                // its own dialog.
                if (url.contains("StripePaymentFailure")) {
                    failedPaymentDialog();
                } else if (url.contains("StripePaymentSuccess") && !committed) {
                    // Only the first finished load of a success URL starts the timer and sends the
                    // commit request; a reload, redirect or frame load of it again does nothing.
                    committed = true;
                    countDownTimer.start();
                    paymentDialog.show();
                    // Each commit gets a fresh request id from Utils.requestId(), while the device
                    // id, session id and version come from the Search extra, the same values
                    // convertRequest put into the payment request.
                    CommitSessionRequest commitSessionRequest = new CommitSessionRequest(search.getDeviceId(), Utils.requestId(), search.getSessionId(),search.getVersion());
                    APIHelper.enqueueWithoutRetry(apiService.completePayment(commitSessionRequest), new Callback<BookTickets>() {
                        @Override
                        public void onResponse(Call<BookTickets> callBack, Response<BookTickets> response) {
                            // A non-2xx status and a 2xx status with an empty body both end in the
                            // failure dialog; only a 2xx with a body goes on to store the booking.
                            if (response.isSuccessful()) {
                                if (response.body() == null) {
                                    failedPaymentDialog();
                                } else {
                                    // update Ticket Details DB
                                    BookTickets bookTickets = response.body();
                                    // price breakdown of the booking
                                    PriceBreakdown priceBreakdown = bookTickets.getPriceBreakdown();
                                    // Any exception while storing the records is printed and
                                    // swallowed, and the receipt is still shown. The ticket is
                                    // saved before the saving record, so a later exception leaves
                                    // the ticket stored. A missing reservation list counts as empty.
                                    try {
                                        String bookingReferenceCode = bookTickets.getBookingReference();
                                        List<OutboundReservation> outboundReservations = bookTickets.getOutboundReservations();
                                        List<InboundReservation> inboundReservations = bookTickets.getInboundReservations();
                                        TicketDetail ticketDetail = new TicketDetail();

                                        // The time of the response, not of the booking, becomes
                                        // the stored ticket date, formatted with
                                        // Utils.serverDateFormat.
                                        Calendar cal = Calendar.getInstance();
                                        // Set booking reference, reservations, price and seat to full ticket object
                                        myTicketDetails.setBookingReferenceCode(bookingReferenceCode);
                                        myTicketDetails.setOutboundReservations(outboundReservations);
                                        myTicketDetails.setInboundReservations(inboundReservations);
                                        myTicketDetails.setPriceBreakdown(priceBreakdown);
                                        // When neither direction has a reservation (an absent
                                        // list counts as none, as for a single journey's inbound),
                                        // the seat preference is replaced by "No reservation".
                                        if ((outboundReservations == null || outboundReservations.size() == 0) && (inboundReservations == null || inboundReservations.size() == 0)) {
                                            myTicketDetails.setSeatPreference(new SeatPreference("No reservation"));
                                        } else {
                                            myTicketDetails.setSeatPreference(seatPreferenceObject);
                                        }

                                        Gson gson = new Gson();

                                        // JAVA-Object to JSON string
                                        String myTicketDetailsJSONString = gson.toJson(myTicketDetails);
                                        String serverDate = Utils.serverDateFormat.format(cal.getTime());
                                        ticketDetail.setDate(serverDate);
                                        ticketDetail.setDetails(myTicketDetailsJSONString);
                                        ticketDetail.setBookingRef(bookingReferenceCode);
                                        // The ticket row carries the date, the full details JSON
                                        // and the booking reference as a separate field.
                                        database.addTicketDetail(ticketDetail);
                                        // Only train.ai tickets get a money-saved record; its four
                                        // prices come from the response's price breakdown, the
                                        // same object as priceBreakdown above.
                                        if(ticket.getIsTrainAi()) {
                                            // save the money saved
                                            MoneySaved moneySaved = new MoneySaved();
                                            moneySaved.setTicketDescription(ticket.getDetails().getDescription());
                                            moneySaved.setEquivalentPrice(response.body().getPriceBreakdown().getEquivalentPrice());
                                            moneySaved.setTrainAiPrice(response.body().getPriceBreakdown().getTicketPrice());
                                            moneySaved.setActualSaving(response.body().getPriceBreakdown().getActualSaving());
                                            moneySaved.setPercentageSaving(response.body().getPriceBreakdown().getPercentageSaving());
                                            Calendar currentCal = Calendar.getInstance();
                                            // Saving records are dated with Utils.monthYearFormat,
                                            // while ticket records use Utils.serverDateFormat.
                                            String savedMoneyDate = Utils.monthYearFormat.format(currentCal.getTime());
                                            moneySaved.setDate(savedMoneyDate);
                                            database.addMoneySaved(moneySaved);
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Add Custom Alert View
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PayByCardActivity.this);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View alertLayout = inflater.inflate(R.layout.dialog_successful_payment, null);

                                    CustomTextView ticket_price = alertLayout.findViewById(R.id.ticket_price);
                                    CustomTextView booking_fee = alertLayout.findViewById(R.id.booking_fee);
                                    CustomTextView trainai_fee_txt = alertLayout.findViewById(R.id.trainai_fee_txt);
                                    CustomTextView trainai_fee = alertLayout.findViewById(R.id.trainai_fee);
                                    CustomTextView discount_txt = alertLayout.findViewById(R.id.discount_txt);
                                    CustomTextView discount = alertLayout.findViewById(R.id.discount);
                                    CustomTextView total_price_value = alertLayout.findViewById(R.id.total_price_value);
                                    CustomTextView actual_saving_txt = alertLayout.findViewById(R.id.actual_saving);


                                    // Each amount is passed as its toString() text to
                                    // Utils.insertDecPoint and prefixed with a pound sign.
                                    ticket_price.setText("£" + Utils.insertDecPoint(priceBreakdown.getTicketPrice().toString()));
                                    booking_fee.setText("£" + Utils.insertDecPoint(priceBreakdown.getBookingFee().toString()));

                                    total_price_value.setText("£" + Utils.insertDecPoint(priceBreakdown.getTotal().toString()));

                                    // For train.ai tickets the fee row, the fee and the saving
                                    // line are shown; for other tickets all three are hidden.
                                    if(ticket.getIsTrainAi()) {
                                        trainai_fee_txt.setVisibility(View.VISIBLE);
                                        trainai_fee.setVisibility(View.VISIBLE);
                                        actual_saving_txt.setVisibility(View.VISIBLE);
                                        actual_saving_txt.setText("You Saved £" + Utils.insertDecPoint(priceBreakdown.getActualSaving().toString()));
                                        // The fee comes from the Ticket extra, not from the
                                        // response. If that lookup throws, the "0" default is
                                        // kept and shows as 0.00.
                                        String price = "0";
                                        try {
                                            price = ticket.getPriceBreakdown().getTrainAIFee().toString();
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Values are handled as whole pence: a 1-character value
                                        // such as "5" becomes "0.05" and a 2-character value such
                                        // as "45" becomes "0.45"; longer values go to
                                        // Utils.insertDecPoint. The default "0" becomes "0.00".
                                        if (price != null) {
                                            if (price.length() == 1) {
                                                price = new StringBuilder(price).insert(0, "0.0").toString();
                                            } else if (price.length() == 2) {
                                                price = new StringBuilder(price).insert(0, "0.").toString();
                                            } else {
                                                price = Utils.insertDecPoint(price);
                                            }
                                        }
                                        trainai_fee.setText("£" + price);
                                    } else {
                                        trainai_fee_txt.setVisibility(View.GONE);
                                        trainai_fee.setVisibility(View.GONE);
                                        actual_saving_txt.setVisibility(View.GONE);
                                    }

                                    // Starts at "0" so a null discount or failed lookup takes the
                                    // hidden branch below.
                                    String discountValue = "0";
                                    try {
                                        discountValue=priceBreakdown.getDiscount().toString();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The discount is hidden only when its string is exactly "0",
                                    // as is the default left by a failed lookup.
                                    if (discountValue != null && !discountValue.equals("0")) {
                                        discount_txt.setVisibility(View.VISIBLE);
                                        discount.setVisibility(View.VISIBLE);
                                        if (discountValue.length() == 1) {
                                            discountValue = new StringBuilder(discountValue).insert(0, "0.0").toString();
                                        } else if (discountValue.length() == 2) {
                                            discountValue = new StringBuilder(discountValue).insert(0, "0.").toString();
                                        } else {
                                            discountValue = Utils.insertDecPoint(discountValue);
                                        }
                                        discount.setText("- £" + discountValue);
                                    } else {
                                        discount_txt.setVisibility(View.GONE);
                                        discount.setVisibility(View.GONE);
                                    }

                                    // Set View
                                    builder.setView(alertLayout);

                                    // OK button text
                                    builder.setPositiveButton("OK", null);

                                    AlertDialog alertDialog = builder.create();
                                    // The OK listener is set only once the dialog is shown,
                                    // because the button exists only then. Replacing the button's
                                    // own click handler means the dialog doesn't dismiss itself;
                                    // the activity closes instead.
                                    alertDialog.setOnShowListener(dialog -> {
                                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        // Click OK to close the screen.
                                        button.setOnClickListener(view -> {
                                            // Set Payment notification bool value to true
                                            SharedPreferences.Editor editor = getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", MODE_PRIVATE).edit();
                                            editor.putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", true);
                                            editor.putBoolean("PAYMENT_STATUS", true);
                                            editor.putBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", true);
                                            // notify "MoneySaved" section if train.ai ticket
                                            if (ticket.getIsTrainAi())
                                                editor.putBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", true);
                                            editor.commit();
                                            Intent intent = new Intent("com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS");
                                            intent.putExtra("com.dorrevik.trainai.helpers.notification_dot_message", true);
                                            LocalBroadcastManager.getInstance(PayByCardActivity.this).sendBroadcast(intent);

                                            // Close this screen and the search details screen
                                            closeToBottom();
                                            // Also finishes the activity held in
                                            // SearchDetailActivity's static searchDetailActivity
                                            // field, so the user doesn't land back on the search
                                            // details screen.
                                            SearchDetailActivity.searchDetailActivity.finish();
                                        });
                                    });
                                    // Not cancelable, so the OK button is the only way out of the
                                    // receipt.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                    // The spinner is dismissed once the receipt is up; the
                                    // countdown is not cancelled here and keeps running until
                                    // onFinish or onDestroy.
                                    paymentDialog.dismiss();
                                    try {
                                        // Plays the default notification sound; any failure here
                                        // is printed and swallowed, so a missing sound doesn't
                                        // stop the success flow.
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                        r.play();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                failedPaymentDialog();
                                // The HTTP status code is logged under two tags.
                                Log.e("Payment", "onResponse: " + response.code());
                                Log.e("CODE", String.valueOf(response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<BookTickets> call, Throwable t) {
                            // A network or conversion failure shows the same dialog as a failed
                            // payment.
                            failedPaymentDialog();
                            Log.e("getToken OnFail", String.valueOf(t.getMessage()));
                        }
                    });
                }
            }
        });
        // The booking request travels as Base64 JSON in the query string. NO_WRAP keeps it on a
        // single line with no newlines; URL-encoding keeps its '+', '/' and '=' as they are.
        webView.loadUrl("https://api.example/StripePayment?request=" + Uri.encode(convertRequest()));
    }

    /**
     * Rebuilds the payment request from the intent extras. The inbound route id is set only when
     * the search is a return; for a single journey it stays null and ReturnResponseItem is not
     * read. The customer details carry only the ticket id and seat preference; the other fields
     * are null. The JSON is turned into bytes with the platform default charset and Base64-encoded
     * with NO_WRAP.
     */
    public String convertRequest() {
        Search search = (Search) getIntent().getSerializableExtra("SearchValues");
        GetRouteRequest departureResponseItem = (GetRouteRequest) getIntent().getSerializableExtra("DepartureResponseItem");
        GetRouteRequest returnResponseItem = (GetRouteRequest) getIntent().getSerializableExtra("ReturnResponseItem");
        Ticket ticket = (Ticket) getIntent().getSerializableExtra("Ticket");
        SeatPreference seatPreferenceObject = (SeatPreference) getIntent().getSerializableExtra("SeatPreference");

        // Discount Applied
        String discountCode = getIntent().getStringExtra("discount_code");

        String ticketId = ticket.getTicketId();
        String outboundRouteId = departureResponseItem.getRouteId();
        String inboundRouteId = null;
        if (search.isReturn()) inboundRouteId = returnResponseItem.getRouteId();

        CustomerDetails customerDetails = new CustomerDetails(ticketId, null, null, null, null,null, seatPreferenceObject);
        BookDetails bookDetails = new BookDetails(outboundRouteId, inboundRouteId, "checkout", customerDetails, discountCode, search.getDeviceId(), Utils.requestId(), search.getSessionId(),search.getVersion());

        Gson gson = new Gson();

        // JAVA-Object to JSON string
        String bookDetailsJSONString = gson.toJson(bookDetails);

        return Base64.encodeToString(bookDetailsJSONString.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Calling onFinish directly dismisses paymentDialog at once, and cancel then stops any further
     * ticks; this also works when the failure URL loads before the timer was ever started.
     */
    public void failedPaymentDialog() {
        countDownTimer.onFinish();
        countDownTimer.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(PayByCardActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_fail_payment, null);

        builder.setView(alertLayout);

        builder.setPositiveButton("OK", null);

        AlertDialog alertDialog = builder.create();
        // As with the receipt, the OK handler is installed on show; it dismisses the spinner and
        // this dialog and then closes the screen.
        alertDialog.setOnShowListener(dialog -> {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                paymentDialog.dismiss();
                alertDialog.dismiss();
                closeToBottom();
            });
        });
        // Not cancelable, so the user must press OK, which always leaves the payment screen.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Finishes the activity and then plays the slide-to-bottom exit animation from Utils.
     */
    private void closeToBottom() {
        finish();
        Utils.exitToBottomTransition(PayByCardActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so no tick or onFinish touches paymentDialog after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; closeToBottom then adds the exit
        // animation.
        super.onBackPressed();
        closeToBottom();
    }
}
