/*
 * Shows the return routes of a trip search in a list with an extra header row and footer row, and
 * lets the user pick one to buy a ticket or to track its train. onCreateView reads the Search, the
 * chosen outbound route and that route's departure date from the fragment arguments, builds an
 * InboundAdapter over the search's return routes and wires the row taps. Tapping the header or
 * footer, or pulling to refresh at the top, reissues the route request through routeCall with a
 * shifted return time. The reply replaces the search's return routes and rebuilds the adapter in
 * onItemsLoadComplete. The Search object is shared state, since click handlers index its return
 * list rather than the adapter. fetchTrainLocations requests positions for one route behind a
 * modal dialog and opens the tracking screen with the result.
 */
package com.dorrevik.trainai.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.activities.TrainLocationActivity;
import com.dorrevik.trainai.adapters.InboundAdapter;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetRouteRequestObject;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.RoutePart;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.TrainLocationRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.HeaderFooterItem;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.RecyclerTouchListener;
import com.dorrevik.trainai.helpers.ToolbarAware;
import com.dorrevik.trainai.helpers.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link ChooseInboundFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ChooseInboundFragment extends Fragment implements ToolbarAware{

    /**
     * Argument keys used by newInstance; onCreate copies their values into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView.LayoutManager mLayoutManager;
    private APIService apiService;
    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private OnFragmentInteractionListener mListener;
    private InboundAdapter inboundAdapter;
    private Search search;
    private HeaderFooterItem header;
    private HeaderFooterItem footer;
    private String userReturnDate = null;
    /**
     * Departure time of the outbound route the user chose; a return route can be bought only if it
     * leaves after this, and the adapter receives it too.
     */
    private Date clickedDepartureDate = null;
    private String userDepDate = null;
    /**
     * Scratch value written by addMinutes on each parse.
     */
    private Date date;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Latest route list received by routeCall; only a non-empty one reaches the adapter.
     */
    private ArrayList<GetRouteRequest> routes;
    private CustomTextView returnDateTxt;

    /**
     * Train positions from the last successful fetchTrainLocations reply, handed on to the
     * tracking screen.
     */
    ArrayList<GetTrainLocation> trainLocations = new ArrayList<>();

    private ProgressDialog progressDialog;


    public ChooseInboundFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChooseInboundFragment.
     */
    public static ChooseInboundFragment newInstance(String param1, String param2) {
        // Stores only the two string parameters; onCreateView also reads SearchValues,
        // DepartureResponseItem and departureDateClicked from the arguments, so a caller must put
        // those keys into the same bundle.
        ChooseInboundFragment fragment = new ChooseInboundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_chooseinbound, container, false);

        // getArguments() must be non-null here and carry all three serialized values; later
        // refreshes change this search object in place.
        search = (Search) getArguments().getSerializable("SearchValues");

        final GetRouteRequest departureResponseItem = (GetRouteRequest) getArguments().getSerializable("DepartureResponseItem");

        clickedDepartureDate = (Date) getArguments().getSerializable("departureDateClicked");

        //fetching recyclerview object
        recyclerView = view.findViewById(R.id.outbound_list);

        //fetching swipe refresh layout object
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);


        apiService = ApiUtils.getAPIService();

        // Pull-to-refresh reruns the request with whatever return time and arriveBy flag search
        // currently holds, including those left by the last header or footer tap.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                routeCall(search);
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Starts disabled; the scroll listener below enables it only when the list is at its top,
        // so a downward drag mid-list scrolls instead of refreshing.
        swipeRefreshLayout.setEnabled(false);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // In a row without these two buttons findViewById returns null and
                // setOnClickListener throws, and the catch below then treats taps at the first or
                // last adapter position as header or footer actions.
                try {
                    LinearLayout chooseTicketButton = view.findViewById(R.id.chooseTicketBtn);
                    LinearLayout trackTrainButton = view.findViewById(R.id.traintracker);

                    // Runs on every row tap, before either button listener is attached.
                    Utils.clearTicketList(getContext());

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            //check if selected return departure date is before user selected time
                            Date deptDate = null;
                            try {
                                //position - 1 because we added header
                                deptDate = Utils.serverDateFormat.parse(search.getReturnResponse().get(position - 1).getDepartureTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The return leg must depart strictly after the chosen outbound
                            // departure; an equal time counts as unavailable.
                            if (clickedDepartureDate.before(deptDate)) {

                                // The ticket screen receives the search and both chosen legs;
                                // position - 1 maps, for example, adapter row 3 to return route 2.
                                ChooseTicketFragment chooseTicketFragment = new ChooseTicketFragment();
                                Bundle bundle = new Bundle();

                                //position - 1 because we added header
                                bundle.putSerializable("SearchValues", search);
                                bundle.putSerializable("DepartureResponseItem", departureResponseItem);
                                bundle.putSerializable("ReturnResponseItem", search.getReturnResponse().get(position - 1));
                                chooseTicketFragment.setArguments(bundle);

                                ((SearchDetailActivity) getActivity()).changeFragment(chooseTicketFragment, chooseTicketFragment.getClass().getName());
                            } else {
                                Toast.makeText(getContext(), "Ticket not available to purchase", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    View.OnClickListener trainTracker = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Uses the same position - 1 mapping as the ticket button, with a
                            // fresh request id for this call.
                            fetchTrainLocations(search.getReturnResponse().get(position - 1), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
                        }
                    };

                    // Each tap on a route row replaces both button listeners with ones bound to
                    // that row's position.
                    chooseTicketButton.setOnClickListener(listener);
                    trackTrainButton.setOnClickListener(trainTracker);

                } catch (NullPointerException e) {

                    // Header tap loads earlier routes: if the first listed route's last part
                    // arrives at 10:30, the new return time is 10:29 and arriveBy is set.
                    if (position == 0) {

                        List<RoutePart> routeParts = search.getReturnResponse().get(0).getRouteParts();

                        // The last part's arrival is used because this request is paired with
                        // arriveBy true below.
                        String dateTime = routeParts.get(routeParts.size() - 1).getArrivalDatetime();

                        //subtract one minute from datetime to avoid duplicate data on recycler view
                        String newDateTime = addMinutes(dateTime, -1);

                        swipeRefreshLayout.setRefreshing(true);

                        //check if date is not in the past before making api request
                        boolean isDateInThePast = isDateInThePast(newDateTime);

                        // isDateInThePast compares calendar days only, so any time on the search's
                        // departure day still passes, and only a previous day stops paging.
                        if (isDateInThePast) {
                            Toast.makeText(MyApplication.getAppContext(), "No more routes available", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // The shifted time and flag stay in search, so a later pull-to-refresh
                            // repeats this same query.
                            search.setReturnTime(newDateTime);
                            search.setArriveBy(true);
                            routeCall(search);
                        }

                    } else if (position == inboundAdapter.getItemCount() - 1) {


                        // Footer tap loads later routes from the first part's departure of the
                        // last listed route plus one minute, so 18:05 becomes 18:06 with arriveBy
                        // cleared; no past-day check is made on this path.
                        List<RoutePart> routeParts = search.getReturnResponse().get(search.getReturnResponse().size() - 1).getRouteParts();

                        String dateTime = routeParts.get(0).getDepartureDatetime();

                        //add one minute to datetime to avoid duplicate data on recycler view
                        String newDateTime = addMinutes(dateTime, 1);

                        swipeRefreshLayout.setRefreshing(true);

                        search.setReturnTime(newDateTime);
                        search.setArriveBy(false);
                        routeCall(search);

                    }

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));

        // With the header at position 0 and the footer at getItemCount() - 1, route i sits at
        // adapter position i + 1, and scrolling to 1 shows the first route.
        inboundAdapter = new InboundAdapter(getContext(), search.getReturnResponse(), clickedDepartureDate);

        inboundAdapter.addHeader();
        inboundAdapter.addFooter();
        recyclerView.setAdapter(inboundAdapter);
        recyclerView.scrollToPosition(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-evaluated each time the scroll state changes, so the pull gesture is enabled
                // only while Utils.IsRecyclerViewAtTop reports true.
                if (Utils.IsRecyclerViewAtTop(recyclerView)) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        returnDateTxt = view.findViewById(R.id.date);
        // Shows the return date without its time.
        returnDateTxt.setText(Utils.onlyDateFormat.format(search.getReturnDate()));

        setupToolbar();

        return view;
    }

    /**
     * Titles the toolbar for the inbound leg and shows the stations swapped, destination first,
     * because the return trip runs back toward the origin; the host activity must be a
     * SearchDetailActivity.
     */
    @Override
    public void setupToolbar() {
        ((SearchDetailActivity) getActivity()).changeToolbarTitle(getString(R.string.chooseinbound));
        ((SearchDetailActivity) getActivity()).changeFromIconTo(search.getToStationName(), search.getFromStationName(), R.drawable.ic_from_white);
        ((SearchDetailActivity) getActivity()).setTitleMargin(0);
    }

    /**
     * Parses a server-format timestamp, shifts it by minutesToAdd (negative moves back) with
     * Calendar, which carries over hours and days, so 23:59 plus 1 gives 00:00 the next day, and
     * formats it back in the same format.
     */
    public String addMinutes(String dateTime, int minutesToAdd) {

        try {
            date = Utils.serverDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); // sets calendar time/date
        calendar.add(Calendar.MINUTE, minutesToAdd); // adds the given minutes

        return Utils.serverDateFormat.format(calendar.getTime());
    }

    /**
     * Builds the request with the to-station code before the from-station code, reversed from the
     * search, so routes run from the destination back to the origin, at search's current return
     * time and arriveBy mode.
     */
    public void routeCall(final Search requestData) {

        GetRouteRequestObject req = new GetRouteRequestObject(requestData.getToUIC(),
                requestData.getFromUIC(), requestData.getReturnTime(), requestData.isArriveBy(),
                requestData.getDeviceId(), Utils.requestId(), requestData.getSessionId(),
                requestData.getVersion());


        // Each callback path stops the refresh spinner itself, except a non-empty success, which
        // leaves that to onItemsLoadComplete.
        APIHelper.enqueueWithoutRetry(
                apiService.getRoute(req), new Callback<ArrayList<GetRouteRequest>>() {

                    @Override
                    public void onResponse(Call<ArrayList<GetRouteRequest>> call, Response<ArrayList<GetRouteRequest>> response) {

                        if (response.isSuccessful()) {

                            routes = response.body();

                            // An empty reply keeps both the displayed list and search's previous
                            // return routes unchanged.
                            if (routes.size() == 0) {

                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(MyApplication.getAppContext(), "No trains found", Toast.LENGTH_LONG).show();
                            } else {

                                // search must hold the new list before the adapter is rebuilt,
                                // because the row click handlers index search.getReturnResponse().
                                requestData.setReturnResponse(routes);
                                onItemsLoadComplete(routes);
                            }

                        } else {
                            // Only the HTTP status code is shown to the user.
                            Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                            swipeRefreshLayout.setRefreshing(false);

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetRouteRequest>> call, Throwable t) {

                        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }

    /**
     * Reduces both dates to year-month-day by formatting and reparsing, which drops the time, and
     * returns true only when newDateTime falls on a day before search's departure date; 23:59 the
     * evening before is past, 00:01 on the same day is not.
     */
    public boolean isDateInThePast(String newDateTime) {

        boolean isDateInThePast;

        Date newDate = null;
        Date oldDate = null;
        try {

            //format strings to filter time from it
            String newDateFormat = Utils.yearMonthDay.format(Utils.serverDateFormat.parse(newDateTime));
            String oldDateFormat = Utils.yearMonthDay.format(search.getDepartureDate());

            //convert strings back to date for comparison
            newDate = Utils.yearMonthDay.parse(newDateFormat);
            oldDate = Utils.yearMonthDay.parse(oldDateFormat);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (newDate.before(oldDate)) {

            isDateInThePast = true;
        } else {

            isDateInThePast = false;
        }

        return isDateInThePast;
    }

    void onItemsLoadComplete(ArrayList<GetRouteRequest> routes) {

        // The reply may arrive after the fragment has been detached, when getContext() returns
        // null, so nothing is touched then.
        if (isAdded()) {

            inboundAdapter.clear();

            // A new adapter replaces the old one, and the header and footer must be added again so
            // route indices stay shifted by one.
            inboundAdapter = new InboundAdapter(getContext(), routes, clickedDepartureDate);
            inboundAdapter.addHeader();
            inboundAdapter.addFooter();
            recyclerView.setAdapter(inboundAdapter);
            recyclerView.scrollToPosition(1);
            swipeRefreshLayout.setRefreshing(false);
            // Disabled again because the list now starts below the header; the scroll listener
            // re-enables it at the top.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Sends the selected route's id with the session values and, on success, opens
     * TrainLocationActivity with the returned positions.
     */
    public void fetchTrainLocations(final GetRouteRequest selectedRoute, String deviceId, String requestId, String sessionId, String version) {

        // The dialog cannot be cancelled, so it blocks input until one of the three callback paths
        // below, or onDestroyView, dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        TrainLocationRequest req = new TrainLocationRequest(selectedRoute.getRouteId(), deviceId,
                requestId, sessionId, version);

        APIHelper.enqueueWithoutRetry(
                apiService.getTrainLocation(req), new Callback<ArrayList<GetTrainLocation>>() {

                    @Override
                    public void onResponse(Call<ArrayList<GetTrainLocation>> call, Response<ArrayList<GetTrainLocation>> response) {
                        // getContext() and startActivity need an attached fragment, and
                        // onDestroyView has already dismissed the dialog by then.
                        if (!isAdded()) return;

                        if (response.isSuccessful()) {

                            trainLocations = response.body();

                            Intent intent = new Intent(getContext(), TrainLocationActivity.class);
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("SearchValues", search);
                            bundle.putSerializable("SelectedRoute", selectedRoute);
                            bundle.putSerializable("TrainLocations", trainLocations);
                            // The stations are put in swapped, matching the inbound direction
                            // shown in the toolbar.
                            bundle.putInt("FromRoute", 1);
                            bundle.putString("FromStationName", search.getToStationName());
                            bundle.putString("ToStationName", search.getFromStationName());
                            bundle.putString("PredecessorName", "SearchActivity");

                            intent.putExtras(bundle);

                            startActivity(intent);
                            Utils.enterFromRightTransition(getActivity());

                            // Dismissed only after startActivity, so the dialog stays up until the
                            // new screen is launched.
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                            Log.e("Error code", String.valueOf(response.code()));
                            progressDialog.dismiss();

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetTrainLocation>> call, Throwable t) {
                        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * The dialog is closed with the view, so it cannot outlive its window; a call still
     * running then answers to a detached fragment and does nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the fragment holds no reference to its former host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
