/*
 * Shows the field lists of up to two ticket descriptions, outbound and inbound. Each description
 * arrives as a serializable intent extra and is fed into its own recycler view through a
 * TicketDescriptionsAdapter. Sections whose description is missing are hidden, and a placeholder
 * appears only when both are missing. Leaving through the back button, the system back key or the
 * toolbar home item also calls Utils.exitToBottomTransition after the activity finishes.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.TicketDescriptionsAdapter;
import com.dorrevik.trainai.data.models.TicketDescription;
import com.dorrevik.trainai.helpers.Utils;

public class NormalTicketDetailActivity extends AppCompatActivity {

    private static final String TAG = "NormalTicketDetail";

    private Toolbar toolbar;
    private ImageButton backbutton;
    private LinearLayout inbound_layout, outbound_layout;
    private RelativeLayout title_outbound_layout, title_inbound_layout, no_ticket_details_available;

    private RecyclerView inboundRecyclerView, outboundRecyclerView;

    private TicketDescriptionsAdapter outboundAdapter, inboundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_ticket_detail);

        // On API level 26 exactly the orientation is left unspecified; every other level is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar acts as the action bar but shows no default title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backbutton = (ImageButton) findViewById(R.id.backbutton1);
        inbound_layout = (LinearLayout) findViewById(R.id.inbound_layout);
        outbound_layout = (LinearLayout) findViewById(R.id.outbound_layout);

        title_outbound_layout = (RelativeLayout) findViewById(R.id.title_outbound_layout);
        title_inbound_layout = (RelativeLayout) findViewById(R.id.title_inbound_layout);
        no_ticket_details_available = (RelativeLayout) findViewById(R.id.no_ticket_details_available);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so this button gets the same exit transition as
                // the system back key.
                onBackPressed();
            }
        });

        inboundRecyclerView = (RecyclerView) findViewById(R.id.inbound_recycler);
        outboundRecyclerView = (RecyclerView) findViewById(R.id.outbound_recycler);

        // setHasFixedSize tells each list that adapter changes won't alter its own size, and
        // nested scrolling is switched off for both lists.
        inboundRecyclerView.setHasFixedSize(true);
        outboundRecyclerView.setHasFixedSize(true);

        inboundRecyclerView.setNestedScrollingEnabled(false);
        outboundRecyclerView.setNestedScrollingEnabled(false);

        inboundRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        outboundRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        inboundAdapter = new TicketDescriptionsAdapter();
        outboundAdapter = new TicketDescriptionsAdapter();

        // Either extra may be absent, giving null; each section below is shown or hidden on that
        // basis.
        TicketDescription outboundTicketDescription = (TicketDescription) getIntent().getSerializableExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE");
        TicketDescription inboundTicketDescription = (TicketDescription) getIntent().getSerializableExtra("com.dorrevik.trainai.fragments.INBOUND_CODE");

        // Title bars appear only when an inbound description exists, because the outbound title is
        // hidden again below if there is no outbound one. With both present, both titles show;
        // with outbound only, just the outbound list shows and no titles; with inbound only, the
        // inbound title and list show.
        if (inboundTicketDescription != null) {
            title_outbound_layout.setVisibility(View.VISIBLE);
            title_inbound_layout.setVisibility(View.VISIBLE);
            inbound_layout.setVisibility(View.VISIBLE);

            inboundAdapter.setFieldsArrayList(inboundTicketDescription.getFields());
            inboundRecyclerView.setAdapter(inboundAdapter);
        } else {
            title_outbound_layout.setVisibility(View.GONE);
            title_inbound_layout.setVisibility(View.GONE);
            inbound_layout.setVisibility(View.GONE);
        }

        if (outboundTicketDescription != null) {
            outbound_layout.setVisibility(View.VISIBLE);

            outboundAdapter.setFieldsArrayList(outboundTicketDescription.getFields());
            outboundRecyclerView.setAdapter(outboundAdapter);
        } else {
            title_outbound_layout.setVisibility(View.GONE);
            outbound_layout.setVisibility(View.GONE);
        }

        // The placeholder shows only when neither description was passed.
        if (outboundTicketDescription == null && inboundTicketDescription == null) {
            no_ticket_details_available.setVisibility(View.VISIBLE);
        } else no_ticket_details_available.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the exit transition is applied right
        // after it.
        super.onBackPressed();
        Utils.exitToBottomTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes the activity with the same exit transition as the back
        // key; the method returns false for every item, home included.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Utils.exitToBottomTransition(this);
        }
        return false;
    }
}
