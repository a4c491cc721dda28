/*
 * Shows the stops of one train journey that the launching Intent passes in, under a header with
 * the station names, duration, change count, train destination and operator. onCreate reads every
 * extra, fills the header and binds a list adapter over the passed detail list. The refresh button
 * calls fetchTrainLocationDetail, which replaces that adapter with one over the server's response.
 * pendingCall and progressDialog are shared between that fetch and onDestroy, which cancels the
 * call and dismisses the dialog. Back, dismiss and the system back key all finish the screen with
 * an exit transition chosen by FromRoute.
 */
package com.dorrevik.trainai.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.TrainLocationDetailAdapter;
import com.dorrevik.trainai.data.models.DetailTrainLocationRequest;
import com.dorrevik.trainai.data.models.GetDetailedTrainLocation;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainLocationDetailActivity extends AppCompatActivity {

    ImageButton backbutton,refresh_btn,dismiss_btn;
    Search search ;
    GetRouteRequest route;
    GetTrainLocation trainLocationItem;
    /**
     * A value of 1 selects exitToRightTransition on leaving; any other value, including the
     * default 0 when the extra is absent, selects exitToBottomTransition.
     */
    private int FromRoute;
    String fromStationName, toStationName;
    private RecyclerView recyclerView;
    private RelativeLayout top_change_at_arrow;
    private RecyclerView.LayoutManager mLayoutManager;
    private TrainLocationDetailAdapter trainLocationDetailAdapter;
    /**
     * Replaced in onCreate by the Intent's list and again by each successful refresh; each adapter
     * is built over whatever list this holds at that moment.
     */
    ArrayList<GetDetailedTrainLocation> trainLocationDetail = new ArrayList<>();
    private TextView duration,change,train_to,first_train_operating_company;
    ImageView icon;
    private Toolbar toolbar;
    String predecessorName;
    private TextView tv_from, tv_to;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainlocation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only API 26 exactly leaves the orientation unspecified, so only there can the screen
        // rotate; every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        backbutton = (ImageButton) findViewById(R.id.backbutton);
        refresh_btn = (ImageButton) findViewById(R.id.refresh_btn);
        dismiss_btn = (ImageButton) findViewById(R.id.dismiss_btn);
        top_change_at_arrow = (RelativeLayout)findViewById(R.id.change_at_arrow);
        top_change_at_arrow.setVisibility(View.GONE);

        FromRoute = getIntent().getIntExtra("FromRoute", 0);
        search = (Search) getIntent().getSerializableExtra("SearchValues");
        fromStationName = getIntent().getStringExtra("FromStationName");
        toStationName = getIntent().getStringExtra("ToStationName");
        route = (GetRouteRequest) getIntent().getSerializableExtra("SelectedRoute");
        trainLocationItem = (GetTrainLocation) getIntent().getSerializableExtra("TrainLocationItem");
        // The cast is unchecked, so the extra must have been stored as an ArrayList of
        // GetDetailedTrainLocation; a wrong element type would only fail later, when an element is
        // read.
        trainLocationDetail = (ArrayList<GetDetailedTrainLocation>) getIntent().getSerializableExtra("TrainLocationDetail");
        predecessorName = getIntent().getStringExtra("PredecessorName");
        tv_from = (TextView) findViewById(R.id.from);
        tv_to = (TextView) findViewById(R.id.to);
        icon = (ImageView) findViewById(R.id.icon_fromto);
        // The Intent must carry PredecessorName. Only the exact string "MyTickets" swaps the back
        // button for the dismiss button, so exactly one of the two is visible.
        if (predecessorName.equals("MyTickets")) {
            backbutton.setVisibility(View.GONE);
            dismiss_btn.setVisibility(View.VISIBLE);
        } else {
            backbutton.setVisibility(View.VISIBLE);
            dismiss_btn.setVisibility(View.GONE);
        }
        changeFromIconTo(fromStationName, toStationName, R.drawable.ic_from_white);

        duration = (TextView) findViewById(R.id.duration);
        change = (TextView) findViewById(R.id.change);
        train_to = (TextView) findViewById(R.id.train_to);
        first_train_operating_company = (TextView) findViewById(R.id.first_train_operating_company);
        // route must be present in the Intent, because its duration and route parts are read
        // without a check.
        duration.setText(Utils.formatDurationTime(route.getDuration()));

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish() comes first, and the exit transition is then chosen by FromRoute.
                if (FromRoute == 1) {
                    Utils.exitToRightTransition(TrainLocationDetailActivity.this);
                } else {
                    Utils.exitToBottomTransition(TrainLocationDetailActivity.this);
                }
            }
        });

        // Same handling as the back button; it is the one shown when the screen was opened from
        // "MyTickets".
        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (FromRoute == 1) {
                    Utils.exitToRightTransition(TrainLocationDetailActivity.this);
                } else {
                    Utils.exitToBottomTransition(TrainLocationDetailActivity.this);
                }
            }
        });

        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each refresh gets a new request id from Utils.requestId(), while the device,
                // session and version are taken from the Search passed in.
                fetchTrainLocationDetail(trainLocationItem.getTrainUid(),trainLocationItem.getOriginDate(),
                       search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
            }
        });

        // The change count is the number of route parts minus one. For example, 1 part gives
        // "Direct", 2 parts give "1 Change" and 4 parts give "3 Changes"; an empty part list gives
        // "-1 Changes".
        String changes = String.valueOf(route.getRouteParts().size() - 1);

        if (changes != null) {
            changes = String.valueOf(route.getRouteParts().size() - 1);
            if (changes.equals("0")) {
                change.setText("Direct");
            } else if (changes.equals("1")) {
                change.setText("1 Change");
            } else {
                change.setText(changes + " Changes");
            }
        } else{
            change.setText("--");
        }


            String mode = "";

            // getMode() must be non-null. StringUtils.capitalize upper-cases only the first
            // character, so the mode "bus" becomes "Bus to "; an empty mode adds no prefix.
            if (!trainLocationItem.getMode().equals("") && !trainLocationItem.getMode().isEmpty()) {
                mode = StringUtils.capitalize(trainLocationItem.getMode()) + " to ";
            }

            // With no final stop, the mode prefix is followed by " -", so only the mode and a dash
            // are shown.
            if (trainLocationItem.getFinalStop() != null) {
                train_to.setText(mode + trainLocationItem.getFinalStop());
            } else{
                train_to.setText(mode + " -");
            }

            first_train_operating_company.setText(trainLocationItem.getOperatorName());

            recyclerView = (RecyclerView) findViewById(R.id.trainlocationlist);
            // Assigned here, and the refresh button wired above can only be tapped after onCreate
            // returns, so fetchTrainLocationDetail finds it set.
            apiService = ApiUtils.getAPIService();

            mLayoutManager = new LinearLayoutManager(this);
            // Auto-measure lets the list size itself to its rows. Nested scrolling is turned off,
            // so the list does not take part in nested scrolling.
            mLayoutManager.setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(false);
            trainLocationDetailAdapter = new TrainLocationDetailAdapter(this, trainLocationDetail);
            recyclerView.setAdapter(trainLocationDetailAdapter);
            trainLocationDetailAdapter.notifyDataSetChanged();
    }


    private APIService apiService;
    private ProgressDialog progressDialog;
    // The refresh the progress dialog waits for; cancelled if the screen is destroyed first.
    private Call<?> pendingCall;

    /**
     * Shows a progress dialog that cannot be cancelled and sends the request once. On success, a
     * new adapter over the response list replaces the old one. Every outcome dismisses the dialog,
     * because otherwise it would block the screen; a call cancelled in onDestroy leaves that to it.
     */
    public void fetchTrainLocationDetail(String TrainUid, String OriginDate, final String DeviceId,
                                         final String RequestId, final String SessionId, final String Version) {
        // A new dialog is made on every call. The field keeps only the latest one, and that is the
        // dialog that the callbacks and onDestroy dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Call<ArrayList<GetDetailedTrainLocation>> callDetailedTrainLocation;

        callDetailedTrainLocation = apiService.getDetailedTrainLocation(new DetailTrainLocationRequest(TrainUid, OriginDate,
                DeviceId, RequestId, SessionId, Version));
        // Kept so that onDestroy can cancel a request that is still outstanding.
        pendingCall = callDetailedTrainLocation;

        APIHelper.enqueueWithoutRetry(callDetailedTrainLocation, new Callback<ArrayList<GetDetailedTrainLocation>>() {

            @Override
            public void onResponse(final Call<ArrayList<GetDetailedTrainLocation>> call, Response<ArrayList<GetDetailedTrainLocation>> response) {
                if (response.isSuccessful()) {

                    // Both the field and the new adapter move to the response list, so a later
                    // refresh starts from it.
                    trainLocationDetail = response.body();

                    trainLocationDetailAdapter = new TrainLocationDetailAdapter(TrainLocationDetailActivity.this, trainLocationDetail);
                    recyclerView.setAdapter(trainLocationDetailAdapter);
                    trainLocationDetailAdapter.notifyDataSetChanged();

                    progressDialog.dismiss();

                } else {
                    // The toast shows only the numeric HTTP status, for example "500". It uses the
                    // application context, not this activity.
                    Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    Log.e("Error code", String.valueOf(response.code()));
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<GetDetailedTrainLocation>> call, Throwable t) {
                // A call cancelled by onDestroy returns here with no toast; onDestroy has already
                // dismissed the dialog.
                if (call.isCanceled()) return;
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Both names must be non-null. A name over 20 characters is cut to its first 18 plus "...", so
     * a 25-character name shows as 21 characters, while a 20-character name is shown whole.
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

    @Override
    protected void onDestroy() {
        // A refresh still pending (e.g. the screen rotated on API 26) is cancelled with its dialog.
        if (pendingCall != null) pendingCall.cancel();
        // A dialog that is still showing when its activity is destroyed leaks its window, so it is
        // dismissed here first.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the exit transition is then chosen by FromRoute, as the
        // buttons do.
        super.onBackPressed();
        if (FromRoute == 1) {
            Utils.exitToRightTransition(TrainLocationDetailActivity.this);
        } else {
            Utils.exitToBottomTransition(TrainLocationDetailActivity.this);
        }
    }
}
