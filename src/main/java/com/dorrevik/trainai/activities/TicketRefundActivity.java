/*
 * Shows the refund screen for one ticket and lets the user ask the server to refund it. onCreate
 * reads the ticket, booking reference, refund figures, ticket id and details from the launching
 * Intent's extras, fills the leg lists and price rows, and wires the refund button. The button
 * either shows a toast when no refund can be made or asks for confirmation and then calls
 * getRefund. getRefund shows the shared progressDialog, sends a RefundRequest, and on success
 * shows a summary dialog whose OK button returns TicketId and TicketDetails to the caller as
 * RESULT_OK and finishes. A failed or empty response shows the failure dialog instead, and a
 * transport error shows a toast. Every exit path runs Utils.exitToBottomTransition after the
 * activity finishes.
 */
package com.dorrevik.trainai.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.InboundLegAdapter;
import com.dorrevik.trainai.adapters.OutboundLegAdapter;
import com.dorrevik.trainai.data.models.Refund;
import com.dorrevik.trainai.data.models.RefundDetails;
import com.dorrevik.trainai.data.models.RefundRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for a single ticket's refund; the view fields below are bound once in onCreate and are
 * not rebound later.
 */
public class TicketRefundActivity extends AppCompatActivity
{
    ImageButton backbutton;

    CustomTextView ticket_type;
    CustomTextView ticket_description;
    CustomTextView trainai_ticket_price;
    CustomTextView actual_saving;
    CustomTextView normal_ticket_price;
    CustomTextView old_price;
    CustomTextView trainai_badge;
    CustomTextView trainai_saving;
    CustomTextView trainai_fee_text;
    CustomTextView admin_fee_title;
    CustomTextView admin_fee;
    CustomTextView booking_reference;

    CustomTextView total_ticket_price;
    CustomTextView refundable_ticket_price;
    CustomTextView total_refund;
    CustomTextView refund_btn;

    RecyclerView outboundLegRV;
    LinearLayoutManager outboundLayoutManager;
    OutboundLegAdapter outboundLegAdapter;

    RecyclerView inboundLegRV;
    LinearLayoutManager inboundLayoutManager;
    InboundLegAdapter inboundLegAdapter;

    RelativeLayout customer_service;
    RelativeLayout refund_btn_layout;

    APIService apiService;
    ProgressDialog progressDialog;

    private long mLastClickTime = 0;

    /**
     * Copied from the extras in onCreate and handed back unchanged in the result Intent when the
     * success dialog's OK is pressed, so the caller can tell which ticket was refunded.
     */
    int ticketId;
    String ticketDetails;

    /**
     * Opacity given to the refund button layout when no refund is possible; it only dims the
     * button, and the click listener still runs and explains why with a toast.
     */
    public static final float ALPHA = 0.4f;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_refund);

        // Read once here and captured by the confirmation dialog's listener, which sends it in the
        // RefundRequest.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Only API level 26 (O) leaves the orientation unspecified; every other version is locked
        // to portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        backbutton = findViewById(R.id.back_button);
        ticket_type = findViewById(R.id.ticket_type);
        ticket_description = findViewById(R.id.ticket_description);
        trainai_ticket_price = findViewById(R.id.trainai_ticket_price);
        actual_saving = findViewById(R.id.actual_saving);
        normal_ticket_price = findViewById(R.id.normal_ticket_price);
        old_price = findViewById(R.id.old_price);
        trainai_badge = findViewById(R.id.trainai_badge);
        trainai_saving = findViewById(R.id.trainai_saving);
        trainai_fee_text = findViewById(R.id.trainai_fee_text);
        admin_fee_title = findViewById(R.id.admin_fee_title);
        admin_fee = findViewById(R.id.admin_fee);
        booking_reference = findViewById(R.id.booking_reference);
        customer_service = findViewById(R.id.customer_service);

        total_ticket_price = findViewById(R.id.total_ticket_price);
        refundable_ticket_price = findViewById(R.id.refundable_ticket_price);
        total_refund = findViewById(R.id.total_refund);
        refund_btn = findViewById(R.id.refund_btn);
        refund_btn_layout = findViewById(R.id.refund_btn_layout);

        outboundLegRV = findViewById(R.id.outbound_leg_rv);
        // With nested scrolling off the list does not scroll by itself, and it is not focusable,
        // so it does not take focus when the screen opens.
        outboundLegRV.setNestedScrollingEnabled(false);
        outboundLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        outboundLegRV.setFocusable(false);
        outboundLegRV.setLayoutManager(outboundLayoutManager);

        inboundLegRV = findViewById(R.id.inbound_leg_rv);
        inboundLegRV.setNestedScrollingEnabled(false);
        inboundLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        // Reverse layout with stack-from-end lays the inbound items out from the last one upward;
        // both adapters receive the same ticket leg list, and which legs each shows is up to the
        // adapter.
        inboundLayoutManager.setReverseLayout(true);
        inboundLayoutManager.setStackFromEnd(true);
        inboundLegRV.setFocusable(false);
        inboundLegRV.setLayoutManager(inboundLayoutManager);

        apiService = ApiUtils.getAPIService();

        // The screen relies on the caller supplying all five extras: Ticket and RefundDetails as
        // Serializable, BookingReference and TicketDetails as strings, TicketId as an int.
        Bundle bundle = getIntent().getExtras();
        final Ticket ticket = (Ticket) bundle.getSerializable("Ticket");

        final String bookingReference = bundle.getString("BookingReference");
        final RefundDetails refundDetails = (RefundDetails) bundle.getSerializable("RefundDetails");
        ticketId = bundle.getInt("TicketId");
        ticketDetails = bundle.getString("TicketDetails");

        //View back button
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customer_service.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "01632 960000"));
                // The dial intent is started only when some activity can handle ACTION_DIAL, so a
                // device without a dialer does nothing rather than throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // Colons become line breaks, so a reference like "AB12:CD34" shows on two lines; any
        // reference containing PAY_LATER hides the field instead of showing it.
        String formattedReference = bookingReference.replaceAll(":","\n");
        if(formattedReference.contains("PAY_LATER"))
        {
            booking_reference.setVisibility(View.GONE);
        }
        else
        {
            booking_reference.setVisibility(View.VISIBLE);
            booking_reference.setText(formattedReference);
        }

        ticket_type.setText(ticket.getDetails().getType());
        outboundLegAdapter = new OutboundLegAdapter(this, ticket.getTicketLegs());
        outboundLegAdapter.setInfoIconVisible(false);
        outboundLegRV.setAdapter(outboundLegAdapter);

        inboundLegAdapter = new InboundLegAdapter(this, ticket.getTicketLegs());
        inboundLegAdapter.setInfoIconVisible(false);
        inboundLegRV.setAdapter(inboundLegAdapter);

        // TrainAi tickets show the additional info and three price lines: the equivalent price
        // struck through, the ticket price, and the saving. Other tickets show the description and
        // one plain price.
        if(ticket.getIsTrainAi())
        {
            ticket_description.setText(ticket.getDetails().getAdditionalInfo());

            //set prices
            normal_ticket_price.setVisibility(View.GONE);

            old_price.setVisibility(View.VISIBLE);
            trainai_ticket_price.setVisibility(View.VISIBLE);
            trainai_badge.setVisibility(View.VISIBLE);
            trainai_saving.setVisibility(View.VISIBLE);

            // OR-ing the strike-through flag into the existing paint flags keeps any flags already
            // set on the view.
            old_price.setPaintFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            old_price.setText("£" + Utils.insertDecPoint(String.valueOf(ticket.getPriceBreakdown().getEquivalentPrice())));
            trainai_ticket_price.setText("£" + Utils.insertDecPoint(String.valueOf(ticket.getPriceBreakdown().getTicketPrice())));
            trainai_saving.setText("You saved £" + Utils.insertDecPoint(String.valueOf(ticket.getPriceBreakdown().getActualSaving()) ));
        }
        else
        {
            ticket_description.setText(ticket.getDetails().getDescription());

            //set prices
            normal_ticket_price.setVisibility(View.VISIBLE);
            normal_ticket_price.setText("£" + Utils.insertDecPoint(String.valueOf(ticket.getPriceBreakdown().getTicketPrice())));

            old_price.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the space these TrainAi views take, so the layout
            // does not shift for normal tickets.
            trainai_ticket_price.setVisibility(View.INVISIBLE);
            trainai_badge.setVisibility(View.INVISIBLE);
            trainai_saving.setVisibility(View.INVISIBLE);
        }

        //ticket total price
        total_ticket_price.setText("£" + Utils.insertDecPoint(String.valueOf(refundDetails.getTicketPrice())));
        // These totals come from RefundDetails, not from the ticket's price breakdown, and the
        // admin fee is shown as a deduction with a leading "- £".
        refundable_ticket_price.setText("£" + Utils.insertDecPoint(String.valueOf(refundDetails.getRefundableTicketPrice())));
        admin_fee.setText("- £" + Utils.insertDecPoint(String.valueOf(refundDetails.getAdminFee())));
        total_refund.setText("£" + Utils.insertDecPoint(String.valueOf(refundDetails.getTotalRefund())));

        refund_btn.setText("Request Refund");

        // A zero admin fee hides both the title and the amount rather than showing "- £" with a
        // zero value.
        if(refundDetails.getAdminFee().intValue() == 0)
        {
            admin_fee_title.setVisibility(View.GONE);
            admin_fee.setVisibility(View.GONE);
        }

        // The button is dimmed when the refund is zero or the ticket is already refunded; the
        // alpha is never reset, because these details do not change while the activity is open.
        if(refundDetails.getTotalRefund().intValue() == 0)
        {
            refund_btn_layout.setAlpha(ALPHA);
        }
        
        if(refundDetails.getHasBeenRefunded())
        {
            refund_btn_layout.setAlpha(ALPHA);
        }

        refund_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //refund ticket if hasn't been refunded and total refund >0
                if(refundDetails.getHasBeenRefunded())
                {
                    Toast.makeText(TicketRefundActivity.this,"Ticket has been refunded",Toast.LENGTH_SHORT).show();
                }
                else if(refundDetails.getTotalRefund().intValue() == 0)
                {
                    String msg = "No refunds allowed";
                    // The server's message replaces the default text only when it is non-null and
                    // non-empty.
                    if(refundDetails.getMessage() != null && !"".equals(refundDetails.getMessage()))
                    {
                        msg = refundDetails.getMessage();
                        }
                    Toast.makeText(TicketRefundActivity.this, msg,Toast.LENGTH_SHORT).show();
                    }

                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketRefundActivity.this);
                    alertDialogBuilder.setTitle("Select your answer");
                    alertDialogBuilder.setMessage("Are you sure?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Each confirmation makes a new request id through Utils.requestId(),
                            // sends an empty policy reason, and uses the build's version name as
                            // the app version.
                            getRefund(bookingReference, deviceId, Utils.requestId(), "", BuildConfig.VERSION_NAME);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });

                    //show dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Builds a RefundRequest from its arguments and enqueues it through
     * APIHelper.enqueueWithoutRetry, then reports the outcome with the success dialog, the failure
     * dialog or a toast.
     */
    public void getRefund(String booking_reference, String deviceId, String requestId, String policyReason, String appVersion)
    {
        showProgressDialog("Processing refund...");
        APIHelper.enqueueWithoutRetry(apiService.getRefund(new RefundRequest(booking_reference, deviceId, requestId, policyReason, appVersion)), new Callback<Refund>()
                {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<Refund> call, Response<Refund> response)
            {
                // Any successful HTTP status first dismisses the progress dialog; a null body is
                // then handled the same way as an error status.
                if (response.isSuccessful())
                {
                    dismissProgressDialog();
                    if(response.body() == null)
                    {
                        failedRefundDialog();
                    }
                    else
                    {
                        Refund refundDetails = response.body();

                        // These locals share names with the activity's fields but point into the
                        // dialog's inflated layout, so the figures from the response appear only
                        // in the dialog and the screen behind it keeps the earlier RefundDetails
                        // values.
                        CustomTextView total_ticket_price;
                        CustomTextView refundable_ticket_price;
                        CustomTextView admin_fee_title;
                        CustomTextView admin_fee;
                        CustomTextView total_refund;

                        AlertDialog.Builder builder = new AlertDialog.Builder(TicketRefundActivity.this);
                        View dialog_layout = getLayoutInflater().inflate(R.layout.dialog_successful_refund, null);

                        //retrieve dialog ids
                        total_ticket_price = dialog_layout.findViewById(R.id.total_ticket_price);
                        refundable_ticket_price = dialog_layout.findViewById(R.id.refundable_ticket_price);
                        admin_fee = dialog_layout.findViewById(R.id.admin_fee);
                        admin_fee_title = dialog_layout.findViewById(R.id.admin_fee_title);
                        total_refund = dialog_layout.findViewById(R.id.total_refund);

                        // The dialog shows the amounts from the server's Refund response, which
                        // can differ from the RefundDetails the screen was opened with.
                        total_ticket_price.setText("£" + Utils.insertDecPoint(refundDetails.getTicketPrice().toString()));
                        refundable_ticket_price.setText("£" + Utils.insertDecPoint(refundDetails.getRefundableTicketPrice().toString()));
                        total_refund.setText("£" + Utils.insertDecPoint(refundDetails.getTotalRefund().toString()));

                        if(refundDetails.getAdminFee().intValue() == 0)
                        {
                            admin_fee_title.setVisibility(View.GONE);
                            admin_fee.setVisibility(View.GONE);
                        }
                        else
                        {
                            admin_fee_title.setVisibility(View.VISIBLE);
                            admin_fee.setVisibility(View.VISIBLE);
                            admin_fee.setText("- £" + Utils.insertDecPoint(refundDetails.getAdminFee().toString()));
                        }
                        //Setting the view of the builder to our custom view that we already inflated
                        builder.setView(dialog_layout);

                        // The button is added with a null listener and its real click listener is
                        // set in onShow, because getButton returns the button only once the dialog
                        // is shown. Setting it directly on the button stops the dialog from
                        // closing itself, so OK always runs the result-and-finish path.
                        builder.setPositiveButton("OK", null);

                        final AlertDialog mAlertDialog = builder.create();

                        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {

                                Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                                button.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {
                                        // The caller receives TicketId and TicketDetails with
                                        // RESULT_OK; finish comes before the exit transition so
                                        // the animation applies to this activity closing.
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("TicketId",ticketId);
                                        resultIntent.putExtra("TicketDetails",ticketDetails);
                                        setResult(Activity.RESULT_OK,resultIntent);
                                        finish();
                                        Utils.exitToBottomTransition(TicketRefundActivity.this);
                                    }
                                });
                            }
                        });
                        // Non-cancelable, so back or a touch outside cannot close the dialog
                        // without returning the result.
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.show();

                        //play dialog tone
                        try {
                            // The default notification sound plays after the dialog appears; any
                            // exception here is only printed, so the dialog stays on screen.
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(MyApplication.getAppContext(), notification);
                            r.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                else
                {
                    // A non-successful HTTP status shows the failure dialog and logs the status
                    // code under two tags.
                    dismissProgressDialog();
                    failedRefundDialog();
                    Log.e("Payment", "onResponse: " + response.code());
                    Log.e("CODE", String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<Refund> call, Throwable t)
            {
                // Runs when the call itself fails rather than getting a response; the toast uses
                // the application context, and the progress dialog is dismissed directly instead
                // of through dismissProgressDialog.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable failure dialog whose OK only dismisses it; the activity stays open,
     * so the user can press the refund button again.
     */
    public void failedRefundDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketRefundActivity.this);

        View dialog_layout = getLayoutInflater().inflate(R.layout.dialog_fail_refund, null);

        //Setting the view of the builder to our custom view that we already inflated
        builder.setView(dialog_layout);

        builder.setPositiveButton("OK", null);

        final AlertDialog mAlertDialog = builder.create();

        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // As in the success dialog, the button exists only once the dialog is shown, so
                // its listener is attached in onShow.
                Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener(){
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

    //Shows a non-cancelable progress dialog with the given message
    private void showProgressDialog(String message)
    {
        // The dialog is created on first use and reused afterward; each call replaces its message
        // and shows it again.
        if(progressDialog==null)
            progressDialog=new ProgressDialog(TicketRefundActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    private void dismissProgressDialog()
    {
        // The null and isShowing checks make this do nothing when no dialog was created or it is
        // already hidden.
        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home item finishes with the same bottom exit transition; the method returns false
        // for every item, the home item included.
        if (id == android.R.id.home) {
            finish();
            Utils.exitToBottomTransition(this);
        }
        return false;
    }

    /**
     * Used by both the system back key and the back button's listener; no result is set on this
     * path, so the caller receives the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        //Override method to display a transition to the previous activity
        super.onBackPressed();
        // Runs after super.onBackPressed() so the exit animation applies to this activity's close.
        Utils.exitToBottomTransition(this);
    }
}
