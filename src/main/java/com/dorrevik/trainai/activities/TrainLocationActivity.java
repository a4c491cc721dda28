/*
 * Shows where the trains of one selected journey are, using a route, search values and train
 * locations passed in the launching intent. onCreate fills the header, which holds the station
 * names, the duration, the change count, the mode with its destination and the operator. It then
 * lists the locations and wires the buttons. Refresh reloads the list through fetchTrainLocation.
 * Tapping the header arrow or a row's views calls fetchTrainLocationDetail, which opens
 * TrainLocationDetailActivity with the fetched detail. Both loads share the progressDialog and
 * pendingCall fields, which onDestroy closes and cancels.
 */
package com.dorrevik.trainai.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dorrevik.trainai.adapters.TrainLocationAdapter;
import com.dorrevik.trainai.data.models.DetailTrainLocationRequest;
import com.dorrevik.trainai.data.models.GetDetailedTrainLocation;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.TrainLocationRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.RecyclerTouchListener;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainLocationActivity extends AppCompatActivity
{
    private TextView tv_from, tv_to;
    private TextView duration, change, toolbar_title, train_to, first_train_operating_company;
    private RelativeLayout top_change_at_arrow;
    ImageView icon;
    private Toolbar toolbar;
    ImageButton refresh_btn, backbutton, dismiss_btn;
    private RecyclerView recyclerView;
    private TrainLocationAdapter trainLocationAdapter;
    private ProgressDialog progressDialog;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Read from the "FromRoute" extra. A value of 1 picks right-side enter and exit transitions,
     * and any other value picks bottom transitions.
     */
    private int FromRoute;
    /**
     * Seeded from the intent and replaced whole by a successful refresh. The header arrow and the
     * row click handlers read whichever list is current.
     */
    ArrayList<GetTrainLocation> trainLocation = new ArrayList<>();
    ArrayList<GetDetailedTrainLocation> trainLocationDetail = new ArrayList<>();
    GetRouteRequest route;
    String fromStationName, toStationName, predecessorName;
    /**
     * Supplies the device id, session id and version sent with every request this screen makes.
     */
    Search search;
    private APIService apiService;
    // The load the progress dialog waits for; cancelled if the screen is destroyed first.
    private Call<?> pendingCall;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainlocation);

        // Only when the device runs exactly Android 8.0 (SDK_INT equal to O) is orientation left
        // to the system. Every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);  // for title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //remove the title bar at the top

        backbutton = (ImageButton) findViewById(R.id.backbutton);
        refresh_btn = (ImageButton) findViewById(R.id.refresh_btn);
        dismiss_btn = (ImageButton) findViewById(R.id.dismiss_btn);
        top_change_at_arrow = (RelativeLayout) findViewById(R.id.change_at_arrow);
        top_change_at_arrow.setVisibility(View.VISIBLE);

        // Defaults to 0 when the extra is absent, which selects the bottom transitions.
        FromRoute = getIntent().getIntExtra("FromRoute", 0);

        search = (Search) getIntent().getSerializableExtra("SearchValues");
        fromStationName = getIntent().getStringExtra("FromStationName");
        toStationName = getIntent().getStringExtra("ToStationName");

        search = (Search) getIntent().getSerializableExtra("SearchValues");
        route = (GetRouteRequest) getIntent().getSerializableExtra("SelectedRoute");
        trainLocation = (ArrayList<GetTrainLocation>) getIntent().getSerializableExtra("TrainLocations");
        predecessorName = getIntent().getStringExtra("PredecessorName");

        tv_from = (TextView) findViewById(R.id.from);
        tv_to = (TextView) findViewById(R.id.to);

        icon = (ImageView) findViewById(R.id.icon_fromto);

        // When opened from "MyTickets", a dismiss button is shown instead of the back button. Both
        // run the same finish-and-transition code.
        if (predecessorName.equals("MyTickets")) {
            backbutton.setVisibility(View.GONE);
            dismiss_btn.setVisibility(View.VISIBLE);
        }
        else {
            backbutton.setVisibility(View.VISIBLE);
            dismiss_btn.setVisibility(View.GONE);
        }

        // Names longer than 20 characters are shortened before display, and the icon is set to the
        // white "from" drawable.
        changeFromIconTo(fromStationName, toStationName, R.drawable.ic_from_white);

        duration = (TextView) findViewById(R.id.duration);
        change = (TextView) findViewById(R.id.change);
        train_to = (TextView) findViewById(R.id.train_to);
        first_train_operating_company = (TextView) findViewById(R.id.first_train_operating_company);

        duration.setText(Utils.formatDurationTime(route.getDuration()));

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (FromRoute == 1) {
                    Utils.exitToRightTransition(TrainLocationActivity.this);
                } else {
                    Utils.exitToBottomTransition(TrainLocationActivity.this);
                }
            }
        });

        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (FromRoute == 1) {
                    Utils.exitToRightTransition(TrainLocationActivity.this);
                } else {
                    Utils.exitToBottomTransition(TrainLocationActivity.this);
                }
            }
        });

        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each refresh gets a new request id from Utils.requestId(), while the route,
                // device, session and version stay fixed for this screen.
                fetchTrainLocation(route.getRouteId(), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
            }
        });

        top_change_at_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrow always uses the first train location. If the list is empty or
                // that entry lacks a train uid or origin date, nothing is fetched and only a log
                // line is written.
                if (!trainLocation.isEmpty() && trainLocation.get(0).getTrainUid() != null && trainLocation.get(0).getOriginDate() != null)
                    fetchTrainLocationDetail(trainLocation.get(0), trainLocation.get(0).getTrainUid(), trainLocation.get(0).getOriginDate(), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
                else
                    Log.e(">>>>>>>>>>", "NULL NULL NULL NULL");
            }
        });

        if (String.valueOf(route.getRouteParts().size()-1) != null) {
            // The number of changes is one less than the number of route parts. For example, 1
            // part gives "Direct", 2 gives "1 Change" and 3 gives "2 Changes".
            String changes = String.valueOf(route.getRouteParts().size() - 1);
            if (changes.equals("0")) {
                change.setText("Direct");
            } else if (changes.equals("1")) {
                change.setText("1 Change");
            } else {
                change.setText(changes + " Changes");
            }
        } else
            change.setText("--");

        String destination = "-";

        // The destination comes from the first route part: its destination, else its to-point
        // name, else "-".
        if (route.getRouteParts().get(0).getDestination() != null)
            destination = route.getRouteParts().get(0).getDestination();
        else if (route.getRouteParts().get(0).getToPointName() != null)
            destination = route.getRouteParts().get(0).getToPointName();

        // Builds text such as "Bus to X" from the first location's mode, with the first letter
        // capitalized by StringUtils, and clears the text when the list is empty.
        if (!trainLocation.isEmpty() && !trainLocation.get(0).getMode().equals("") && !trainLocation.get(0).getMode().isEmpty())
            train_to.setText(StringUtils.capitalize(trainLocation.get(0).getMode())+ " to " + destination);
        else
            train_to.setText("");

        // Any exception here, such as an empty location list, is swallowed and the operator text
        // is left unchanged.
        try {
            first_train_operating_company.setText(trainLocation.get(0).getOperatorName());
        }
        catch (Exception e)  {}
        // RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.trainlocationlist);
        // apiService must be set before either fetch method runs. Both are only reached from click
        // handlers set up in this method.
        apiService = ApiUtils.getAPIService();
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        // The adapter starts on the intent's list. A refresh builds a new adapter over the new
        // list instead of changing this one.
        trainLocationAdapter = new TrainLocationAdapter(TrainLocationActivity.this, trainLocation);
        recyclerView.setAdapter(trainLocationAdapter);
        trainLocationAdapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(TrainLocationActivity.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // A tap on a row attaches click listeners to that row's station_layout and
                // change_at_arrow views. The detail fetch runs when one of those views is clicked.
                RelativeLayout station_layout = (RelativeLayout) view.findViewById(R.id.station_layout);
                RelativeLayout change_at_arrow = (RelativeLayout) view.findViewById(R.id.change_at_arrow);

                station_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured from the tap and indexes the current trainLocation
                        // list. The uid and origin date must be non-null before a fetch starts.
                        if (!trainLocation.isEmpty() && trainLocation.get(position).getTrainUid() != null && trainLocation.get(position).getOriginDate() != null)
                            fetchTrainLocationDetail(trainLocation.get(position), trainLocation.get(position).getTrainUid(), trainLocation.get(position).getOriginDate(), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
                        else
                            Log.e(">>>>>>>>>>", "NULL NULL NULL NULL");
                    }
                });

                change_at_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!trainLocation.isEmpty() && trainLocation.get(position).getTrainUid() != null && trainLocation.get(position).getOriginDate() != null)
                            fetchTrainLocationDetail(trainLocation.get(position), trainLocation.get(position).getTrainUid(), trainLocation.get(position).getOriginDate(), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
                        else
                            Log.e(">>>>>>>>>>", "NULL NULL NULL NULL");
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Reloads train locations for the route and replaces the list and adapter. A new
     * non-cancelable dialog blocks the screen until a callback dismisses it, and every branch
     * below dismisses it, except a call cancelled in onDestroy, which closes the dialog itself.
     */
    public void fetchTrainLocation(String routeId, String deviceId, String requestId, String sessionId, String version) {

        // Each call creates a new dialog and overwrites the field. onDestroy can therefore dismiss
        // only the newest one.
        progressDialog = new ProgressDialog(TrainLocationActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        progressDialog.setCancelable(false);  // Pressing back button won't close dialog->false.
        progressDialog.setCanceledOnTouchOutside(false);  // touch outside dialog doesn't close it->false.

        TrainLocationRequest trainLocationRequest = new TrainLocationRequest(routeId, deviceId, requestId, sessionId, version);

        Call<ArrayList<GetTrainLocation>> callTrainLocation = apiService.getTrainLocation(trainLocationRequest);
        // Recorded before enqueueing so onDestroy can cancel this load if the screen goes away
        // first.
        pendingCall = callTrainLocation;
        APIHelper.enqueueWithoutRetry(callTrainLocation, new Callback<ArrayList<GetTrainLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTrainLocation>> callTrainLocation, Response<ArrayList<GetTrainLocation>> response) {
                if (response.isSuccessful())
                {
                    // Replacing the shared list makes later header and row taps use the refreshed
                    // entries.
                    trainLocation = response.body();
                    trainLocationAdapter = new TrainLocationAdapter(TrainLocationActivity.this, trainLocation);
                    recyclerView.setAdapter(trainLocationAdapter);
                    trainLocationAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                } else {
                    Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    Log.e("Error code", String.valueOf(response.code()));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetTrainLocation>> callTrainLocation, Throwable throwable) {
                // A call cancelled by onDestroy ends here silently. onDestroy has already
                // dismissed the dialog, so no toast is shown.
                if (callTrainLocation.isCanceled()) return;
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(throwable.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the full stop-by-stop detail for one train, identified by its uid and origin date. On
     * success it opens TrainLocationDetailActivity. It uses the same non-cancelable dialog,
     * pendingCall and dismiss pattern as fetchTrainLocation.
     */
    public void fetchTrainLocationDetail(final GetTrainLocation trainLocationItem, String trainUid, String originDate, String deviceId, String requestId, String sessionId, String version) {

        progressDialog = new ProgressDialog(TrainLocationActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        progressDialog.setCancelable(false);  // Pressing back button won't close dialog->false.
        progressDialog.setCanceledOnTouchOutside(false);  // touch outside dialog doesn't close it->false.

        DetailTrainLocationRequest detailTrainLocationRequest = new DetailTrainLocationRequest(trainUid, originDate, deviceId, requestId, sessionId, version);

        Call<ArrayList<GetDetailedTrainLocation>> callDetailedTrainLocation = apiService.getDetailedTrainLocation(detailTrainLocationRequest);
        pendingCall = callDetailedTrainLocation;
        APIHelper.enqueueWithoutRetry(callDetailedTrainLocation, new Callback<ArrayList<GetDetailedTrainLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<GetDetailedTrainLocation>> callDetailedTrainLocation, Response<ArrayList<GetDetailedTrainLocation>> response) {
                if (response.isSuccessful())
                {
                    // The fetched detail is passed on under the same extra keys this activity
                    // reads, plus "TrainLocationItem" for the tapped entry and
                    // "TrainLocationDetail" for the response.
                    trainLocationDetail = response.body();
                    Intent trainLocationDetailIntent = new Intent(TrainLocationActivity.this, TrainLocationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SearchValues", search);
                    bundle.putSerializable("SelectedRoute", route);
                    bundle.putSerializable("TrainLocationItem", trainLocationItem);
                    bundle.putSerializable("TrainLocationDetail", trainLocationDetail);
                    bundle.putString("FromStationName", fromStationName);
                    bundle.putString("ToStationName", toStationName);
                    bundle.putString("PredecessorName", predecessorName);
                    bundle.putInt("FromRoute", FromRoute);
                    trainLocationDetailIntent.putExtras(bundle);
                    startActivity(trainLocationDetailIntent);
                    // The next screen enters from the same side this screen uses for its own
                    // transitions, chosen by FromRoute.
                    if (FromRoute == 1) {
                        Utils.enterFromRightTransition(TrainLocationActivity.this);
                    } else {
                        Utils.enterFromBottomTransition(TrainLocationActivity.this);
                    }
                    // The dialog is dismissed only after startActivity and the transition call.
                    // This screen stays in the back stack beneath the new one.
                    progressDialog.dismiss();
                } else {
                    Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    Log.e("Error code", String.valueOf(response.code()));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetDetailedTrainLocation>> callDetailedTrainLocation, Throwable throwable) {
                // Returns without a toast or dismiss when onDestroy cancelled the call, as in
                // fetchTrainLocation.
                if (callDetailedTrainLocation.isCanceled()) return;
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(throwable.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sets both station labels and the icon between them. A name longer than 20 characters keeps
     * its first 18 and gains "...", so a 25-character name shows as 21 characters. Names of up to
     * 20 characters are shown whole.
     */
    public void changeFromIconTo(String fromStation, String toStation, int icontoset){
        if (fromStation.length() > 20) {
            tv_from.setText(fromStation.substring(0, 18) + "...");
        }
        else {
            tv_from.setText(fromStation);
        }
        // station check
        if (toStation.length() > 20) {
            tv_to.setText(toStation.substring(0, 18) + "...");
        }
        else{
            tv_to.setText(toStation);
        }
        icon.setImageResource(icontoset);
    }

    @Override
    protected void onDestroy() {
        // A load still pending (e.g. the screen rotated on API 26) is cancelled with its dialog.
        if (pendingCall != null) pendingCall.cancel();
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finished activity.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Uses the same transition rule as the back and dismiss buttons, so every way of leaving
        // animates the same way.
        if (FromRoute == 1) {
            Utils.exitToRightTransition(TrainLocationActivity.this);
        }
        else {
            Utils.exitToBottomTransition(TrainLocationActivity.this);
        }
    }
}
