/*
 * Shows the user's invitation discount: on creation it requests it for this device's Android ID
 * with an empty session ID and the app's version name, then fills in the message, code and
 * remaining credit. The credit, received in pence, is shown in pounds after a pound sign. A copy
 * icon puts the shown code on the clipboard, and back or home leave with the slide-down
 * transition.
 */
package com.dorrevik.trainai.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.Discount;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTravelActivity extends AppCompatActivity {

    ImageButton backBtn;
    TextView discountMsg, discountCode, remainingCredit;
    ProgressDialog progressDialog;
    APIService apiService;
    ImageView copyToClipboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_travel);

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        backBtn = findViewById(R.id.back_btn);
        discountMsg = findViewById(R.id.discount_msg);
        discountCode = findViewById(R.id.discount_code);
        remainingCredit = findViewById(R.id.remaining_credit);
        copyToClipboard = findViewById(R.id.copy_to_clipboard);

        // The Android ID stands in as the device ID; no session exists on this screen, so an empty
        // session ID is sent.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        apiService = ApiUtils.getAPIService();
        getDiscount(android_id, Utils.requestId(), "", BuildConfig.VERSION_NAME);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        copyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies whatever the code view shows, which is empty until the discount response
                // fills it.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Invitation Code", discountCode.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(FreeTravelActivity.this, "Invitation code copied successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a progress dialog, sends the session request and fills the views on a successful
     * response with a body; an HTTP error is only logged, and a network failure shows a toast.
     */
    public void getDiscount(String deviceId, String requestId, String sessionId, String version) {
        showProgressDialog("Processing discount...");

        SessionRequest sessionRequest = new SessionRequest(deviceId, requestId, sessionId, version);


        APIHelper.enqueueWithoutRetry(
                apiService.getDiscount(sessionRequest),
                new Callback<Discount>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<Discount> call, Response<Discount> response) {

                        if(response.isSuccessful()) {

                            // Hidden on both success and HTTP error so the non-cancelable dialog
                            // never blocks the screen.
                            dismissProgressDialog();
                            // A successful response with no body leaves the views empty.
                            if(response.body() != null) {

                                Discount discount = response.body();

                                discountMsg.setText(discount.getMessage());
                                discountCode.setText(discount.getDiscountCode());

                                // No credit (0.00) if getCredit() throws, for example when the field is
                                // null.
                                String credit = "0";

                                try {
                                    credit = discount.getCredit().toString();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Credit arrives in pence; turn it into a pounds string
                                if(credit.length() == 1) {
                                    credit = new StringBuilder(credit).insert(0, "0.0").toString();
                                }else if(credit.length() == 2) {
                                    credit = new StringBuilder(credit).insert(0, "0.").toString();
                                }else {
                                    credit = Utils.insertDecPoint(credit);
                                }

                                remainingCredit.setText("\u00A3" + credit);
                            }
                        }else {
                            dismissProgressDialog();
                            Log.e("Payment", "onResponse: " + response.code());
                            Log.e("CODE", String.valueOf(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Discount> call, Throwable t) {

                        // The application context lets the toast show even if this activity is
                        // finishing.
                        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Reuses one non-cancelable dialog, so the user can't dismiss it while the request runs.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.exitToBottomTransition(FreeTravelActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home button is handled; it leaves the same way as back.
        if (id == android.R.id.home) {
            finish();
            Utils.exitToBottomTransition(FreeTravelActivity.this);
        }
        // False is returned even for home, so other handlers still see every item.
        return false;
    }

}
