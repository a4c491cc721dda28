/*
 * Fragment that fetches advance tickets for the routes chosen earlier and shows them in a
 * sticky-header list. onCreateView reads the search values and the chosen routes from its
 * arguments, then either redisplays tickets it already holds or calls getTickets. getTickets picks
 * the single or the return request according to the search. While a request runs, a progress
 * dialog that cannot be cancelled shows a three-minute countdown. On success the ticket groups are
 * flattened into ticketsList and handed to the adapter by showTickets; HTTP errors, transport
 * failures and timer expiry all close the dialog and show the no-tickets view.
 */
package com.dorrevik.trainai.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.adapters.TicketAdapter;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.ReturnTicketsRequest;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SingelTiecketsRequest;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.data.models.TicketGroup;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvanceTicketsFragment extends Fragment {

    private RecyclerView ticketRV;
    private APIService apiService;
    private ProgressDialog progressDialog;
    TicketAdapter ticketAdapter;
    /**
     * Null on first creation. Fragment fields outlive the view, so when the view is rebuilt with
     * this list already set, onCreateView redisplays it instead of sending another request.
     */
    ArrayList<Ticket> ticketsList;
    /**
     * Replaced wholesale by each successful response body; the tickets themselves accumulate in
     * ticketsList.
     */
    ArrayList<TicketGroup> ticketGroups = new ArrayList<>();
    private RelativeLayout no_tickets_available;
    private Search search;
    private int ticketType, adults, children, fareClass;
    private String outboundRouteId, fromUIC, toUIC, outboundTime, railCard, deviceId, sessionId, version;
    private boolean arriveBy;
    private GetRouteRequest departureResponseItem, returnResponseItem;
    private ChooseTicketFragment.OnFragmentInteractionListener mListener;
    /**
     * Created in onCreateView, started by each request, and cancelled on response, on failure or
     * when the view is destroyed.
     */
    private CountDownTimer countDownTimer;

    /**
     * The adapter is built once per fragment instance, so it survives view recreation along with
     * ticketsList; it also receives this fragment.
     */
    public AdvanceTicketsFragment() {
        ticketAdapter = new TicketAdapter(getContext(), this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tickets_list, container, false);

        no_tickets_available = (RelativeLayout) view.findViewById(R.id.no_tickets_available);
        ticketRV = (RecyclerView) view.findViewById(R.id.ticket_list);
        ticketRV.setAdapter(ticketAdapter);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        // Lifts a header to elevation 8 while it is pinned at the top and flattens it otherwise;
        // elevation only exists from API 21, hence the version check.
        layoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(int sectionIndex, View header, StickyHeaderLayoutManager.HeaderPosition oldPosition, StickyHeaderLayoutManager.HeaderPosition newPosition) {
                if (Build.VERSION.SDK_INT >= 21) {
                    boolean isSticky = newPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY;
                    header.setElevation(isSticky ? 8.0F : 0.0F);
                }
            }
        });
        ticketRV.setLayoutManager(layoutManager);
        ticketRV.setItemAnimator(new DefaultItemAnimator());

        // The arguments must hold the search and the departure route. ReturnResponseItem may be
        // absent, because getSerializable then gives null and the return route is only read when
        // search.isReturn() is true.
        ticketType = getArguments().getInt("com.dorrevik.trainai.fragments.ChooseTicketFragment.TICKETTYPE");
        search = (Search) getArguments().getSerializable("SearchValues");
        departureResponseItem = (GetRouteRequest) getArguments().getSerializable("DepartureResponseItem");
        returnResponseItem = (GetRouteRequest) getArguments().getSerializable("ReturnResponseItem");
        outboundRouteId = departureResponseItem.getRouteId();
        outboundTime = departureResponseItem.getDepartureTime();
        adults = search.getAdults();
        children = search.getChildren();
        railCard = search.getRailCard();
        fareClass = search.getFareClass();
        fromUIC = search.getFromUIC();
        toUIC = search.getToUIC();
        arriveBy = search.isArriveBy();
        deviceId = search.getDeviceId();
        sessionId = search.getSessionId();
        version = search.getVersion();
        apiService = ApiUtils.getAPIService();

        // 180000 ms gives three minutes, ticking every 1000 ms. For example, 125000 ms left gives
        // 125 s, which is 2 min 5 s, shown as "02:05". onFinish closes the dialog and shows the
        // empty view if no response has stopped the timer first.
        countDownTimer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int mins = seconds / 60;
                seconds = seconds % 60;

                String timeString = String.format("%02d:%02d", mins, seconds);
                progressDialog.setMessage("Searching for tickets " + timeString + "...");            }

            public void onFinish() {
                progressDialog.dismiss();
                no_tickets_available.setVisibility(View.VISIBLE);
            }
        };


        // A non-null list means tickets were already loaded for this instance, so they are shown
        // again without scrolling.
        if (ticketsList != null) {
            showTickets(false);
        } else {
            ticketsList = new ArrayList<>();
            getTickets(ticketType);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so they no longer write to the dialog once the view is gone.
        countDownTimer.cancel();
    }

    /**
     * Return searches send the return route's id and departure time, with includeOutbound false
     * and includeInbound true. Single searches send only the outbound route, with true and false.
     * Both draw a fresh Utils.requestId() per call.
     */
    public void getTickets(int ticketType) {
        if (search.isReturn()) {
            String returnRouteId = returnResponseItem.getRouteId();
            getReturnTickets(returnResponseItem.getDepartureTime(), adults, children, railCard, ticketType, fareClass, outboundRouteId, returnRouteId, false, true, fromUIC, toUIC, outboundTime, false, deviceId, Utils.requestId(), sessionId, version);
        } else {

            getSingleTickets(adults, children, railCard, ticketType, fareClass, outboundRouteId, true, false, fromUIC, toUIC, outboundTime, false, deviceId, Utils.requestId(), sessionId, version);
        }
    }

    public void getSingleTickets(int adults, int childs, String railcard, int tickettype, int fareclass, String outboundrouteid, final boolean includeOutbound, final boolean includeInbound, String fromUIC, String toUIC, String outboundtime, boolean isarriveby, String deviceid, String requestid, String sessionid, String version) {

        // A new dialog is assigned before the timer starts, so onTick always updates the dialog
        // for the current request.
        progressDialog = new ProgressDialog(getContext());


        countDownTimer.start();
        progressDialog.show();
        // With back-press and outside-touch cancelling disabled, only the response, a failure or
        // the timer end can close the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        SingelTiecketsRequest request = new SingelTiecketsRequest(
                adults,
                childs,
                railcard,
                tickettype,
                fareclass,
                outboundrouteid,
                includeOutbound,
                includeInbound,
                fromUIC,
                toUIC,
                outboundtime,
                isarriveby,
                deviceid,
                requestid,
                sessionid,
                version);

        Call<ArrayList<TicketGroup>> call = apiService.getSingleTickets(request);
        // APIHelper.enqueueWithoutRetry runs the call asynchronously; this callback separates a
        // successful HTTP response, an HTTP error code and a transport failure.
        APIHelper.enqueueWithoutRetry(
                call,
                new Callback<ArrayList<TicketGroup>>() {

                    @Override
                    public void onResponse(Call<ArrayList<TicketGroup>> call, Response<ArrayList<TicketGroup>> response) {
                        if (response.isSuccessful()) {
                            ticketGroups = response.body();
                            // Flattens the groups. For example, an empty group followed by a group
                            // of 3 tickets adds 1 placeholder and then those 3 tickets to
                            // ticketsList, in server order.
                            for (TicketGroup ticketGroup : ticketGroups) {
                                if (ticketGroup.getTickets().size() == 0) {
                                    showNoTicketsAvailable(ticketGroup);
                                } else {
                                    for(Ticket ticket: ticketGroup.getTickets()){
                                        // Each ticket gets its group's routes, because once the
                                        // groups are flattened the adapter only sees individual
                                        // tickets.
                                        ticket.setOutboundRoute(ticketGroup.getOutboundRoute());
                                        ticket.setReturnRoute(ticketGroup.getReturnRoute());
                                    }
                                    // Appends to whatever ticketsList already holds; nothing here
                                    // clears earlier entries.
                                    ticketsList.addAll(ticketGroup.getTickets());
                                }
                            }
                            // The list is shown before the dialog closes and the timer stops, so
                            // the countdown cannot fire onFinish over results that have already
                            // arrived.
                            showTickets(true);
                            progressDialog.dismiss();
                            countDownTimer.cancel();
                        } else {
                            onUnsuccessfulResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<TicketGroup>> call, Throwable t) {
                        onRequestFailure(t);
                    }
                }
        );
    }

    public void getReturnTickets(String returnDateTime, int adults, int childs, String railcard, int tickettype, int fareclass, String outboundrouteid, String returnrouteid, final boolean includeOutbound, final boolean includeInbound, String fromUIC, String toUIC, String outboundtime, boolean isarriveby, String deviceid, String requestid, String sessionid, String version) {

        // Mirrors getSingleTickets, but builds a ReturnTicketsRequest that adds the return
        // date-time and the return route id.
        progressDialog = new ProgressDialog(getContext());
        countDownTimer.start();
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ReturnTicketsRequest request = new ReturnTicketsRequest(
                returnDateTime,
                adults,
                childs,
                railcard,
                tickettype,
                fareclass,
                outboundrouteid,
                returnrouteid,
                false,
                true,
                fromUIC,
                toUIC,
                outboundtime,
                isarriveby,
                deviceid,
                requestid,
                sessionid,
                version);

        Call<ArrayList<TicketGroup>> call = apiService.getReturnTickets(request);
        APIHelper.enqueueWithoutRetry(
                call,
                new Callback<ArrayList<TicketGroup>>() {

                    @Override
                    public void onResponse(Call<ArrayList<TicketGroup>> call, Response<ArrayList<TicketGroup>> response) {
                        if (response.isSuccessful()) {
                            // Same flattening as the single-ticket response: empty groups become
                            // placeholders, and the other groups' tickets take on their routes and
                            // are appended.
                            ticketGroups = response.body();
                            for (TicketGroup ticketGroup : ticketGroups) {
                                if (ticketGroup.getTickets().size() == 0) {
                                    showNoTicketsAvailable(ticketGroup);
                                } else {
                                    for(Ticket ticket: ticketGroup.getTickets()){
                                        ticket.setOutboundRoute(ticketGroup.getOutboundRoute());
                                        ticket.setReturnRoute(ticketGroup.getReturnRoute());
                                    }
                                    ticketsList.addAll(ticketGroup.getTickets());
                                }
                            }
                            showTickets(true);
                            progressDialog.dismiss();
                            countDownTimer.cancel();
                        } else {
                            onUnsuccessfulResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<TicketGroup>> call, Throwable t) {
                        onRequestFailure(t);
                    }
                }
        );
    }

    /**
     * Inserts a "TRAINS_BEFORE" separator at index 0 only when one is not already there, so
     * redisplaying never duplicates it; for example, [A,B] becomes [sep,A,B] and then stays that
     * way. An empty list shows the no-tickets view instead.
     */
    private void showTickets(boolean scroll) {
        if (ticketsList.size() != 0) {
            if(!ticketsList.get(0).getTicketId().equals("TRAINS_BEFORE")) {
                Ticket ticketSeparator = new Ticket("TRAINS_BEFORE");
                ticketsList.add(0,ticketSeparator);
            }
            ticketAdapter.setTickets(ticketsList,search);
            // Only fresh loads jump to position 2; redisplays keep the default position.
            if(scroll)
                ticketRV.getLayoutManager().scrollToPosition(2);
            ticketAdapter.notifyDataSetChanged();
        }
        else {
            no_tickets_available.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one placeholder Ticket with an empty id, a "Return" or "Single" label and the group's
     * routes. Because of it, ticketsList is non-empty even when every group is empty, so
     * showTickets lists these placeholders rather than the no-tickets view.
     */
    private void showNoTicketsAvailable(TicketGroup ticketGroup) {
        String travelType = search.isReturn()? "Return" : "Single";
        Ticket ticket = new Ticket("", travelType, false, ticketGroup.getOutboundRoute(),ticketGroup.getReturnRoute());
         ArrayList<Ticket> noTicketsAvailable = new ArrayList<>();
        noTicketsAvailable.add(ticket);
        ticketsList.addAll(noTicketsAvailable);
    }

    /**
     * Shows the raw HTTP status code as a toast and in the log, then takes the same clean-up steps
     * as a transport failure.
     */
    private synchronized void onUnsuccessfulResponse(Response<ArrayList<TicketGroup>> response) {
        Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
        Log.e("Error code", String.valueOf(response.code()));
        no_tickets_available.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        countDownTimer.cancel();
    }

    /**
     * Every transport failure is reported as a lost connection whatever its cause; the real
     * message only goes to the log.
     */
    private synchronized void onRequestFailure(Throwable t) {
        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
        no_tickets_available.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        countDownTimer.cancel();
    }

    /**
     * Returns the ticket type read from the arguments in onCreateView; it stays 0 until then.
     */
    public int getTicketType(){
        return ticketType;
    }
}
