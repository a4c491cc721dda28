/*
 * Shows the outbound routes held in a Search as a list with a header row and a footer row, and
 * lets the user pick one. Tapping a route's ticket button moves on to the inbound choice for
 * return searches, or straight to ticket choice otherwise, but only if the train has not left yet.
 * Its tracker button fetches live train positions and opens a tracking screen. Tapping the header
 * or footer moves the search time to just before the earliest arrival or just after the latest
 * departure and queries again. routeCall writes the results back into the shared Search and
 * onItemsLoadComplete rebuilds the adapter. Pull-to-refresh is allowed only while the list is at
 * its top.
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
import com.dorrevik.trainai.adapters.OutboundAdapter;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetRouteRequestObject;
import com.dorrevik.trainai.data.models.GetTrainLocation;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    /**
     * A simple {@link Fragment} subclass.
     * Use the {@link ChooseOutboundFragment#newInstance} factory method to
     * create an instance of this fragment.
     */
    public class ChooseOutboundFragment extends android.support.v4.app.Fragment implements ToolbarAware
    {
        private CustomTextView depatureDate;
        // the fragment initialization parameters
        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";
        private String mParam1;
        private String mParam2;

        private OutboundAdapter outboundAdapter;
        private RecyclerView recyclerView;
        private SwipeRefreshLayout swipeRefreshLayout;

        private RecyclerView.LayoutManager mLayoutManager;


        /**
         * Shared with the screens opened from here. Header, footer and refresh reloads change its
         * outbound time, arrive-by flag and departure list in place, so later screens see the
         * latest query.
         */
        private Search search;
        private HeaderFooterItem header;
        private HeaderFooterItem footer;
        private ArrayList<GetRouteRequest> routes;
        /**
         * Holds the time last parsed by addMinutes.
         */
        private Date date;
        private String userDepDate= null;

        private ProgressDialog progressDialog;

        /**
         * Holds the last train-location list received in fetchTrainLocations, which is then passed
         * to the tracking screen.
         */
        ArrayList<GetTrainLocation> trainLocations = new ArrayList<GetTrainLocation>();

        private APIService apiService;

        private OnFragmentInteractionListener mListener;

        public ChooseOutboundFragment() {
            // Required empty public constructor
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ChooseOutboundFragment.
         */
        public static ChooseOutboundFragment newInstance(String param1, String param2) {
            // Only param1 and param2 go into the arguments here. onCreateView also reads a Search
            // under "SearchValues", so that key must be in the same bundle before the view is
            // created.
            ChooseOutboundFragment fragment = new ChooseOutboundFragment();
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
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_chooseoutbound, container, false);

            // Precondition: the arguments carry a Search under "SearchValues". Every later step
            // reads from it.
            search = (Search) getArguments().getSerializable("SearchValues");

            recyclerView = (RecyclerView) rootView.findViewById(R.id.outbound_list);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

            apiService = ApiUtils.getAPIService();

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Runs the query again with the search's current outbound time and arrive-by
                    // flag, which a header or footer load may have changed.
                    routeCall(search);
                }
            });
            // Configure the refreshing colors
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
            // Pull-to-refresh starts disabled. The scroll listener below turns it on only when the
            // list is at the top.
            swipeRefreshLayout.setEnabled(false);

            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Row taps are handled here. The position counts the header row at 0.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        // Route rows have these two views. For header and footer rows findViewById
                        // returns null, so the first setOnClickListener throws and control goes to
                        // the catch below.
                        LinearLayout chooseTicketBtn = (LinearLayout) view.findViewById(R.id.chooseTicketBtn);
                        LinearLayout trainTrackerBtn = (LinearLayout) view.findViewById(R.id.traintracker);
                        // Runs on every row tap, header and footer included, because it comes
                        // before the call that throws for those rows.
                        Utils.clearTicketList(getContext());
                        chooseTicketBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar calendar = Calendar.getInstance();
                                Date departureDate = null;
                                try {
                                    // Adapter position minus one gives the index in the departure
                                    // list, since the header takes position 0. For example, a
                                    // route at position 3 reads element 2.
                                    departureDate = Utils.serverDateFormat.parse(search.getDepartureResponse().get(position - 1).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Only a departure still after the current time can be chosen. A
                                // train that has left shows a toast instead.
                                if (calendar.getTime().before(departureDate)) {
                                    // A return search goes to the inbound choice, passing the
                                    // picked departure and its parsed time. A one-way search goes
                                    // straight to ticket choice.
                                    if (search.isReturn()) {
                                        ChooseInboundFragment chooseInboundFragment = new ChooseInboundFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("SearchValues", search);
                                        bundle.putSerializable("DepartureResponseItem", search.getDepartureResponse().get(position - 1));
                                        bundle.putSerializable("departureDateClicked", departureDate);
                                        chooseInboundFragment.setArguments(bundle);

                                        ((SearchDetailActivity) getActivity()).changeFragment(chooseInboundFragment, chooseInboundFragment.getClass().getName());

                                    } else {
                                        ChooseTicketFragment chooseTicketFragment = new ChooseTicketFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("SearchValues", search);
                                        bundle.putSerializable("DepartureResponseItem", search.getDepartureResponse().get(position - 1));
                                        chooseTicketFragment.setArguments(bundle);

                                        ((SearchDetailActivity) getActivity()).changeFragment(chooseTicketFragment, chooseTicketFragment.getClass().getName());

                                    }
                                } else {
                                    Toast.makeText(getContext(), "Ticket not available to purchase", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        trainTrackerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same position-minus-one mapping. Device, session and
                                // version come from the search, and Utils supplies a fresh request
                                // id.
                                fetchTrainLocations(search.getDepartureResponse().get(position-1), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion());
                            }
                        });
                    } catch (NullPointerException e) {
                        // Header and footer rows have no buttons: load earlier or later routes
                        if (position == 0) {
                            // Header row: takes the arrival time of the last route part of the
                            // first listed route and moves it back one minute, so an arrival at
                            // 10:30 gives 10:29. The query then asks for routes arriving by that
                            // time.
                            String arrivalDate = search.getDepartureResponse().get(0).getRouteParts().get(search.getDepartureResponse().get(0).getRouteParts().size() - 1).getArrivalDatetime();
                            String outDate = addMinutes(arrivalDate, -1);

                            swipeRefreshLayout.setRefreshing(true);

                            // Stops when the shifted time falls on a calendar day before the
                            // search's departure day, so loading earlier routes never crosses into
                            // the previous day.
                            if (isDateInThePast(outDate) == true) {
                                Toast.makeText(MyApplication.getAppContext(), "No more routes available", Toast.LENGTH_SHORT).show();
                                swipeRefreshLayout.setRefreshing(false);
                            } else {

                                search.setOutboundTime(outDate);
                                search.setArriveBy(true);
                                routeCall(search);
                            }

                        } else if (position == outboundAdapter.getItemCount() - 1) {
                            // Footer row: takes the departure time of the first route part of the
                            // last listed route plus one minute, so 18:05 becomes 18:06, and asks
                            // for routes leaving from then on. No day check is made in this
                            // direction.
                            String depDate = search.getDepartureResponse().get(search.getDepartureResponse().size() - 1).getRouteParts().get(0).getDepartureDatetime();
                            String outDate = addMinutes(depDate, 1);

                            swipeRefreshLayout.setRefreshing(true);
                            search.setOutboundTime(outDate);
                            search.setArriveBy(false);
                            routeCall(search);
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // Header and footer wrap the route list, which is why list positions are one ahead of
            // departure-list indices.
            outboundAdapter = new OutboundAdapter(getContext(), search.getDepartureResponse());
            outboundAdapter.addHeader();
            outboundAdapter.addFooter();
            recyclerView.setAdapter(outboundAdapter);
            // Position 1 is the first route, so the list opens with the header just out of view.
            recyclerView.scrollToPosition(1);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Checked each time the scroll state changes, so refresh is enabled only while
                    // Utils reports the list at its top.
                    if (Utils.IsRecyclerViewAtTop(recyclerView)) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            depatureDate = (CustomTextView) rootView.findViewById(R.id.date);
            // Shows only the day part of the search's departure date.
            depatureDate.setText(Utils.onlyDateFormat.format(this.search.getDepartureDate()));

            setupToolbar();

            return rootView;
        }

        /**
         * The host must be a SearchDetailActivity. The toolbar shows this screen's title and the
         * from and to station names with the single-arrow icon.
         */
        @Override
        public void setupToolbar() {
            ((SearchDetailActivity) getActivity()).changeToolbarTitle(getString(R.string.chooseoutbound));
            ((SearchDetailActivity) getActivity()).changeFromIconTo(search.getFromStationName(), search.getToStationName(), R.drawable.ic_from_white);
            ((SearchDetailActivity) getActivity()).setTitleMargin(0);
        }

        @Override
        public void onResume()
        {
            super.onResume();
            Log.e("-----", "RESUME");
        }

        /**
         * Parses a server-format timestamp, shifts it by the given minutes and formats it back.
         * Calendar carries the change across hours and days, so 23:59 plus 1 gives 00:00 the next
         * day, and -1 subtracts a minute.
         */
        public String addMinutes(String dateTime, int timeToAdd) {
            try {
                this.date = Utils.serverDateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, timeToAdd);

            return Utils.serverDateFormat.format(calendar.getTime());
        }

        public void routeCall(final Search search) {
            // Sends the from and to UIC codes, outbound time and arrive-by flag along with the
            // session fields. Each branch of the callback ends the refresh spinner; the non-empty
            // one does so through onItemsLoadComplete while the fragment is attached.
            APIHelper.enqueueWithoutRetry(apiService.getRoute(new GetRouteRequestObject(search.getFromUIC(), search.getToUIC(), search.getOutboundTime(), search.isArriveBy(), search.getDeviceId(), Utils.requestId(), search.getSessionId(), search.getVersion())), new Callback<ArrayList<GetRouteRequest>>() {
                @Override
                public void onResponse(Call<ArrayList<GetRouteRequest>> call, Response<ArrayList<GetRouteRequest>> response) {
                    if (response.isSuccessful()) {
                        routes = response.body();

                        // An empty result leaves the current list and search unchanged and only
                        // shows a message.
                        if (routes.size() == 0) {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(MyApplication.getAppContext(), "No trains found!", Toast.LENGTH_LONG).show();
                        } else {
                            search.setDepartureResponse(routes);
                            onItemsLoadComplete(routes);
                        }
                    } else {
                        // An unsuccessful reply shows only the bare HTTP status code.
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
            });
        }

        /**
         * Compares calendar days only: both dates are formatted to year-month-day and parsed back,
         * which drops the time. With a search day of the 5th, 23:59 on the 4th gives true, while
         * any time on the 5th gives false.
         */
        public boolean isDateInThePast(String dateInString) {
            Date itemDate = null;
            Date departureDay = null;

            try {

                String itemDayString = Utils.yearMonthDay.format(Utils.serverDateFormat.parse(dateInString));
                String departureDayString = Utils.yearMonthDay.format(search.getDepartureDate());

                itemDate = Utils.yearMonthDay.parse(itemDayString);
                departureDay = Utils.yearMonthDay.parse(departureDayString);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (itemDate.before(departureDay)) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * Does nothing once the fragment is detached from its activity. A new adapter replaces the
         * old one rather than updating it and gets its own header and footer, so positions keep
         * the one-row shift.
         */
        void onItemsLoadComplete(ArrayList<GetRouteRequest> routes) {
            if (isAdded()) {
                outboundAdapter.clear();
                outboundAdapter = new OutboundAdapter(MyApplication.getAppContext(), routes);
                outboundAdapter.addHeader();
                outboundAdapter.addFooter();
                recyclerView.setAdapter(outboundAdapter);
                recyclerView.scrollToPosition(1);

                // Stop refresh animation
                swipeRefreshLayout.setRefreshing(false);
                // Refresh is switched off again because the list now opens on the first route, not
                // at the top.
                swipeRefreshLayout.setEnabled(false);
            }
        }

        /**
         * Shows a progress dialog and asks for the live positions of the chosen route by its id.
         * On success it starts the tracking activity, passing the search, route, locations and
         * station names as extras.
         */
        public void fetchTrainLocations(final GetRouteRequest selectedRoute, String deviceId, String requestId, String sessionId, String version) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
            // The dialog cannot be cancelled by the user. Every callback branch dismisses it, or
            // onDestroyView once the screen is gone.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            APIHelper.enqueueWithoutRetry(apiService.getTrainLocation(new TrainLocationRequest(selectedRoute.getRouteId(), deviceId, requestId, sessionId, version)), new Callback<ArrayList<GetTrainLocation>>() {
                @Override
                public void onResponse(Call<ArrayList<GetTrainLocation>> call, Response<ArrayList<GetTrainLocation>> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        trainLocations = response.body();

                        Intent intent = new Intent(getContext(), TrainLocationActivity.class);
                        Bundle args = new Bundle();
                        args.putSerializable("SearchValues", search);
                        args.putSerializable("SelectedRoute", selectedRoute);
                        args.putSerializable("TrainLocations", trainLocations);
                        // FromRoute and PredecessorName are fixed values that this screen always
                        // sends.
                        args.putInt("FromRoute", 1);
                        args.putString("FromStationName", search.getFromStationName());
                        args.putString("ToStationName", search.getToStationName());
                        args.putString("PredecessorName", "SearchActivity");
                        intent.putExtras(args);
                        startActivity(intent);

                        // Utils applies the enter-from-right transition right after the activity
                        // is started.
                        Utils.enterFromRightTransition(getActivity());

                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                        Log.e("Error code",String.valueOf(response.code()));

                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<GetTrainLocation>> call, Throwable t) {
                    Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                    Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                }
            });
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
            // Drops the listener reference once the fragment leaves its activity.
            mListener = null;
        }

        public interface OnFragmentInteractionListener {
            void onFragmentInteraction(Uri uri);
        }


    }
