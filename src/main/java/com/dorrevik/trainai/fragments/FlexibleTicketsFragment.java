/*
 * Shows the fares for a chosen journey, fetched from a remote ticket service, in a list with
 * sticky headers. onCreateView reads the search and the chosen routes from the fragment arguments,
 * sets up the list and a three-minute countdown, then either shows tickets already held in
 * ticketsList or starts a request. getTickets picks the return or the single request from the
 * search. Both callbacks copy each group's routes onto its tickets, append them to ticketsList and
 * pass the list to showTickets. The progress dialog and countdown start together, and success,
 * error, failure or timeout stops them.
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

public class FlexibleTicketsFragment extends Fragment {

    /**
     * Filled from the Search argument in onCreateView and passed unchanged into the request
     * methods.
     */
    private int adults;
    private int children;
    private String railCard;
    private int fareClass;
    private String outboundRouteId;
    private String fromUIC;
    private String toUIC;
    private boolean arriveBy;
    private String deviceId;
    private String sessionId;
    private String version;
    private Search search;
    private String outboundTime;

    private RelativeLayout no_tickets_available;

    /**
     * Read from the arguments and also passed into each request; getTicketType exposes it.
     */
    private int ticketType;

    /**
     * Null until the first onCreateView, so a non-null list on a later view creation means tickets
     * are reused without a new request; responses append to it rather than replace it.
     */
    ArrayList<Ticket> ticketsList;

    /**
     * Replaced by the body of each successful response.
     */
    ArrayList<TicketGroup> ticketGroups = new ArrayList<>();

    TicketAdapter ticketAdapter = new TicketAdapter(getContext(), this);
    private APIService apiService;
    private RecyclerView ticketRV;
    /**
     * A new dialog is made by each request method, and the timer and handlers use whichever one
     * was assigned last.
     */
    private ProgressDialog progressDialog;
    private CountDownTimer countDownTimer;
    private GetRouteRequest departureResponseItem;
    private GetRouteRequest returnResponseItem;

    private ChooseTicketFragment.OnFragmentInteractionListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tickets_list, container, false);

        no_tickets_available = (RelativeLayout) rootView.findViewById(R.id.no_tickets_available);

        ticketRV = (RecyclerView) rootView.findViewById(R.id.ticket_list);

        ticketRV.setAdapter(ticketAdapter);

        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();

        layoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(int sectionIndex, View header, StickyHeaderLayoutManager.HeaderPosition oldPosition, StickyHeaderLayoutManager.HeaderPosition newPosition) {
                // adjust header layout Z as it moves over items during scroll
                // requires api level >= 21
                if (Build.VERSION.SDK_INT >= 21) {
                    header.setElevation(newPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY ? 8 : 0);
                }
            }
        });

        ticketRV.setLayoutManager(layoutManager);
        ticketRV.setItemAnimator(new DefaultItemAnimator());

        // Ticket type comes from the arguments under the full key string; 0 is returned if that
        // key is absent.
        ticketType = getArguments().getInt("com.dorrevik.trainai.fragments.ChooseTicketFragment.TICKETTYPE");

        search = (Search) getArguments().getSerializable("SearchValues");

        // The departure route must be present because its id and time are read at once; the return
        // route is only read by getTickets when the search is a return.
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

        // Runs for 180000 ms, three minutes, ticking once per 1000 ms to refresh the dialog text.
        countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long leftTimeInMillis) {
                // For example, 125400 ms left gives 125 seconds, 2 minutes and 5 remaining
                // seconds, shown as "02:05".
                long seconds = leftTimeInMillis / 1000;
                int minutes = (int) (seconds / 60);

                // Now calculate how many seconds are there in the lefttime
                // apart from the minutes
                int remainingSeconds = (int) (seconds % 60);

                String leftTime = String.format("%02d:%02d", minutes, remainingSeconds);

                progressDialog.setMessage("Searching for tickets " + leftTime + "...");
            }

            @Override
            public void onFinish() {
                // Reaching the end without a response is treated like an empty result: the empty
                // view is shown and the dialog closed.
                no_tickets_available.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        };

        // A list that is already present is shown without a scroll jump; otherwise a fresh list is
        // made before the request, because the callbacks append to it.
        if (ticketsList != null) {
            showTickets(false);
        } else {
            ticketsList = new ArrayList<>();
            getTickets(ticketType);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from touching the dialog and views after the
        // view is gone.
        countDownTimer.cancel();
    }

    /**
     * Builds the request from the stored search fields, with a new request id from Utils for each
     * call.
     */
    public void getTickets(int ticketType) {
        if (search.isReturn()) {
            String inboundRouteId = returnResponseItem.getRouteId();
            // The return request takes its inbound time and route id from the return route and its
            // outbound ones from the departure route.
            getReturnTickets(returnResponseItem.getDepartureTime(), adults, children, railCard, ticketType, fareClass, outboundRouteId, inboundRouteId, false, true, fromUIC, toUIC, outboundTime, false, deviceId, Utils.requestId(), sessionId, version);
        } else {
            getSingleTickets(adults, children, railCard, ticketType, fareClass, outboundRouteId, true, false, fromUIC, toUIC, outboundTime, false, deviceId, Utils.requestId(), sessionId, version);
        }
    }

    public void getSingleTickets(int adults, int children, String railCard, int ticketType,
                                 int fareClass, String outboundRouteId, boolean includeOutbound,
                                 boolean includeInbound, String fromUIC, String toUIC,
                                 String outboundDateTime, boolean arriveBy, String deviceId,
                                 String requestId, String sessionId, String version) {

        // The dialog is created before the timer starts because the first tick writes its message.
        progressDialog = new ProgressDialog(getContext());
        countDownTimer.start();
        progressDialog.show();
        // The user cannot dismiss the dialog; only a callback, an error handler or the timer
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The callback below handles the response; both outcomes end by stopping the dialog and
        // the timer.
        APIHelper.enqueueWithoutRetry(apiService.getSingleTickets(
                new SingelTiecketsRequest(adults, children, railCard, ticketType, fareClass, outboundRouteId, includeOutbound, includeInbound, fromUIC, toUIC, outboundDateTime, arriveBy, deviceId, requestId, sessionId, version)), new Callback<ArrayList<TicketGroup>>() {
            @Override
            public void onResponse(Call<ArrayList<TicketGroup>> call, Response<ArrayList<TicketGroup>> response) {

                if (response.isSuccessful()) {

                    // The response groups replace any earlier groups, but their tickets are added
                    // to ticketsList on top of what it holds.
                    ticketGroups = response.body();

                    for (TicketGroup ticketGroup : ticketGroups) {

                        // An empty group still adds one placeholder row, so its routes appear with
                        // a no-tickets entry.
                        if (ticketGroup.getTickets().size() == 0) {
                            showNoTicketsAvailable(ticketGroup);
                        } else {

                            for (Ticket ticket : ticketGroup.getTickets()) {
                                // Each ticket gets its group's routes so the adapter can show them
                                // from the ticket alone.
                                ticket.setOutboundRoute(ticketGroup.getOutboundRoute());
                                ticket.setReturnRoute(ticketGroup.getReturnRoute());
                            }

                            ticketsList.addAll(ticketGroup.getTickets());
                        }
                    }

                    // The list is shown before the dialog closes, with a scroll jump because this
                    // is fresh data.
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

        });
    }

    public void getReturnTickets(String returnDateTime, int adults, int children, String railCard, int ticketType,
                                 int fareClass, String outboundRouteId, String returnRouteId, boolean includeOutbound,
                                 boolean includeInbound, String fromUIC, String toUIC, String outboundDateTime,
                                 boolean arriveBy, String deviceId, String requestId, String sessionId, String version) {

        progressDialog = new ProgressDialog(getContext());
        countDownTimer.start();
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        APIHelper.enqueueWithoutRetry(apiService.getReturnTickets(new ReturnTicketsRequest(returnDateTime, adults, children, railCard, ticketType, fareClass, outboundRouteId, returnRouteId, false, true, fromUIC, toUIC, outboundDateTime, arriveBy, deviceId, requestId, sessionId, version)), new Callback<ArrayList<TicketGroup>>() {

            @Override
            public void onResponse(Call<ArrayList<TicketGroup>> call, Response<ArrayList<TicketGroup>> response) {
                if (response.isSuccessful()) {

                    // Same handling as the single-ticket response: groups replaced, tickets
                    // appended, empty groups turned into placeholders.
                    ticketGroups = response.body();

                    for (TicketGroup ticketGroup : ticketGroups) {

                        if (ticketGroup.getTickets().size() == 0) {
                            showNoTicketsAvailable(ticketGroup);
                        } else {
                            //SET OUTBOUND AND RETURN ROUTE
                            for (Ticket ticket : ticketGroup.getTickets()) {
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
        });
    }

    /**
     * An empty list shows the no-tickets view; otherwise a separator row is put first and the
     * adapter is refreshed.
     */
    private void showTickets(boolean moveToPosition) {
        if (ticketsList.size() != 0) {

            // The check keeps a single separator: [A, B] becomes [TRAINS_BEFORE, A, B], and a
            // second call finds TRAINS_BEFORE at index 0 and adds nothing.
            if (!ticketsList.get(0).getTicketId().equals("TRAINS_BEFORE")) {
                Ticket ticketSeparator = new Ticket("TRAINS_BEFORE");

                ticketsList.add(0, ticketSeparator);
            }

            // The adapter gets the whole list and the search together, then notifyDataSetChanged
            // redraws it.
            ticketAdapter.setTickets(ticketsList, search);
            // Only fresh results scroll to adapter position 2; a reused list keeps the layout
            // manager's own position.
            if (moveToPosition)
                ticketRV.getLayoutManager().scrollToPosition(2);
            ticketAdapter.notifyDataSetChanged();
        } else {
            no_tickets_available.setVisibility(View.VISIBLE);
        }
    }

    private void showNoTicketsAvailable(TicketGroup ticketGroup) {
        // The travel type label follows the search: "Return" for return journeys, otherwise
        // "Single".
        String travelType = search.isReturn() ? "Return" : "Single";

        // The placeholder has an empty id, the travel type, a false flag and the group's outbound
        // and return routes.
        Ticket ticket = new Ticket("", travelType, false, ticketGroup.getOutboundRoute(), ticketGroup.getReturnRoute());

        ArrayList<Ticket> noTicketsAvailable = new ArrayList<>();

        noTicketsAvailable.add(ticket);

        // Because it is appended, the placeholder sits among real tickets in response order.
        ticketsList.addAll(noTicketsAvailable);
    }

    /**
     * Shows the HTTP status code as a toast and in the log, then shuts down the same way as a
     * timeout.
     */
    private synchronized void onUnsuccessfulResponse(Response<ArrayList<TicketGroup>> response) {
        Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();

        Log.e("Error code", String.valueOf(response.code()));

        no_tickets_available.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        countDownTimer.cancel();
    }

    /**
     * Every transport failure gets the same no-connection message; String.valueOf logs "null" when
     * the throwable has no message.
     */
    private synchronized void onRequestFailure(Throwable t) {
        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();

        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));

        // Showing the empty view and stopping the dialog and timer matches the other error path,
        // so no path leaves the dialog open.
        no_tickets_available.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        countDownTimer.cancel();
    }

    /**
     * Returns the ticket type read from the arguments in onCreateView, or 0 before that.
     */
    public int getTicketType() {
        return ticketType;
    }
}
