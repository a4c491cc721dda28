/*
 * Shows the details of one ticket passed in through the launching intent: the route, the travel
 * dates, the price, the crossed-out old price, the saving, and two lists of ticket legs. onCreate
 * binds the views, reads the ticket and search data from the extras, formats the dates and pence
 * amounts, and fills both lists from the same leg list. Tapping a row's info icon in either list
 * opens NormalTicketDetailActivity with that leg's descriptions. Both lists share one one-second
 * tap guard. Back and home leave with the bottom exit transition.
 */
package com.dorrevik.trainai.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.InboundLegAdapter;
import com.dorrevik.trainai.adapters.OutboundLegAdapter;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketLeg;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.RecyclerTouchListener;
import com.dorrevik.trainai.helpers.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Everything is set up in onCreate, and the fields only hold view references and state for its
 * listeners.
 */
public class TrainAiTicketDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ImageButton backbutton;
    private RecyclerView outboundLegRV, inboundLegRV;

    TextView tv_from, tv_to;
    ImageView icon;
    public CustomTextView  departure_date_txt, return_date_txt, return_title_txt, trainai_ticket_type, trainai_ticket_desc, trainai_ticket_price, trainai_ticket_old_price, actual_saving;

    private InboundLegAdapter inboundLegAdapter;
    private OutboundLegAdapter outboundLegAdapter;
    private LinearLayoutManager inboundLayoutManager, outboundLayoutManager;

    /**
     * Parsed departure times of the outgoing and return trips. ibTime is only set when the search
     * is a return.
     */
    Date obTime, ibTime;
    /**
     * Time of the last accepted info-icon tap, read from SystemClock.elapsedRealtime. It is shared
     * by the outbound and inbound lists, so a tap in one list blocks taps in both for a second.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainai_ticket_detail);

        // Only API level 26 exactly leaves the orientation unspecified. Every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The default toolbar title is hidden, because the route is shown in the from and to text
        // views instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backbutton = (ImageButton) findViewById(R.id.backbutton1);

        tv_from = (TextView) findViewById(R.id.from);
        tv_to  = (TextView) findViewById(R.id.to);
        icon = (ImageView) findViewById(R.id.icon_fromto);
        departure_date_txt = (CustomTextView) findViewById(R.id.departure_date_txt);
        return_date_txt = (CustomTextView) findViewById(R.id.return_date_txt);
        return_title_txt = (CustomTextView) findViewById(R.id.return_title_txt);
        trainai_ticket_type = (CustomTextView) findViewById(R.id.trainai_ticket_type);
        trainai_ticket_desc = (CustomTextView) findViewById(R.id.trainai_ticket_desc);
        trainai_ticket_price = (CustomTextView) findViewById(R.id.trainai_ticket_price);
        trainai_ticket_old_price = (CustomTextView) findViewById(R.id.old_price);
        actual_saving = (CustomTextView) findViewById(R.id.actual_saving);

        // The intent must carry the Ticket, SearchValues and DepartureResponseItem extras.
        // ReturnResponseItem is only read below when the search is a return.
        Bundle bundle = getIntent().getExtras();
        final Ticket ticket = (Ticket) bundle.getSerializable("Ticket");
        Search searchValues = (Search) bundle.getSerializable("SearchValues");
        GetRouteRequest departureResponseItem =  (GetRouteRequest)bundle.getSerializable("DepartureResponseItem");
        GetRouteRequest returnResponseItem =  (GetRouteRequest)bundle.getSerializable("ReturnResponseItem");

        String departureDateTime = departureResponseItem.getDepartureTime();
        // If parsing fails, the exception is only printed and obTime keeps its earlier value.
        try {
            obTime = Utils.serverDateFormat.parse(departureDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outboundDateTitle = Utils.dateTimeFormat.format(obTime);
        String inboundDateTitle;

        List<TicketLeg> ticketLegs = ticket.getTicketLegs();

        // A return search gets the double-arrow icon and both dates. A single search gets the
        // one-way icon, and its return labels are made INVISIBLE rather than GONE, so the layout
        // keeps their space.
        if(searchValues.isReturn()){
            String returnDateTime = returnResponseItem.getDepartureTime();
            try {
                ibTime = Utils.serverDateFormat.parse(returnDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            inboundDateTitle = Utils.dateTimeFormat.format(ibTime);

            changeFromIconTo(searchValues.getFromStationName(), searchValues.getToStationName(), R.drawable.ic_double_arrows);
            departure_date_txt.setText(outboundDateTitle);
            return_date_txt.setText(inboundDateTitle);
        }else{
            changeFromIconTo(searchValues.getFromStationName(), searchValues.getToStationName(), R.drawable.ic_from_white);
            departure_date_txt.setText(outboundDateTitle);
            return_title_txt.setVisibility(View.INVISIBLE);
            return_date_txt.setVisibility(View.INVISIBLE);
        }

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        outboundLegRV = (RecyclerView) findViewById(R.id.outbound_leg_rv);
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // enclosing scrolling layout.
        outboundLegRV.setNestedScrollingEnabled(false);
        outboundLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        outboundLegRV.setLayoutManager(outboundLayoutManager);

        inboundLegRV = (RecyclerView) findViewById(R.id.inbound_leg_rv);
        inboundLegRV.setNestedScrollingEnabled(false);
        inboundLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        // Reverse layout together with stack-from-end puts the last leg at the top and keeps the
        // items at the bottom edge of the view.
        inboundLayoutManager.setReverseLayout(true);
        inboundLayoutManager.setStackFromEnd(true);
        inboundLegRV.setLayoutManager(inboundLayoutManager);


        trainai_ticket_type.setText(ticket.getDetails().getType());

        trainai_ticket_desc.setText(ticket.getDetails().getAdditionalInfo());

        // Prices are in pence; insert the decimal point before the last two digits
        String pricePence = Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue());
        // intValue drops any fractional part first. For example, 1250 pence gives "1250", and
        // inserting at index 2 gives "12.50".
        String price = new StringBuilder(pricePence).insert(pricePence.length()-2, ".").toString();

        String oldPricePence = Integer.toString(ticket.getPriceBreakdown().getEquivalentPrice().intValue());
        String oldPrice = new StringBuilder(oldPricePence).insert(oldPricePence.length()-2, ".").toString();

        // The saving is padded to at least two digits. For example, 5 becomes "05", then ".05",
        // and the check below turns it into "0.05". 75 becomes ".75" and then "0.75".
        String savingPence = Integer.toString(ticket.getPriceBreakdown().getActualSaving().intValue());
        if (savingPence.length() < 2) {
            savingPence = "0" + savingPence;
        }
        String saving = new StringBuilder(savingPence).insert(savingPence.length()-2, ".").toString();

        if(saving.startsWith(".")){
            saving = new StringBuilder(saving).insert(0, "0").toString();
        }

        trainai_ticket_price.setText("£"+price);
        trainai_ticket_old_price.setText("£"+oldPrice);
        actual_saving.setText("You Save £"+saving);
        // OR-ing in the strike-through flag keeps the view's existing paint flags while crossing
        // out the old price.
        trainai_ticket_old_price.setPaintFlags(trainai_ticket_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both adapters receive the same full leg list from the ticket, and each shows the info
        // icon.
        outboundLegAdapter = new OutboundLegAdapter(this, ticket.getTicketLegs());
        outboundLegAdapter.setInfoIconVisible(true);
        outboundLegRV.setAdapter(outboundLegAdapter);

        inboundLegAdapter = new InboundLegAdapter(this, ticket.getTicketLegs());
        inboundLegAdapter.setInfoIconVisible(true);
        inboundLegRV.setAdapter(inboundLegAdapter);


        // The click callback attaches the listener to the info icon of the tapped row. It attaches
        // it again each time the callback fires for that row, and position is captured for that
        // listener.
        outboundLegRV.addOnItemTouchListener(new RecyclerTouchListener(this, outboundLegRV, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                view.findViewById(R.id.ticket_info_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come less than 1000 ms after the last accepted tap are
                        // ignored, so a double tap cannot open two detail screens.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }

                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent intent = new Intent(TrainAiTicketDetailActivity.this, NormalTicketDetailActivity.class);
                        // The outbound entry holds the leg's outbound ticket description, and it
                        // is added only when that leg's outbound type code is not null. The
                        // inbound entry is added only for return legs.
                        if (ticket.getTicketLegs().get(position).getOutbound().getTicketTypeCode()!=null){
                            intent.putExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE", ticket.getTicketLegs().get(position).getOutbound().getTicketDescription());
                        }
                        if(ticket.getTicketLegs().get(position).isReturn()){
                            if (ticket.getTicketLegs().get(position).getInbound().getTicketTypeCode() != null){
                                intent.putExtra("com.dorrevik.trainai.fragments.INBOUND_CODE",ticket.getTicketLegs().get(position).getInbound().getTicketDescription());
                            }
                        }
                        startActivity(intent);
                        // The enter transition is applied right after startActivity so that it
                        // animates this launch.
                        Utils.enterFromBottomTransition(TrainAiTicketDetailActivity.this);
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        inboundLegRV.addOnItemTouchListener(new RecyclerTouchListener(this, inboundLegRV, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view,  final int position) {
                view.findViewById(R.id.ticket_info_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }

                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent intent = new Intent(TrainAiTicketDetailActivity.this, NormalTicketDetailActivity.class);
                        // Unlike the outbound list, this one always looks up the inbound part and
                        // adds the outbound entry only for return legs. Each entry is still
                        // guarded by its own type code being not null.
                        if (ticket.getTicketLegs().get(position).isReturn()){
                            if (ticket.getTicketLegs().get(position).getOutbound().getTicketTypeCode()!=null){
                                intent.putExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE", ticket.getTicketLegs().get(position).getOutbound().getTicketDescription());
                            }
                        }
                        if (ticket.getTicketLegs().get(position).getInbound().getTicketTypeCode() != null){
                            intent.putExtra("com.dorrevik.trainai.fragments.INBOUND_CODE",ticket.getTicketLegs().get(position).getInbound().getTicketDescription());
                        }
                        startActivity(intent);
                        Utils.enterFromBottomTransition(TrainAiTicketDetailActivity.this);
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Shows the two station names and sets the route icon, which is a drawable resource id.
     */
    public void changeFromIconTo(String from, String to, int icon_id){

        // Shorten long station names
        if (from.length() > 20 )
        {
            // Names longer than 20 characters are cut to their first 18 plus "...", giving 21
            // characters. For example, a 25-character name shows as 18 characters and the dots. A
            // name of exactly 20 characters is kept whole.
            tv_from.setText(from.substring(0, 18) + "...");
        }
        else
        {
            tv_from.setText(from);
        }
        if (to.length() > 20 )
        {
            tv_to.setText(to.substring(0, 18) + "...");
        }
        else
        {
            tv_to.setText(to);
        }
        icon.setImageResource(icon_id);
    }

    @Override
    public void onBackPressed() {
        // The exit transition is applied after super.onBackPressed so it animates this activity
        // closing.
        super.onBackPressed();
        Utils.exitToBottomTransition(TrainAiTicketDetailActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // After finishing with the exit transition, the home case has no break and falls into
            // default. So the method returns false for every item, including home.
            case android.R.id.home:
                this.finish();
                Utils.exitToBottomTransition(TrainAiTicketDetailActivity.this);
            default:
                return false;
        }
    }

}
