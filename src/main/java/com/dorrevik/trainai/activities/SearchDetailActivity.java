/*
 * Hosts the journey-search screens as a stack of fragments and keeps the shared toolbar and the
 * from/to header in step with whichever fragment is on top. onCreate reads the Search from the
 * intent and adds the outbound-choice fragment as the first back-stack entry. The back button, the
 * home item and the system back key all either finish the activity or pop one fragment and ask the
 * new top fragment to redraw the toolbar. The gift button starts a chain of network calls that
 * ends in a pay-later screen, a discount dialog or an information dialog. onActivityResult turns a
 * returned card payment into a CardDetail that fragments read through cardDetail(),
 * isPWGCanceled() and deleteCardObject().
 */
package com.dorrevik.trainai.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.PaymentData;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.CardDetail;
import com.dorrevik.trainai.data.models.Discount;
import com.dorrevik.trainai.data.models.PayLaterStatusRequest;
import com.dorrevik.trainai.data.models.PayLaterStatusResponse;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.data.remote.RetrofitClient;
import com.dorrevik.trainai.fragments.ChooseOutboundFragment;
import com.dorrevik.trainai.fragments.ChooseTicketFragment;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.ToolbarAware;
import com.dorrevik.trainai.helpers.Utils;
import com.stripe.android.model.Token;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose one container, searchactivity_container, holds fragments that are added, never
 * replaced, so earlier fragments stay in the container under the newest one.
 */
public class SearchDetailActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; any code that starts the payment sheet for this
     * activity must use the same value for the result to be handled.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;

    ImageButton backbutton;
    ImageButton free_travel_btn;
    ImageView gift_notification_dot;
    ImageView icon;
    Search search;
    TextView tv_from;
    TextView tv_to;
    TextView toolbar_title;
    private Toolbar toolbar;
    /**
     * Static handle set in onCreate to the latest instance, so other code can reach this activity
     * without being passed it.
     */
    public static Activity searchDetailActivity;
    APIService apiService;
    ProgressDialog toolbarProgressDialog;
    ChooseTicketFragment chooseTicketFragment;

    /**
     * Card details built from the last successful payment result; stays null until then and
     * returns to null after deleteCardObject().
     */
    private CardDetail cardDetail;

    /**
     * True after the payment sheet came back cancelled and false after it came back OK; an error
     * result leaves it unchanged.
     */
    private boolean pwgIsCanceled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdetail);
        // Only on API level 26 exactly is the orientation left unspecified; every other level
        // locks the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Set before any fragment is added, so fragments created below can already reach this
        // instance through the static field.
        searchDetailActivity = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backbutton = findViewById(R.id.backbutton);
        free_travel_btn = findViewById(R.id.toolbar_free_travel_btn);
        gift_notification_dot = findViewById(R.id.toolbar_gift_notification_dot);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        tv_from = findViewById(R.id.from);
        tv_to = findViewById(R.id.to);

        icon = findViewById(R.id.icon_fromto);

        apiService = ApiUtils.getAPIService();

        //custom toolbar

        backbutton.setOnClickListener(v -> {
            // A count of 1 means only the outbound fragment from onCreate is left, so the activity
            // closes rather than pop to an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
                setupFragmentToolbar();
            }
        });

        // The same Search is later handed to the first fragment and to the pay-later screen.
        search = (Search) getIntent().getSerializableExtra("SearchValues");
        free_travel_btn.setOnClickListener(v -> {
            //check if pay later in progress
            String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            gift_notification_dot.setVisibility(View.GONE);
            // A stored pay-later session id means registration already happened, so the status
            // check is skipped and the discount is fetched with an empty session id.
            if (getPayLaterSessionId() != null) {//show discount code
                getDiscount(androidID, Utils.requestId(), "", BuildConfig.VERSION_NAME);
            } else {//check pay later status
                // With no stored session the status call runs first; it falls back to getDiscount
                // on every path except an open, unstarted pay-later offer.
                getPayLaterStatus(null, androidID, "", BuildConfig.VERSION_NAME);
            }
        });

        // The first fragment gets the Search in its arguments and is added without animation, so
        // it appears at once as back-stack entry 1.
        ChooseOutboundFragment chooseOutboundFragment = new ChooseOutboundFragment();

        Bundle data = new Bundle();
        data.putSerializable("SearchValues", search);
        chooseOutboundFragment.setArguments(data);

        changeFragmentWithoutAnimation(chooseOutboundFragment, ChooseOutboundFragment.class.getName());


    }

    /**
     * Opens the pay-later screen with both the Search and the status response as serializable
     * extras, then plays the enter-from-bottom transition.
     */
    private void showPayLaterActivity(PayLaterStatusResponse response) {
        Intent intent = new Intent(MyApplication.getAppContext(), PayLaterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SearchValues", search);
        bundle.putSerializable(PayLaterStatusResponse.KEY, response);
        intent.putExtras(bundle);
        startActivity(intent);
        Utils.enterFromBottomTransition(this);
    }

    /**
     * Returns null when no session id was ever stored in this private preferences file; the
     * gift-button handler reads null as no pay-later session.
     */
    private String getPayLaterSessionId() {
        return getSharedPreferences("com.dorrevik.trainai.helpers.PAY_LATER_SESSION", Context.MODE_PRIVATE).getString("com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID", null);
    }

    /**
     * Shows the progress dialog, asks the server for the pay-later registration status and sends
     * the user to one of two places depending on the answer.
     */
    private void getPayLaterStatus(final String userName, final String deviceId, final String sessionId, final String versionNumber) {
        showProgressDialog("Loading ...");
        final PayLaterStatusRequest request = new PayLaterStatusRequest(deviceId, Utils.requestId(), sessionId, versionNumber, userName, "paylaterregistration");
        APIHelper.enqueueWithoutRetry(
                apiService.getPayLaterStatus(request),
                new Callback<PayLaterStatusResponse>() {
                    @Override
                    public void onResponse(Call<PayLaterStatusResponse> call, Response<PayLaterStatusResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            PayLaterStatusResponse payLaterStatusResponse = response.body();
                            // Only a non-null body that is neither rejected nor already started
                            // opens the pay-later screen; for example a rejected user goes on to
                            // the discount dialog.
                            if (payLaterStatusResponse != null && !payLaterStatusResponse.isRejected() && !payLaterStatusResponse.isProcessStarted()) {
                                showPayLaterActivity(payLaterStatusResponse);
                            } else {
                                // Each fallback call to getDiscount builds a fresh request id
                                // rather than reusing the one sent with the status request.
                                getDiscount(deviceId, Utils.requestId(), sessionId, versionNumber);
                            }
                        } else {
                            dismissProgressDialog();
                            getDiscount(deviceId, Utils.requestId(), sessionId, versionNumber);
                        }
                    }

                    @Override
                    public void onFailure(Call<PayLaterStatusResponse> call, Throwable t) {
                        dismissProgressDialog();
                        getDiscount(deviceId, Utils.requestId(), sessionId, versionNumber);
                    }
                }
        );
    }

    /**
     * Shows a message in the pay-later layout with one button, and that button is the only way to
     * close it.
     */
    public void showPayLaterInformationDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_paylater_information, null);
        ((CustomTextView) contentView.findViewById(R.id.message)).setText(message);
        builder.setView(contentView);
        builder.setPositiveButton("OK GOT IT", null);

        final AlertDialog mAlertDialog = builder.create();
        // The positive button exists only once the dialog is shown, so its click listener is
        // attached here; clicking it just dismisses.
        mAlertDialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> mAlertDialog.dismiss());
        });
        // Not cancelable, so neither the back key nor a touch outside closes it.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    //Get Discount method

    public void getDiscountIgnoreResult(final String deviceId, final String requestId, final String sessionId, final String appVersion) {
        showProgressDialog("Loading...");
        // Sends the discount request but never reads its body; success, error status and network
        // failure all end in the same pay-later information dialog.
        APIHelper.enqueueWithoutRetry(
                apiService.getDiscount(new SessionRequest(deviceId, requestId, sessionId, appVersion)),
                new Callback<Discount>() {
                    @Override
                    public void onResponse(Call<Discount> call, Response<Discount> response) {
                        dismissProgressDialog();
                        //Show PayLater Information Dialog
                        showPayLaterInformationDialog("You can now book and receive your tickets but pay later.\n\n" +
                                "• Payment due when booking tickets is £0\n" +
                                "• Tickets sent to you before departure date\n" +
                                "• Direct Debit charged 30 days after purchase\n" +
                                "• No interest or additional fees");
                    }

                    @Override
                    public void onFailure(Call<Discount> call, Throwable t) {
                        dismissProgressDialog();
                        //Show PayLater Information Dialog
                        showPayLaterInformationDialog("You can now book and receive your tickets but pay later.\n\n" +
                                "• Payment due when booking tickets is £0\n" +
                                "• Tickets sent to you before departure date\n" +
                                "• Direct Debit charged 30 days after purchase\n" +
                                "• No interest or additional fees");
                    }
                }
        );
    }

    /**
     * Fetches the user's discount and, on a successful non-null response, shows a dialog with the
     * message, the code, the remaining credit in pounds and a share button.
     */
    public void getDiscount(final String deviceId, final String requestId, final String sessionId, final String appVersion) {
        showProgressDialog("Loading...");
        APIHelper.enqueueWithoutRetry(
                apiService.getDiscount(new SessionRequest(deviceId, requestId, sessionId, appVersion)),
                new Callback<Discount>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<Discount> call, Response<Discount> response) {
                        // A non-success status only logs the code and shows nothing; a success
                        // with a null body closes the progress dialog and also shows nothing.
                        if (response.isSuccessful()) {
                            dismissProgressDialog();
                            if (response.body() != null) {
                                Discount discount = response.body();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(SearchDetailActivity.this);
                                View contentView = getLayoutInflater().inflate(R.layout.dialog_free_travel, null);
                                CustomTextView discount_msg = contentView.findViewById(R.id.discount_msg);
                                final CustomTextView discount_code = contentView.findViewById(R.id.discount_code);
                                final CustomTextView remaining_credit = contentView.findViewById(R.id.remaining_credit);
                                ImageView copyToClipboardBtn = contentView.findViewById(R.id.copy_to_clipboard);
                                // The copy button is hidden on every path, so sharing is the only
                                // action offered for the code.
                                copyToClipboardBtn.setVisibility(View.GONE);
                                final ImageView shareDiscountBtn = contentView.findViewById(R.id.shareDiscountBtn);
                                discount_msg.setText(discount.getMessage());
                                discount_code.setText(discount.getDiscountCode());
                                // If getCredit() throws, for instance on a null credit, this
                                // default is kept and shows as 0.00.
                                String creditValue = "0";
                                try {
                                    creditValue = discount.getCredit().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String text;
                                // Credit arrives as a whole number of pence: "5" becomes "0.05"
                                // and "42" becomes "0.42"; three or more digits go to
                                // Utils.insertDecPoint.
                                if (creditValue.length() == 1) {//when credit = x cent
                                    text = new StringBuilder(creditValue).insert(0, "0.0").toString();
                                } else if (creditValue.length() == 2) {//when credit = xx cent
                                    text = new StringBuilder(creditValue).insert(0, "0.").toString();
                                } else {
                                    text = Utils.insertDecPoint(creditValue);
                                }
                                remaining_credit.setText("£" + text);

                                // The share text reads the code back from the dialog's text view,
                                // so it matches what the dialog shows, and is offered through the
                                // system chooser as plain text.
                                shareDiscountBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, here's £2 off the first train ticket you buy using the \"TrainAI\" App. To get your discount enter the Discount Code: " + discount_code.getText() + " when you book your ticket. https://goo.gl/u2BtMw");
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                                    }
                                });

                                builder.setView(contentView);

                                builder.setPositiveButton("DISMISS", null);

                                final AlertDialog mAlertDialog = builder.create();

                                // As in the information dialog, the DISMISS listener is attached
                                // in onShow because the button does not exist before the dialog is
                                // shown.
                                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        Button positiveButton = mAlertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                                        positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mAlertDialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                // With the dialog not cancelable, this listener is what lets the
                                // back key close it.
                                mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            mAlertDialog.dismiss();
                                        }
                                        // Returning true for every key consumes all key events
                                        // while the dialog is open, not only back.
                                        return true;
                                    }
                                });

                                mAlertDialog.setCancelable(false);
                                mAlertDialog.show();

                            }
                        } else {
                            dismissProgressDialog();
                            // Failures here are logged only; the user sees just the progress
                            // dialog closing.
                            Log.e("Payment", "onResponse: " + response.code());
                            Log.e("CODE", String.valueOf(response.code()));

                        }
                    }

                    @Override
                    public void onFailure(Call<Discount> call, Throwable t) {

                        // On any failure, a network error or a cancelled call, the user gets a
                        // toast and the progress dialog is closed directly on the field.
                        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                        toolbarProgressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Creates the progress dialog once and reuses it; each call only changes its message and shows
     * it again, and it cannot be cancelled by the user.
     */
    private void showProgressDialog(String message) {
        if (toolbarProgressDialog == null) {
            toolbarProgressDialog = new ProgressDialog(this);
        }
        toolbarProgressDialog.setCancelable(false);
        toolbarProgressDialog.setCanceledOnTouchOutside(false);
        toolbarProgressDialog.setMessage(message);
        toolbarProgressDialog.show();
    }

    /**
     * Guards against a dialog that was never created or is already hidden, so callers may call it
     * more than once.
     */
    private void dismissProgressDialog() {
        if (toolbarProgressDialog != null && toolbarProgressDialog.isShowing()) {
            toolbarProgressDialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request code is handled; results for other request codes fall through
        // after the super call.
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                // Value passed in AutoResolveHelper
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        pwgIsCanceled = false;
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        CardInfo info = paymentData.getCardInfo();

                        // Each billing field starts as "--" and is read in its own try, so a
                        // missing billing address or a failing getter leaves only that field at
                        // "--".
                        String name = "--", email = "--", phone = "--", address = "--";
                        try {
                            name = info.getBillingAddress().getName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            email = info.getBillingAddress().getEmailAddress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            phone = info.getBillingAddress().getPhoneNumber();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            address = info.getBillingAddress().getAddress1();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The payment method token string is parsed into a Stripe token; only its
                        // id, plus the billing fields above, is kept in CardDetail.
                        String paymentData1 = paymentData.getPaymentMethodToken().getToken();
                        Token token = Token.fromString(paymentData1);

                        // A null token leaves cardDetail as it was, which may be a CardDetail from
                        // an earlier payment.
                        if (token != null) {
                            cardDetail = new CardDetail();
                            cardDetail.setStripeTokenId(token.getId());
                            cardDetail.setName(name);
                            cardDetail.setEmail(email);
                            cardDetail.setPhone(phone);
                            cardDetail.setAddress(address);
                        } else {
                            Log.e("Token", "Token is NULL");
                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("PWG", "Canceled");
                        pwgIsCanceled = true;
                        break;
                    // On error only the status message is logged; cardDetail and pwgIsCanceled
                    // keep their earlier values.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        Log.e("PWG", "Got error " + status.getStatusMessage());
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home follows the same pop-or-finish rule as the back button, but finishes
                // without the exit transition.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                    setupFragmentToolbar();
                }
                // Cancels every queued and running call on the shared OkHttp client, not only
                // calls made by this activity.
                RetrofitClient.okHttpClient.dispatcher().cancelAll();
                break;
        }
        // Returns false on every path, including after handling home.
        return false;
    }


    /**
     * Redraws the toolbar for the fragment now on top by searching the fragment list from its end
     * and calling setupToolbar on the first ToolbarAware it finds.
     */
    private void setupFragmentToolbar() {
        try {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList == null || fragmentList.isEmpty()) return;
            // Searching backward reaches the latest fragment first; the break stops earlier
            // fragments from overwriting its toolbar setup.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof ToolbarAware) {
                    ((ToolbarAware) fragment).setupToolbar();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the left padding of the toolbar title to marginStart pixels and sets the other
     * three sides to 0.
     */
    public void setTitleMargin(int marginStart) {
        CustomTextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setPadding(marginStart, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // With one entry left the activity finishes and slides out to the right; otherwise one
        // fragment is popped and the toolbar is set up for the fragment now on top.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            Utils.exitToRightTransition(SearchDetailActivity.this);
        } else {
            getSupportFragmentManager().popBackStackImmediate();
            setupFragmentToolbar();
        }
        // Runs after either branch, so leaving the screen or going back one step cancels every
        // pending request on the shared client.
        RetrofitClient.okHttpClient.dispatcher().cancelAll();
    }

    /**
     * Adds the fragment over the current one with a slide-from-right animation and puts it on the
     * back stack under the tag, which is also its back-stack name.
     */
    public void changeFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();

        // If Utils reports this tag already on the back stack the call does nothing, so the same
        // screen is not stacked twice.
        final boolean fragmentInBackstack = Utils.isFragmentInBackstack(fm, tag);

        if (!fragmentInBackstack) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.add(R.id.searchactivity_container, fragment).addToBackStack(tag).commit();
        }
    }

    /**
     * Same add-once rule as changeFragment, with enter and exit animations that slide from and to
     * the bottom.
     */
    public void changeFragmentSlideUp(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();

        final boolean fragmentInBackstack = Utils.isFragmentInBackstack(fm, tag);

        if (!fragmentInBackstack) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
            fragmentTransaction.add(R.id.searchactivity_container, fragment).addToBackStack(tag).commit();
        }
    }

    /**
     * Zero animation ids add the fragment with no transition; used for the first fragment in
     * onCreate.
     */
    public void changeFragmentWithoutAnimation(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();

        final boolean fragmentInBackstack = Utils.isFragmentInBackstack(fm, tag);

        if (!fragmentInBackstack) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, 0);
            fragmentTransaction.add(R.id.searchactivity_container, fragment).addToBackStack(tag).commit();
        }
    }

    /**
     * Names longer than 20 characters are cut to their first 18 plus "...", so a 25-character name
     * shows as 21 characters; a 20-character name is kept whole.
     */
    public void changeFromIconTo(String from, String to, int drawable) {
        if (from.length() > 20) {
            tv_from.setText(from.substring(0, 18) + "...");
        } else {
            tv_from.setText(from);
        }
        if (to.length() > 20) {
            tv_to.setText(to.substring(0, 18) + "...");
        } else {
            tv_to.setText(to);
        }
        icon.setImageResource(drawable);
    }

    public String getToolbarTitle() {
        return toolbar_title.getText().toString();
    }

    public String getFromTitle() {
        return tv_from.getText().toString();
    }

    public String getToTitle() {
        return tv_to.getText().toString();
    }

    public void changeToolbarTitle(String title) {
        toolbar_title.setText(title);
    }

    /**
     * Returns the card from the last handled payment result, or null if there is none or
     * deleteCardObject() has run.
     */
    public CardDetail cardDetail() {
        return cardDetail;
    }

    /**
     * False until a payment result arrives, then the outcome of the last OK or cancelled result.
     */
    public boolean isPWGCanceled() {
        return pwgIsCanceled;
    }

    /**
     * Clears the stored card so a later cardDetail() call returns null until the next successful
     * payment result.
     */
    public void deleteCardObject() {
        cardDetail = null;
    }
}
