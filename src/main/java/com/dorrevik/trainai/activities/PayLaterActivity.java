/*
 * Collects the details for paying later by direct debit: title, date of birth, phone number and a
 * bank chosen from a server-supplied list. The bank list and description text come from the
 * PayLaterStatusResponse extra, and the bank map keeps the list's order for the picker. When the
 * button is pressed, validate marks every bad field; if all are valid, generateVerifyRequest
 * builds a CardVerificationRequest and DirectDebitActivity is started with it and the Search
 * values. The static instance field points to the most recently created activity of this class.
 */
package com.dorrevik.trainai.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.CustomListAdapterDialog;
import com.dorrevik.trainai.data.models.Bank;
import com.dorrevik.trainai.data.models.CardVerificationRequest;
import com.dorrevik.trainai.data.models.PayLaterStatusResponse;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayLaterActivity extends AppCompatActivity {

    private ImageView close_btn;
    private ProgressDialog mProgressDialog;
    private EditText input_title, input_date_of_birth, input_phone, input_bank;
    private RelativeLayout setup_dd_btn;
    private APIService apiService;
    private Search search;
    /**
     * Maps bank display names to Bank objects; LinkedHashMap keeps the server's order, so the
     * picker lists banks in that order. Two banks with the same name keep the first one's position
     * but the last one's value.
     */
    private Map<String, Bank> bankNameToBankMap = new LinkedHashMap<>();
    private CustomTextView pay_later_description, privacy_policy;
    public static PayLaterActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance is cleared first and set to this only after the orientation is chosen.
        instance = null;
        bankNameToBankMap.clear();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylater);
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // only for other android versions
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        instance = this;
        search = (Search) getIntent().getSerializableExtra("SearchValues");
        input_title = (EditText) findViewById(R.id.input_title);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_bank = (EditText) findViewById(R.id.input_bank);
        privacy_policy = (CustomTextView) findViewById(R.id.privacy_policy);
        privacy_policy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/pages/terms.html"));
                PayLaterActivity.this.startActivity(browserIntent);
                Utils.enterFromBottomTransition(PayLaterActivity.this);
            }
        });
        PayLaterStatusResponse payLaterStatusResponse = (PayLaterStatusResponse) getIntent().getSerializableExtra(PayLaterStatusResponse.KEY);
        // The status response extra must be present; its supported banks fill the map before any
        // picker can open.
        populateBankMap(payLaterStatusResponse.getSupportedBanks());

        pay_later_description = (CustomTextView) findViewById(R.id.pay_later_description);
        pay_later_description.setText(payLaterStatusResponse.getMessage());

        input_date_of_birth = (EditText) findViewById(R.id.input_date_of_birth);

        input_title.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayLaterActivity.this);

            LayoutInflater inflaterDialog = LayoutInflater.from(PayLaterActivity.this);
            View dialogView = inflaterDialog.inflate(R.layout.custom_dialog, null, false);
            ListView myList = dialogView.findViewById(R.id.custom_list);

            // on below line we are creating a string
            // array for our list view.
            String[] titles ={"Mr","Ms","Miss","Mrs"};

            // on below line we are creating a array adapter to load data
            // into our list view.
            CustomListAdapterDialog adapter = new CustomListAdapterDialog(PayLaterActivity.this, titles);
            myList.setAdapter(adapter);
            // The index of the picked row maps straight into titles, and picking a title clears
            // any earlier error.
            builder.setAdapter(adapter, (dialogInterface, i) -> {
                String selectedItem = Arrays.asList(titles).get(i);
                input_title.setText(selectedItem);
                input_title.setError(null);
            });

            AlertDialog dialog = builder.create();
            // The window animation is set before show() so the dialog opens with it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        });

        input_bank.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayLaterActivity.this);

            LayoutInflater inflaterDialog = LayoutInflater.from(PayLaterActivity.this);
            View dialogView = inflaterDialog.inflate(R.layout.custom_dialog, null, false);
            ListView myList = dialogView.findViewById(R.id.custom_list);

            // on below line we are creating a string
            // array for our list view.
            List<String> bankNames = new ArrayList<>(bankNameToBankMap.keySet());
            CustomListAdapterDialog adapter = new CustomListAdapterDialog(PayLaterActivity.this, bankNames.toArray(new String[0]));
            myList.setAdapter(adapter);

            builder.setAdapter(adapter, (dialogInterface, i) -> {
                String selectedBank = bankNames.get(i);
                input_bank.setText(selectedBank);
                input_bank.setError(null);
            });

            AlertDialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        });

        close_btn = (ImageView) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(view -> {
            closeToBottom();
        });

        apiService = ApiUtils.getAPIService();

        setup_dd_btn = (RelativeLayout) findViewById(R.id.setup_dd_btn);
        setup_dd_btn.setOnClickListener(view -> {
            // validate marks each bad field with its own error; a toast is shown and the soft
            // keyboard is hidden.
            if (!validate()) {
                Toast.makeText(PayLaterActivity.this, "Please fill the required fields", Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                Intent intent = new Intent(PayLaterActivity.this, DirectDebitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SearchValues", search);
                // pass the same request to the DD activity to help further process the request
                CardVerificationRequest cardVerificationRequest = generateVerifyRequest();
                // pass it to the next activity
                bundle.putSerializable("VerifyRequest64", cardVerificationRequest);
                intent.putExtras(bundle);
                startActivity(intent);
                Utils.enterFromBottomTransition(PayLaterActivity.this);
            }


        });
    }

    private void populateBankMap(List<Bank> supportedBanks) {
        for (Bank currentBank : supportedBanks) {
            bankNameToBankMap.put(currentBank.getName(), currentBank);
        }
    }

    /**
     * Checks every field without stopping at the first failure, so all bad fields are marked at
     * once; good fields have their earlier errors cleared. Returns true only if all four checks
     * pass.
     */
    public boolean validate() {
        String title = input_title.getText().toString();
        String date_of_birth = input_date_of_birth.getText().toString();
        String phone = input_phone.getText().toString();
        String bank = input_bank.getText().toString();
        boolean valid = true;

        if(title.isEmpty()) {
            input_title.setError("Title required");
            valid = false;
        } else {
            input_title.setError(null);
        }

        if (date_of_birth.isEmpty()) {
            input_date_of_birth.setError("Date of birth required");
            valid = false;
        } else if(date_of_birth.length() != 10){
            input_date_of_birth.setError("Enter valid date dd/mm/yyyy");
            valid = false;
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // With lenient parsing off, impossible dates fail: "31/02/1990" throws instead of
            // rolling over to 3 March 1990.
            dateFormat.setLenient(false);
            try {
                dateFormat.parse(date_of_birth);
                input_date_of_birth.setError(null);
            } catch (Exception e) {
                input_date_of_birth.setError("Enter valid date dd/mm/yyyy");
                valid = false;
            }
        }

        // The phone number is only checked for being non-empty; its format is not checked.
        if(phone.isEmpty()) {
            input_phone.setError("Phone number required");
            valid = false;
        } else {
            input_phone.setError(null);
        }

        if (bank.isEmpty()){
            input_bank.setError("Bank required");
            valid = false;
        } else {
            input_bank.setError(null);
        }
        return valid;
    }

    // Accepts Date in dd/MM/yyyy format and converts to yyyy-MM-dd'T'00:00:00 format
    // (Guaranteed to recieve a correct date in dd/MM/yyyy format)
    private String convertDateToJsonFormat(String date) {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        fromDateFormat.setLenient(false);
        SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00");
        fromDateFormat.setLenient(false);
        // Stays empty if parsing fails, so a bad input yields "" rather than an exception.
        // Example: "25/12/1990" becomes "1990-12-25T00:00:00".
        String correctDate = "";
        try {
            Date dt = fromDateFormat.parse(date);
            correctDate = toDateFormat.format(dt);
        } catch (ParseException pe) { }
        return correctDate;
    }

    private CardVerificationRequest generateVerifyRequest() {
        // bankId can be properly obtained from bankNameToBankMap using bankName
        String bankName = input_bank.getText().toString();
        // The text must be a key of bankNameToBankMap, as it is when set by the bank picker; any
        // other text has no entry to read the id from.
        String bankId = bankNameToBankMap.get(bankName).getId();

        String dob = input_date_of_birth.getText().toString();
        String jsonFormattedDob = convertDateToJsonFormat(dob);

        // Request to be sent to BackEnd to verify Card
        return new CardVerificationRequest(search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion(), input_title.getText().toString(), jsonFormattedDob, input_phone.getText().toString(), bankId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog is created once and reused; the setup button stays disabled while it is showing.
     */
    private void showProgressDialog(String message) {
        setup_dd_btn.setEnabled(false);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(PayLaterActivity.this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The button is re-enabled even if no dialog was ever shown.
        setup_dd_btn.setEnabled(true);
    }

    private void closeToBottom() {
        finish();
        Utils.exitToBottomTransition(PayLaterActivity.this);
    }

}
