/*
 * Shows the seat reservations for a journey in two stacked lists, the outbound list always and the
 * inbound list only for a return search. The Search and both reservation lists come from the
 * intent extras, and each list is read inside its own try so a failing cast leaves it null. A null
 * outbound list leaves its RecyclerView without an adapter, while a null inbound list hides the
 * whole inbound section. The dismiss button, the back key and the home item all leave the screen
 * with the exit-to-bottom transition.
 */
package com.dorrevik.trainai.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.InboundReservationAdapter;
import com.dorrevik.trainai.adapters.OutboundReservationAdapter;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import java.util.List;

/**
 * Read-only screen: it builds its lists once in onCreate and keeps no state beyond the views and
 * adapters.
 */
public class SeatReservationsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView tv_from;
    TextView tv_to;
    ImageView icon;

    RelativeLayout inboundReservationLayout;
    RecyclerView outboundReservationsRV, inboundReservationsRV;

    OutboundReservationAdapter outboundReservationAdapter;
    InboundReservationAdapter inboundReservationAdapter;

    LinearLayoutManager outboundReservationLayoutManager, inboundReservationLayoutManager;

    ImageButton dismissBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_reservations);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dismissBtn = findViewById(R.id.dismiss_btn);

        tv_from = findViewById(R.id.from);
        tv_to = findViewById(R.id.to);

        icon = findViewById(R.id.icon_fromto);

        inboundReservationLayout = findViewById(R.id.inbound_reservations_layout);

        outboundReservationsRV = findViewById(R.id.outbound_reservations_rv);
        // Nested scrolling is turned off on both lists, so neither list runs its own nested
        // scroll.
        outboundReservationsRV.setNestedScrollingEnabled(false);

        outboundReservationLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());

        outboundReservationsRV.setLayoutManager(outboundReservationLayoutManager);

        inboundReservationsRV = findViewById(R.id.inbound_reservations_rv);
        inboundReservationsRV.setNestedScrollingEnabled(false);

        inboundReservationLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        inboundReservationsRV.setLayoutManager(inboundReservationLayoutManager);

        Bundle extras = getIntent().getExtras();

        Search search = (Search) extras.getSerializable("SearchValues");
        List outboundReservationsList = null;

        // Raw List types are passed to the adapters unchecked; an exception from the cast is
        // swallowed and leaves the list null.
        try {
            outboundReservationsList = (List) extras.getSerializable("OutboundReservationsList");
        } catch (Exception e) {

        }



        List inboundReservationsList = null;

        // A null outbound list means no adapter is set, so that list shows nothing.
        if (outboundReservationsList != null) {

            outboundReservationAdapter = new OutboundReservationAdapter(this, outboundReservationsList);
            outboundReservationsRV.setAdapter(outboundReservationAdapter);

        }

        // The return flag picks the double-arrow icon and shows the inbound section; a single
        // journey uses the one-way icon and leaves that section in its layout state.
        if (search.isReturn()) {

            inboundReservationLayout.setVisibility(View.VISIBLE);

            changeFromIconTo(search.getFromStationName(), search.getToStationName(), R.drawable.ic_double_arrows);

            try {
                inboundReservationsList = (List) extras.getSerializable("InboundReservationsList");
            } catch (Exception e) {

            }

            // A return search with no inbound list hides the inbound section it has just shown.
            if (inboundReservationsList != null) {

                inboundReservationAdapter = new InboundReservationAdapter(this, inboundReservationsList);
                inboundReservationsRV.setAdapter(inboundReservationAdapter);

            } else {
                // GONE rather than INVISIBLE, so the hidden section takes no space under the
                // outbound list.
                inboundReservationLayout.setVisibility(View.GONE);
            }

        } else {

            changeFromIconTo(search.getFromStationName(), search.getToStationName(), R.drawable.ic_from_white);

        }


        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

    }

    /**
     * Uses the same rule as the search screen: names over 20 characters become their first 18 plus
     * "...".
     */
    public void changeFromIconTo(String from, String to, int drawable) {
        if (from.length() > 20) {
            tv_from.setText(from.substring(0, 18) + "...");
        } else tv_from.setText(from);
            if (to.length() > 20) {
                tv_to.setText(to.substring(0, 18) + "...");
            } else tv_to.setText(to);
            icon.setImageResource(drawable);
    }

    @Override
    public void onBackPressed() {
        // The transition is played after the default back handling has started finishing the
        // activity.
        super.onBackPressed();
        Utils.exitToBottomTransition(SeatReservationsActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home finishes with the same exit-to-bottom transition as the back key; every path
            // returns false.
            case android.R.id.home:
                finish();
                Utils.exitToBottomTransition(SeatReservationsActivity.this);
                break;
        }
        return false;
    }

}
