/*
 * Shows a pay-later booking screen, fills its price summary from the extras of the starting Intent
 * and books the ticket through the remote API when the pay-later button is pressed. onCreate reads
 * the ticket, search and route objects, formats the amounts with Utils.insertDecPoint and wires
 * the close and pay-later buttons. A click starts a five-minute countdown that updates a blocking
 * progress dialog and sends one payLaterBookTickets request. A successful response is stored in
 * the local Database and shown in a summary dialog whose OK button sets notification flags,
 * broadcasts them and closes the screen. Any failed or empty response opens the failure dialog
 * instead.
 */
package com.dorrevik.trainai.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.BookDetails;
import com.dorrevik.trainai.data.models.BookTickets;
import com.dorrevik.trainai.data.models.CustomerDetails;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.InboundReservation;
import com.dorrevik.trainai.data.models.MoneySaved;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.data.models.PayLaterStatusResponse;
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

/**
 * Activity that takes the pay-later offer as PayLaterStatusResponse.KEY, plus the "SearchValues",
 * "Ticket", "myticketdetails", "DepartureResponseItem", "ReturnResponseItem", "SeatPreference" and
 * "discount_code" Intent extras. The booking click handler reads them through the
 * effectively-final locals of onCreate.
 */
public class PayLaterTicketBookingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RelativeLayout pay_later_btn;
    private CustomTextView ticket_type, ticket_desc, ticket_price, normal_ticket_price,
            old_price, actual_saving, trainai_badge;
    private CustomTextView details_ticket_price, details_booking_fee, details_trainai_fee,
            details_trainai_fee_txt, total_price, total_price_saving;
    private CustomTextView pay_later_description, postage_address, details_delivery_charge;
    private ImageView close_btn;

    private ProgressDialog webViewLoadDialog;
    /**
     * Non-cancelable progress dialog shown for the whole booking request. The countdown rewrites
     * its message each second. It is closed by the timer's onFinish, by the success path or by the
     * failure dialog's OK button.
     */
    private ProgressDialog paymentDialog;
    private ProgressDialog mProgressDialog;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private Database database;
    /**
     * Five-minute timer that only drives paymentDialog's message. It is started on each pay-later
     * click and cancelled in failedPaymentDialog and onDestroy.
     */
    private CountDownTimer countDownTimer;

    private APIService apiService;

    /**
     * These three hold the formatted amounts set in onCreate. equivalent_price and saving stay
     * empty for a ticket that is not a TrainAI ticket.
     */
    String equivalent_price = "";
    String saving = "";
    String price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylater_ticket_booking);

        // Only on API level 26 exactly is orientation left unspecified. Every other version is
        // locked to portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pref = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
        editor = pref.edit();
        database = new Database(PayLaterTicketBookingActivity.this);

        apiService = ApiUtils.getAPIService();

        // Not cancelable by the back key or by an outside touch, so the user can't dismiss it
        // while the request is running.
        paymentDialog = new ProgressDialog(this);
        paymentDialog.setCancelable(false);
        paymentDialog.setCanceledOnTouchOutside(false);

        PayLaterStatusResponse payLaterStatusResponse = (PayLaterStatusResponse) getIntent().getSerializableExtra(PayLaterStatusResponse.KEY);

        Search search = (Search) getIntent().getSerializableExtra("SearchValues");
        Ticket ticket = (Ticket) getIntent().getSerializableExtra("Ticket");
        MyTicketDetails myTicketDetails = (MyTicketDetails) getIntent().getSerializableExtra("myticketdetails");
        GetRouteRequest departureResponseItem = (GetRouteRequest) getIntent().getSerializableExtra("DepartureResponseItem");
        GetRouteRequest returnResponseItem = (GetRouteRequest) getIntent().getSerializableExtra("ReturnResponseItem");
        SeatPreference seatPreference = (SeatPreference) getIntent().getSerializableExtra("SeatPreference");
        String discountCode = getIntent().getStringExtra("discount_code");
        // The outbound route id is taken here. The inbound id is taken only at click time, and
        // only for a return search.
        String outboundRouteId = departureResponseItem.getRouteId();

        close_btn = (ImageView) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(v -> {
            closeToBottom();
        });

        // 300000 ms in total with a tick every 1000 ms. For example, 185000 ms remaining gives 185
        // seconds, so minutes 3 and seconds 5, and the message reads "Booking tickets 03:05...".
        countDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long v) {
                int seconds = (int) (v / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                String prompt = String.format("%02d:%02d", minutes, seconds);
                paymentDialog.setMessage("Booking tickets " + prompt + "...");
            }

            // Besides running when the time runs out, this is also called directly from
            // failedPaymentDialog to dismiss the progress dialog.
            public void onFinish() {
                paymentDialog.dismiss();
            }
        };

        pay_later_description = (CustomTextView) findViewById(R.id.pay_later_description);
        pay_later_description.setText(payLaterStatusResponse.getMessage());

        postage_address = (CustomTextView) findViewById(R.id.postage_address);
        postage_address.setText(payLaterStatusResponse.getAddress());

        details_delivery_charge = (CustomTextView) findViewById(R.id.details_delivery_charge);
        // The delivery charge is an int from the pay-later response. It is turned into a digit
        // string before formatting, and the same value is added to the total below.
        details_delivery_charge.setText("£" + Utils.insertDecPoint(Integer.toString(payLaterStatusResponse.getDeliveryCharge())));

        ticket_type = (CustomTextView) findViewById(R.id.ticket_type);
        ticket_desc = (CustomTextView) findViewById(R.id.ticket_desc);
        ticket_price = (CustomTextView) findViewById(R.id.ticket_price);
        normal_ticket_price = (CustomTextView) findViewById(R.id.normal_ticket_price);
        old_price = (CustomTextView) findViewById(R.id.old_price);
        actual_saving = (CustomTextView) findViewById(R.id.actual_saving);
        trainai_badge = (CustomTextView) findViewById(R.id.trainai_badge);

        details_ticket_price = (CustomTextView) findViewById(R.id.details_ticket_price);
        details_booking_fee = (CustomTextView) findViewById(R.id.details_booking_fee);
        details_trainai_fee = (CustomTextView) findViewById(R.id.details_trainai_fee);
        details_trainai_fee_txt = (CustomTextView) findViewById(R.id.details_trainai_fee_txt);
        total_price = (CustomTextView) findViewById(R.id.total_price);
        total_price_saving = (CustomTextView) findViewById(R.id.total_price_saving);
        pay_later_btn = (RelativeLayout) findViewById(R.id.pay_later_btn);

        ticket_type.setText(ticket.getDetails().getType());
        // The ticket price is truncated with intValue before formatting. This string is shown both
        // in the header and in the details rows.
        price = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));

        // A TrainAI ticket shows its additional info, the struck-through equivalent price and the
        // saving, and hides the plain price. Any other ticket shows only normal_ticket_price with
        // its description.
        if (ticket.getIsTrainAi()) {
            ticket_desc.setText(ticket.getDetails().getAdditionalInfo());
            ticket_price.setText("£" + price);

            equivalent_price = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getEquivalentPrice().intValue()));
            saving = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getActualSaving().intValue()));

            // Adds the missing leading zero when the formatted saving starts with a dot, so ".50"
            // is shown as "0.50".
            if(saving.startsWith(".")){
                saving = new StringBuilder(saving).insert(0, "0").toString();
            }

            old_price.setText("£" + equivalent_price);
            actual_saving.setText("You Save £" + saving);
            total_price_saving.setText("You Save £" + saving);
            // ORs the strike-through flag into the existing paint flags, so other flags on
            // old_price are kept.
            old_price.setPaintFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            trainai_badge.setVisibility(View.VISIBLE);
            normal_ticket_price.setVisibility(View.GONE);
        } else {
            // Clears the saving fields so a non-TrainAI ticket shows no old price or saving text.
            ticket_desc.setText(ticket.getDetails().getDescription());
            old_price.setText("");
            actual_saving.setText("");
            total_price_saving.setText("");
            ticket_price.setText("");
            normal_ticket_price.setVisibility(View.VISIBLE);
            normal_ticket_price.setText("£" + price);
            trainai_badge.setVisibility(View.INVISIBLE);
        }

        // These stay "0.00" if reading the breakdown throws, for example when a field is null.
        String booking_fee = "0.00";
        String total_price_details = "0.00";

        try {
            // Unlike the ticket price, the booking fee is formatted from the value's own toString,
            // with no intValue step.
            booking_fee = Utils.insertDecPoint(ticket.getPriceBreakdown().getBookingFee().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Adds the delivery charge to the ticket total before formatting. A total of 1250 and
            // a charge of 150 pass "1400" to insertDecPoint.
            total_price_details = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTotal().intValue() + payLaterStatusResponse.getDeliveryCharge()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        details_ticket_price.setText("£" + price);
        details_booking_fee.setText("£" + booking_fee);
        total_price.setText("£" + total_price_details);

        // Only TrainAI tickets show the TrainAI fee row. For other tickets its visibility is left
        // as the layout sets it.
        if (ticket.getIsTrainAi()) {
            details_trainai_fee.setVisibility(View.VISIBLE);
            details_trainai_fee_txt.setVisibility(View.VISIBLE);
            // No fee ("0", shown as 0.00) if the lookup throws, for example when the field is null.
            String train_ai_fee = "0";
            try {
                train_ai_fee = ticket.getPriceBreakdown().getTrainAIFee().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fee is in pence: pad one- and two-digit values before showing pounds
            if (train_ai_fee != null) {
                if (train_ai_fee.length() == 1) {
                    train_ai_fee = new StringBuilder(train_ai_fee).insert(0, "0.0").toString();
                } else if (train_ai_fee.length() == 2) {
                    train_ai_fee = new StringBuilder(train_ai_fee).insert(0, "0.").toString();
                } else {
                    train_ai_fee = Utils.insertDecPoint(train_ai_fee);
                }
            }
            details_trainai_fee.setText("£" + train_ai_fee);
        }

        pay_later_btn = (RelativeLayout) findViewById(R.id.pay_later_btn);
        // Each click starts the timer and the progress dialog, builds the booking request and
        // sends it. The response handlers decide whether the success or the failure dialog
        // follows.
        pay_later_btn.setOnClickListener(v -> {
            pay_later_btn.setEnabled(false);
            countDownTimer.start();
            paymentDialog.show();

            String inboundRouteId = null;
            // For a single journey inboundRouteId stays null and is passed to BookDetails as null.
            if (search.isReturn()) {
                inboundRouteId = returnResponseItem.getRouteId();
            }

            // The pay-later session id is read from its own preferences file. It is null when no
            // id has been stored.
            SharedPreferences sharedPreferences = getSharedPreferences("com.dorrevik.trainai.helpers.PAY_LATER_SESSION", Context.MODE_PRIVATE);
            String payLaterSessionId = sharedPreferences.getString("com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID", null);

            // Only the ticket id and the seat preference are filled in. The five other customer
            // fields are passed as null.
            CustomerDetails customerDetails = new CustomerDetails(ticket.getTicketId(), null, null, null, null, null, seatPreference);
            BookDetails bookDetails = new BookDetails(outboundRouteId, inboundRouteId, payLaterSessionId, customerDetails, discountCode, search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());

            // onResponse handles both HTTP success and HTTP error. onFailure handles requests that
            // produce no response.
            APIHelper.enqueueWithoutRetry(apiService.payLaterBookTickets(bookDetails), new Callback<BookTickets>() {
                @Override
                public void onResponse(Call<BookTickets> call, Response<BookTickets> response) {
                    if (response.isSuccessful()) {
                        // A successful status with an empty body is treated the same as a failed
                        // booking.
                        if (response.body() == null) {
                            failedPaymentDialog();
                        } else {
                            BookTickets bookings = response.body();
                            // Read outside the try so the summary dialog below can use the
                            // response's breakdown even when saving fails.
                            PriceBreakdown priceBreakdown = bookings.getPriceBreakdown();
                            // Any exception here skips saving the ticket and the money-saved
                            // record. The success dialog below is still shown.
                            try {
                                String bookingReferenceCode = bookings.getBookingReference();
                                List<OutboundReservation> outboundReservations = bookings.getOutboundReservations();
                                List<InboundReservation> inboundReservations = bookings.getInboundReservations();

                                TicketDetail ticketDetail = new TicketDetail();
                                Calendar c = Calendar.getInstance();

                                // Changes the MyTicketDetails object received through the Intent,
                                // adding the booking reference, the reservations, the response
                                // breakdown and the postal address.
                                myTicketDetails.setBookingReferenceCode(bookingReferenceCode);
                                myTicketDetails.setOutboundReservations(outboundReservations);
                                myTicketDetails.setInboundReservations(inboundReservations);
                                myTicketDetails.setPriceBreakdown(priceBreakdown);
                                myTicketDetails.setAddress(payLaterStatusResponse.getAddress());

                                // An absent list (e.g. no inbound list for a single journey)
                                // counts as empty.
                                if((outboundReservations == null || outboundReservations.size() == 0) && (inboundReservations == null || inboundReservations.size() == 0)) {
                                    myTicketDetails.setSeatPreference(new SeatPreference("No reservation"));
                                } else {
                                    myTicketDetails.setSeatPreference(seatPreference);
                                }

                                // The whole MyTicketDetails object is stored as one Gson JSON
                                // string. It is keyed by booking reference and dated with the
                                // current time in Utils.serverDateFormat.
                                String myTicketDetailsForDatabase = new Gson().toJson(myTicketDetails);
                                ticketDetail.setDate(Utils.serverDateFormat.format(c.getTime()));
                                ticketDetail.setDetails(myTicketDetailsForDatabase);
                                ticketDetail.setBookingRef(bookingReferenceCode);

                                database.addTicketDetail(ticketDetail);

                                // A money-saved record is only written for TrainAI tickets. It
                                // takes its amounts from the response breakdown and uses the
                                // description text, not the additional info shown on screen.
                                if (ticket.getIsTrainAi()) {
                                    MoneySaved moneySaved = new MoneySaved();
                                    moneySaved.setTicketDescription(ticket.getDetails().getDescription());
                                    moneySaved.setEquivalentPrice(response.body().getPriceBreakdown().getEquivalentPrice());
                                    moneySaved.setTrainAiPrice(response.body().getPriceBreakdown().getTicketPrice());
                                    moneySaved.setActualSaving(response.body().getPriceBreakdown().getActualSaving());
                                    moneySaved.setPercentageSaving(response.body().getPriceBreakdown().getPercentageSaving());

                                    Calendar c_money = Calendar.getInstance();

                                    // The money-saved record is dated with Utils.monthYearFormat,
                                    // unlike the ticket record's serverDateFormat.
                                    moneySaved.setDate(Utils.monthYearFormat.format(c_money.getTime()));

                                    database.addMoneySaved(moneySaved);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Builds the success summary. The delivery fee row and charge are
                            // always made visible here.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PayLaterTicketBookingActivity.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_successful_payment, null);
                            CustomTextView actualTicketPrice = (CustomTextView) dialogView.findViewById(R.id.ticket_price);
                            CustomTextView actualBookingFee = (CustomTextView) dialogView.findViewById(R.id.booking_fee);
                            CustomTextView actualTrainAiFeeText = (CustomTextView) dialogView.findViewById(R.id.trainai_fee_txt);
                            CustomTextView actualTrainAiFee = (CustomTextView) dialogView.findViewById(R.id.trainai_fee);
                            CustomTextView discountText = (CustomTextView) dialogView.findViewById(R.id.discount_txt);
                            CustomTextView actualDiscount = (CustomTextView) dialogView.findViewById(R.id.discount);
                            CustomTextView totalPrice = (CustomTextView) dialogView.findViewById(R.id.total_price_value);
                            CustomTextView actualSaving = (CustomTextView) dialogView.findViewById(R.id.actual_saving);
                            CustomTextView deliveryFeeText = (CustomTextView) dialogView.findViewById(R.id.details_delivery_fee_txt);
                            deliveryFeeText.setVisibility(View.VISIBLE);
                            CustomTextView actualDeliveryCharge = (CustomTextView) dialogView.findViewById(R.id.details_delivery_charge);
                            actualDeliveryCharge.setVisibility(View.VISIBLE);

                            // The success dialog shows amounts from the booking response's
                            // breakdown, not from the ticket that was passed in.
                            actualTicketPrice.setText("£" + Utils.insertDecPoint(priceBreakdown.getTicketPrice().toString()));
                            actualBookingFee.setText("£" + Utils.insertDecPoint(priceBreakdown.getBookingFee().toString()));
                            totalPrice.setText("£" + Utils.insertDecPoint(priceBreakdown.getTotal().toString()));
                            actualDeliveryCharge.setText("£" + Utils.insertDecPoint(priceBreakdown.getDeliveryCharge().toString()));

                            if (ticket.getIsTrainAi()) {
                                actualTrainAiFeeText.setVisibility(View.VISIBLE);
                                actualTrainAiFee.setVisibility(View.VISIBLE);
                                actualSaving.setVisibility(View.VISIBLE);
                                actualSaving.setText("You Saved £" + Utils.insertDecPoint(priceBreakdown.getActualSaving().toString()));
                                // This fee is read from the ticket passed in, not from the
                                // response breakdown, and is padded the same way as on the main
                                // screen: "7" becomes "0.07" and "45" becomes "0.45".
                                String trainai_fee = "0";
                                try {
                                    trainai_fee = ticket.getPriceBreakdown().getTrainAIFee().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (trainai_fee != null) {
                                    if (trainai_fee.length() == 1) {
                                        trainai_fee = new StringBuilder(trainai_fee).insert(0, "0.0").toString();
                                    } else if (trainai_fee.length() == 2) {
                                        trainai_fee = new StringBuilder(trainai_fee).insert(0, "0.").toString();
                                    } else {
                                        trainai_fee = Utils.insertDecPoint(trainai_fee);
                                    }
                                }
                                actualTrainAiFee.setText("£" + trainai_fee);
                            } else {
                                actualTrainAiFeeText.setVisibility(View.GONE);
                                actualTrainAiFee.setVisibility(View.GONE);
                                actualSaving.setVisibility(View.GONE);
                            }

                            String discount = "0";
                            try {
                                discount = priceBreakdown.getDiscount().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The discount rows are hidden only when the discount string is
                            // exactly "0", as is the default if the lookup throws. Amounts are
                            // pence: "5" becomes "0.05", "50" becomes "0.50", and longer values go
                            // through insertDecPoint.
                            if (discount != null && !discount.equals("0")) {
                                discountText.setVisibility(View.VISIBLE);
                                actualDiscount.setVisibility(View.VISIBLE);
                                if (discount.length() == 1) {
                                    discount = new StringBuilder(discount).insert(0, "0.0").toString();
                                } else if (discount.length() == 2) {
                                    discount = new StringBuilder(discount).insert(0, "0.").toString();
                                } else {
                                    discount = Utils.insertDecPoint(discount);
                                }
                                actualDiscount.setText("- £" + discount);
                            } else {
                                discountText.setVisibility(View.GONE);
                                actualDiscount.setVisibility(View.GONE);
                            }

                            dialogBuilder.setView(dialogView);
                            // A null listener is given here, and the real one is set on the button
                            // once the dialog is shown. Because the button's own click listener is
                            // replaced, the click does not close the dialog on its own;
                            // closeToBottom ends the screen instead.
                            dialogBuilder.setPositiveButton("OK", null);
                            AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
                                SharedPreferences notificationSharedPreferences = getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = notificationSharedPreferences.edit();

                                // Sets the dots for my tickets and gifts and the payment status
                                // flag. The saved-money dot is set only for TrainAI tickets.
                                editor.putBoolean("com.dorrevik.trainai.helpers.MYTICKETS_DOT", true);
                                editor.putBoolean("PAYMENT_STATUS", true);
                                editor.putBoolean("com.dorrevik.trainai.helpers.GIFT_DOT", true);

                                if (ticket.getIsTrainAi()) {
                                    editor.putBoolean("com.dorrevik.trainai.helpers.SAVED_DOT", true);
                                }

                                // commit writes synchronously, so the new flags are stored before
                                // the broadcast below is sent.
                                editor.commit();
                                // Local broadcast that tells in-app receivers to refresh their
                                // notification dots.
                                Intent msgRecreate = new Intent("com.dorrevik.trainai.helpers.BROADCAST_NOTIFICATION_DOTS");
                                msgRecreate.putExtra("com.dorrevik.trainai.helpers.notification_dot_message", true);
                                LocalBroadcastManager.getInstance(PayLaterTicketBookingActivity.this)
                                        .sendBroadcast(msgRecreate);

                                closeToBottom();
                                // Also finishes the activity held in
                                // SearchDetailActivity.searchDetailActivity.
                                SearchDetailActivity.searchDetailActivity.finish();
                            }));

                            // Not cancelable, so the only way out is the OK button and its
                            // bookkeeping above.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            // The progress dialog is dismissed here directly. The countdown is not
                            // cancelled on this path and keeps ticking until it finishes or
                            // onDestroy runs.
                            paymentDialog.dismiss();
                            try {
                                // If playback fails, the error is only logged; it doesn't affect
                                // the booking result.
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                // Plays the device's default notification sound once to signal the
                                // booking.
                                r.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any non-2xx status goes to the failure dialog, and the status code is
                        // logged under two tags.
                        failedPaymentDialog();
                        Log.e("Payment", "onResponse: " + response.code());
                        Log.e("CODE", String.valueOf(response.code()));
                    }
                }

                @Override
                public void onFailure(Call<BookTickets> call, Throwable t) {
                    // Reached when the call produces no HTTP response. The failure dialog is shown
                    // and the message is logged, null-safe through String.valueOf.
                    failedPaymentDialog();
                    Log.e("getToken OnFail", String.valueOf(t.getMessage()));
                }
            });

            // The enqueue call returns without waiting, so the button is enabled again right after
            // the request is sent. The progress dialog is still showing at that point.
            pay_later_btn.setEnabled(true);
        });
    }

    /**
     * Shows the failure message and, on OK, closes the progress dialog and the screen. It is used
     * for an empty body, an HTTP error and a network failure.
     */
    public void failedPaymentDialog() {
        // Calling onFinish dismisses the progress dialog at once. cancel then stops further ticks
        // from updating its message.
        countDownTimer.onFinish();
        countDownTimer.cancel();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PayLaterTicketBookingActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_fail_payment, null);

        CustomTextView dialogError = (CustomTextView) dialogView.findViewById(R.id.booking_reference_txt);
        // The same message is shown for every failure case; the HTTP code only goes to the log.
        dialogError.setText("Please try again or contact customer support.");

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("OK", null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnShowListener(dialogInterface -> {
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replaces the default click handling, so the dialog is closed here explicitly before
            // the activity finishes.
            button.setOnClickListener(v -> {
                paymentDialog.dismiss();
                alertDialog.dismiss();
                closeToBottom();
            });
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Finishes the activity and then applies the exit transition from Utils. It is used by the
     * close button, the back key and both result dialogs.
     */
    private void closeToBottom() {
        finish();
        Utils.exitToBottomTransition(PayLaterTicketBookingActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick runs against the progress dialog after the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, which finishes the activity, and then closeToBottom,
        // which calls finish again and applies the exit transition.
        super.onBackPressed();
        closeToBottom();
    }
}
