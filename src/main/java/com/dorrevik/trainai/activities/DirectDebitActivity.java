/*
 * Runs a three-step setup: bank account verification in a Custom Tab, card verification in a
 * WebView, then a direct debit form in the same WebView. Opening the tab in onCreate leads to
 * onActivityResult, which asks the server whether the account is verified; on success the card
 * page loads, and the WebViewClient then checks each finished page's URL for success or failure
 * markers to move on. The Search and CardVerificationRequest extras supply the device, session,
 * version and bank values for every request. One shared progress dialog is shown before each wait
 * and hidden when a page finishes or a response arrives.
 */
package com.dorrevik.trainai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.AccountVerificationRequest;
import com.dorrevik.trainai.data.models.AccountVerificationResponse;
import com.dorrevik.trainai.data.models.CardVerificationRequest;
import com.dorrevik.trainai.data.models.PayLaterUrlRequest;
import com.dorrevik.trainai.data.models.PayLaterUrlResponse;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectDebitActivity extends AppCompatActivity {

    /**
     * Ties the result in onActivityResult back to the Custom Tab opened by showVerifyAccountForm.
     */
    private final int CHROME_CUSTOM_TAB_REQUEST_CODE = 10992;
    private WebView webView;
    private TextView title;
    private TextView subtitle;
    private ImageView close_btn;
    private APIService apiService;
    private ProgressDialog webViewLoadDialog;
    /**
     * Read from the "SearchValues" extra and used without null checks in every request, so the
     * launching intent must carry it.
     */
    private Search search;
    /**
     * Read from the "VerifyRequest64" extra; it supplies the bank ID for the account step and the
     * card page's request.
     */
    private CardVerificationRequest cardVerificationRequest;
    /**
     * Null until the pay-later URL response arrives; saved to preferences only when the user
     * confirms the direct debit success dialog.
     */
    private String payLaterSessionId;

    private Toolbar toolbar;
    private SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directdebit);

        // Only on API 26 is the orientation left unspecified; every other level is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.pref = getApplicationContext().getSharedPreferences("UserData", MODE_PRIVATE);
        editor = pref.edit();

        apiService = ApiUtils.getAPIService();

        title = findViewById(R.id.toolbar_title);
        subtitle = (TextView) findViewById(R.id.toolbar_subtitle);

        search = (Search) getIntent().getSerializableExtra("SearchValues");
        cardVerificationRequest = (CardVerificationRequest) getIntent().getSerializableExtra("VerifyRequest64");
        close_btn = (ImageView) findViewById(R.id.close_btn);

        close_btn.setOnClickListener(v -> closeToBottom());

        webView = findViewById(R.id.webview);
        // The verification and direct debit pages loaded into this WebView need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page, so any progress dialog still up is hidden before
                // the URL is examined.
                DirectDebitActivity.this.dismissProgressDialog();
                // Outcome is read from marker text anywhere in the URL; the first match in this
                // order wins, and URLs without a marker change nothing.
                if (url.contains("VerifyCardSuccess")) {
                    DirectDebitActivity.this.successVerificationDialog();
                    // Card success moves straight on to step 3, so the success dialog and the
                    // pay-later request run at the same time.
                    DirectDebitActivity.this.showDirectDebitForm();
                } else if (url.contains("VerifyCardFailure")) {
                    DirectDebitActivity.this.failedVerificationDialog();
                } else if (url.contains("DirectDebitSuccess")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DirectDebitActivity.this);
                    LayoutInflater inflater = DirectDebitActivity.this.getLayoutInflater();
                    View alertDialogView = inflater.inflate(R.layout.dialog_successful_directdebit, null);
                    builder.setView(alertDialogView);

                    builder.setPositiveButton("OK", null);
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> {
                        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okButton.setOnClickListener(v -> {
                            // Saved in its own preferences file, apart from "UserData"; commit()
                            // writes synchronously, so the ID is stored before this and the
                            // earlier screens are finished.
                            SharedPreferences pref = DirectDebitActivity.this.getSharedPreferences("com.dorrevik.trainai.helpers.PAY_LATER_SESSION", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("com.dorrevik.trainai.helpers.PAY_LATER_SESSION_ID", DirectDebitActivity.this.payLaterSessionId);
                            editor.commit();

                            dialog.dismiss();
                            DirectDebitActivity.this.closeToBottom();
                            // Also finishes the pay-later and search-detail screens through their
                            // static instances, when set, so the user isn't returned to them.
                            if (PayLaterActivity.instance != null) {
                                PayLaterActivity.instance.finish();
                            }
                            if (SearchDetailActivity.searchDetailActivity != null) {
                                SearchDetailActivity.searchDetailActivity.finish();
                            }
                        });
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                    // Plays the default notification sound; any error is only printed, so the
                    // dialog stays usable.
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(DirectDebitActivity.this.getApplicationContext(), notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link loading inside this WebView, where
                // onPageFinished can see its URL.
                return false;
            }
        });
        showVerifyAccountForm();
    }

    private void showVerifyAccountForm() {
        // This dialog stays up while the tab is open and is shown again in onActivityResult.
        showProgressDialog("Loading ...");
        int color = Color.argb(255, 34, 86, 134);
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();

        customTabsIntentBuilder.setStartAnimations(this, R.anim.enter_from_bottom, R.anim.enter_from_bottom);
        customTabsIntentBuilder.setExitAnimations(this, R.anim.exit_to_bottom, R.anim.exit_to_bottom);

        CustomTabsIntent customTabsIntent = customTabsIntentBuilder
                .setShowTitle(false)
                .setToolbarColor(color)
                .setSecondaryToolbarColor(color)
                .enableUrlBarHiding()
                .build();

        // Builds the query as "BankId=<bank>&DeviceId=<device>"; neither value is URL-encoded
        // here.
        customTabsIntent.intent.setData(Uri.parse(BuildConfig.VERIFY_ACCOUNT_BASE_URL + "BankId=" + this.cardVerificationRequest.getBank() + "&DeviceId=" + this.search.getDeviceId()));
        // Opened for a result so that closing the tab, however it happens, triggers the
        // verification check.
        startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);
    }

    public void successVerificationDialog() {
        showSuccessPopupDialog(R.layout.dialog_identity_verified);
    }

    public void failedVerificationDialog() {
        showFailedPopupDialog(R.layout.dialog_identity_verification_failed);
    }

    /**
     * Step 3: asks the server for a pay-later session and loads its form URL in the WebView, whose
     * DirectDebitSuccess marker ends the flow.
     */
    private void showDirectDebitForm() {
        title.setText("Setup Direct Debit");
        subtitle.setText("Enter Account Details (Step 3 of 3)");
        dismissProgressDialog();
        PayLaterUrlRequest payLaterUrlRequest = new PayLaterUrlRequest(this.search.getDeviceId(), Utils.requestId(), this.search.getSessionId(), this.search.getVersion());

        APIHelper.enqueueWithoutRetry(
                this.apiService.getPayLaterUrl(payLaterUrlRequest),
                new Callback<PayLaterUrlResponse>() {
                    @Override
                    public void onResponse(Call<PayLaterUrlResponse> call, Response<PayLaterUrlResponse> response) {
                        // A failed HTTP response or a network failure both show the failure
                        // dialog, which closes the activity.
                        if (response.isSuccessful()) {
                            DirectDebitActivity.this.payLaterSessionId = response.body().getPayLaterSessionId();
                            DirectDebitActivity.this.webView.loadUrl(response.body().getUrl());
                        } else {
                            DirectDebitActivity.this.failedVerificationDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayLaterUrlResponse> call, Throwable t) {
                        DirectDebitActivity.this.failedVerificationDialog();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code isn't checked, so the server is asked whether the account is verified
        // however the tab was closed.
        if (requestCode == CHROME_CUSTOM_TAB_REQUEST_CODE) {
            showProgressDialog("Loading ...");
            APIHelper.enqueueWithoutRetry(
                    this.apiService.hasAccountBeenVerified(
                            new AccountVerificationRequest(this.search.getDeviceId(), Utils.requestId(), this.search.getSessionId(), this.search.getVersion())
                    ),
                    new Callback<AccountVerificationResponse>() {
                        @Override
                        public void onResponse(Call<AccountVerificationResponse> call, Response<AccountVerificationResponse> response) {
                            DirectDebitActivity.this.dismissProgressDialog();
                            // Needs both a successful HTTP response and a body reporting the
                            // verification complete; anything else shows the failure dialog.
                            if (response.isSuccessful() && response.body().getComplete()) {
                                DirectDebitActivity.this.showSuccessPopupDialog(R.layout.dialog_accountverification_successful);
                                // Step 2 starts behind the success dialog; its outcome is picked
                                // up by onPageFinished.
                                DirectDebitActivity.this.showVerifyCardForm();
                            } else {
                                DirectDebitActivity.this.showFailedPopupDialog(R.layout.dialog_accountverification_failed);
                            }
                        }

                        @Override
                        public void onFailure(Call<AccountVerificationResponse> call, Throwable t) {
                            DirectDebitActivity.this.dismissProgressDialog();
                            DirectDebitActivity.this.showFailedPopupDialog(R.layout.dialog_accountverification_failed);
                        }
                    }
            );
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK only dismisses it, leaving the flow on screen.
     */
    private void showSuccessPopupDialog(int layoutId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View alertDialogView = inflater.inflate(layoutId, null);
        builder.setView(alertDialogView);

        builder.setPositiveButton("OK", null);
        final AlertDialog dialog = builder.create();
        // The OK listener is set once the dialog shows, because the button only exists then.
        dialog.setOnShowListener(dialogInterface -> {
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                dialog.dismiss();
            });
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same as the success dialog, except OK also closes the activity, ending the flow.
     */
    private void showFailedPopupDialog(int layoutId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View alertDialogView = inflater.inflate(layoutId, null);

        builder.setPositiveButton("OK", null);
        builder.setView(alertDialogView);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                dialog.dismiss();
                closeToBottom();
            });
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the card request as Base64 JSON in the query, URL-encoded so its '+', '/' and '='
     * arrive as they are. Base64.NO_WRAP keeps line breaks out of the URL. For example,
     * "{}" encodes to "e30=", sent as "e30%3D".
     */
    private void showVerifyCardForm() {
        // Serialises the request passed in the "VerifyRequest64" extra.
        String requestJSON = new Gson().toJson(this.cardVerificationRequest);
        String request64 = Base64.encodeToString(requestJSON.getBytes(), Base64.NO_WRAP);
        this.webView.loadUrl(BuildConfig.VERIFY_CARD_BASE_URL + Uri.encode(request64));
    }

    /**
     * Reuses one dialog instance, so calling again while it is shown only replaces the message.
     */
    private void showProgressDialog(String message) {
        if (this.webViewLoadDialog == null) {
            this.webViewLoadDialog = new ProgressDialog(this);
        }
        this.webViewLoadDialog.setMessage(message);
        this.webViewLoadDialog.setCancelable(false);
        this.webViewLoadDialog.setCanceledOnTouchOutside(false);
        this.webViewLoadDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callers may call it
     * freely.
     */
    private void dismissProgressDialog() {
        if (this.webViewLoadDialog != null && this.webViewLoadDialog.isShowing()) {
            this.webViewLoadDialog.dismiss();
        }
    }

    /**
     * Finishes and plays the slide-down exit used by every way out of this screen.
     */
    private void closeToBottom() {
        finish();
        Utils.exitToBottomTransition(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeToBottom();
    }
}
