/*
 * Builds a train journey search form and sends it to a server. One Search object holds stations,
 * passengers, ticket type, fare class, railcard and dates. onCreate sets it up or restores it from
 * saved state, and the listeners wired in onCreateView write into it. Two Calendar fields hold the
 * departure and return times it is filled from. Pressing search checks the stations and dates,
 * then sendRequestToServer asks for a session and, with its id, for outbound and return routes. A
 * non-empty result goes to SearchDetailActivity as a serialized Search.
 */
package com.dorrevik.trainai.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.adapters.CustomListAdapterDialog;
import com.dorrevik.trainai.data.DataHelper2;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.DatabaseHelper;
import com.dorrevik.trainai.data.TestAdapter;
import com.dorrevik.trainai.data.models.GetReturnRoutsRequest;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.ReturnRoutes;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SessionRequest;
import com.dorrevik.trainai.data.models.Station;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.CustomTimePickerDialog;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    private TextView return_txt;
    private ImageView return_calendar_on, return_calendar_off, return_on_img, return_off_img, single_on_img, single_off_img;
    private ImageView advance_on_img, advance_off_img, flexible_on_img, flexible_off_img;
    private RelativeLayout flexible_layout, advance_layout, return_layout, single_layout;
    private EditText from_edit_txt, to_edit_txt;
    private ImageView reverse_btn;
    /**
     * Passed as the delay argument to each DataHelper2.findSuggestions call made by the two
     * station search views when their query text changes.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    /**
     * Local station store used to record each chosen station with addStation and to test with
     * Exists whether a suggestion row gets the history icon.
     */
    Database database;
    /**
     * The departure time as picked. updateDepartureTime copies it into search, and sendDeviceInfo
     * formats it for the server. Its minute is moved up to a multiple of five on first creation
     * and again just before sending.
     */
    Calendar departureCalendar;
    /**
     * The return time as picked. It reaches search only through updateReturnTime, and only while
     * the return option is shown, so in single mode it keeps its last value for when return is
     * chosen again.
     */
    Calendar returnCalendar;
    CustomTimePickerDialog departurePicker, returnPicker;
    /**
     * Each holds the picker of the last date dialog confirmed with OK. The matching time listener
     * reads the chosen day from it once a time is set. Each is assigned in the date dialog's OK
     * handler before the time dialog is created, so it is set whenever that time listener runs.
     */
    DatePicker departuredatePicker, returndatePicker;
    /**
     * The single toast currently shown. displayToast and the passenger dialog handlers cancel it
     * before showing anything else, so messages replace each other instead of queuing.
     */
    private Toast toast;
    DatabaseHelper db;
    private FloatingSearchView fromFloatingSearchView, toFloatingSearchView;
    private Toolbar toolbar;
    private EditText departure_date_edit_txt, return_date_edit_txt, travellers_edit_txt, fare_class_edit_txt, rail_cards_edit_txt;
    private Button search_btn;
    private int total_travellers_number;
    /**
     * Body of the last suggestion clicked, or text submitted, in either search view. The click
     * handlers compare it with the other station field's text.
     */
    private String mLastQuery = "";
    private APIService apiService;
    /**
     * Created anew by each sendRequestToServer call and closed by the response handlers,
     * onFailMessage or onDestroyView.
     */
    private ProgressDialog progressDialog;
    private OnFragmentInteractionListener mListener;
    SharedPreferences sharedPref;
    /**
     * Holds all form state, is written by every listener below, is saved in onSaveInstanceState,
     * and is sent in serialized form to the detail screen.
     */
    private Search search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh fragment builds defaults. A recreated one reads the Search that
        // onSaveInstanceState stored under the same key and rebuilds both calendars from its
        // dates.
        if (savedInstanceState == null) {
            search = new Search();
            search.setAdults(1);
            search.setTicketType(0); //flexible
            search.setFareClass(2); //standard
            search.setReturn(true);//round trip
            departureCalendar = Calendar.getInstance();
            // Rounds the current time up to the next five minutes: 14:03 gets 2 added and becomes
            // 14:05, and 14:10 stays as it is. add rolls larger fields over, so 23:58 becomes
            // 00:00 on the next day.
            int minutes = departureCalendar.get(Calendar.MINUTE);
            int remainder = minutes % 5;
            if (remainder != 0) {
                departureCalendar.add(Calendar.MINUTE, 5 - remainder);
            }
            // The default return is the same rounded time one day later; see
            // getCurrentDatePlus1Day.
            returnCalendar = getCurrentDatePlus1Day();
        } else {
            search = (Search) savedInstanceState.getSerializable("com.dorrevik.trainai.fragments.SEARCH_FRAGMENT_SEARCH");
            departureCalendar = Calendar.getInstance();
            returnCalendar = Calendar.getInstance();
            // Relies on both dates having been set before state was saved. onCreateView sets
            // both on first creation, when a new search is a return trip.
            departureCalendar.setTime(search.getDepartureDate());
            returnCalendar.setTime(search.getReturnDate());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View myView = inflater.inflate(R.layout.fragment_search, container, false);

        // A new Database is made on each view creation, with the context the fragment has at that
        // moment.
        database = new Database(getContext());

        flexible_layout = myView.findViewById(R.id.flexible_layout);
        advance_layout = myView.findViewById(R.id.advance_layout);
        return_layout = myView.findViewById(R.id.return_layout);
        single_layout = myView.findViewById(R.id.single_layout);
        reverse_btn = myView.findViewById(R.id.reverse_imgView);
        flexible_on_img = myView.findViewById(R.id.flexible_on_img);
        flexible_off_img = myView.findViewById(R.id.flexible_off_img);
        advance_on_img = myView.findViewById(R.id.advance_on_img);
        advance_off_img = myView.findViewById(R.id.advance_off_img);
        return_on_img = myView.findViewById(R.id.return_on_img);
        return_off_img = myView.findViewById(R.id.return_off_img);
        single_on_img = myView.findViewById(R.id.single_on_img);
        single_off_img = myView.findViewById(R.id.single_off_img);
        departure_date_edit_txt = myView.findViewById(R.id.departure_edit_txt);
        return_date_edit_txt = myView.findViewById(R.id.return_edit_txt);
        travellers_edit_txt = myView.findViewById(R.id.travellers_edit_txt);
        rail_cards_edit_txt = myView.findViewById(R.id.rail_cards_edit_txt);
        fare_class_edit_txt = myView.findViewById(R.id.ticket_type_edit_txt);
        return_txt = myView.findViewById(R.id.return_txt);
        return_calendar_on = myView.findViewById(R.id.return_ic_on);
        return_calendar_off = myView.findViewById(R.id.return_ic_off);
        from_edit_txt = myView.findViewById(R.id.from_editTxt);
        to_edit_txt = myView.findViewById(R.id.to_editTxt);
        fromFloatingSearchView = myView.findViewById(R.id.from_floating_search_view);
        toFloatingSearchView = myView.findViewById(R.id.to_floating_search_view);

        toolbar = myView.findViewById(R.id.toolbar);

        // setSupportActionBar is called only when the layout has a toolbar, and the title is then
        // set to empty further down.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        // The direction icons, return calendar icon, return label and return date field mirror
        // search.isReturn(). A restored single-trip search therefore shows the return date
        // disabled with a dash, the same state the single option's click handler sets.
        if (search.isReturn()) {
            return_on_img.setVisibility(View.VISIBLE);
            return_off_img.setVisibility(View.GONE);
            single_on_img.setVisibility(View.GONE);
            single_off_img.setVisibility(View.VISIBLE);
            return_calendar_on.setVisibility(View.VISIBLE);
            return_calendar_off.setVisibility(View.GONE);
            return_txt.setTextColor(getResources().getColor(R.color.txtSmallHeadings));
            return_date_edit_txt.setTextColor(getResources().getColor(R.color.txtBlackColor));
            return_date_edit_txt.setEnabled(true);

        } else {
            return_on_img.setVisibility(View.GONE);
            return_off_img.setVisibility(View.VISIBLE);
            single_on_img.setVisibility(View.VISIBLE);
            single_off_img.setVisibility(View.GONE);
            return_calendar_off.setVisibility(View.VISIBLE);
            return_calendar_on.setVisibility(View.GONE);
            return_txt.setTextColor(getResources().getColor(R.color.disabledEditTxt));
            return_date_edit_txt.setTextColor(getResources().getColor(R.color.txtDisabledColor));
            return_date_edit_txt.setText("-");
            return_date_edit_txt.setEnabled(false);
        }

        // API client used by sendDeviceInfo for both the session call and the route call.
        apiService = ApiUtils.getAPIService();
        toolbar.setTitle("");
        db = new DatabaseHelper(getContext());
        // fetchData must run before the search views need stations; it creates, opens, reads and
        // closes the station adapter in that order and keeps nothing from the read here.
        fetchData();
        //set default date
        // Shows the kept calendars (now, or the dates picked before the view was recreated),
        // which are what the search sends.
        updateDepartureTime();
        updateReturnTime();



        //from_edit_txt and to_edit_txt
        from_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating search view is hidden until the departure field is tapped; it is
                // then shown over the field and given focus.
                fromFloatingSearchView.setVisibility(View.VISIBLE);
                fromFloatingSearchView.setSearchFocused(true);

            }
        });

        fromFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Loads the station list through DataHelper2, then offers up to five history
                // entries as the first suggestions before anything is typed.
                DataHelper2.loadStations(getContext());
                fromFloatingSearchView.swapSuggestions(DataHelper2.getHistory(getActivity(), 5));

            }

            @Override
            public void onFocusCleared() {

                // Losing focus hides the search view again and leaves the plain departure field,
                // whose text changes only when a suggestion is clicked.
                fromFloatingSearchView.setVisibility(View.GONE);

            }
        });

        fromFloatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Clearing text that had content empties the list. Every other change, including
                // an empty query that was already empty, asks DataHelper2 for up to five matches
                // after the delay.
                if ((!oldQuery.equals("") && newQuery.equals(""))) {
                    fromFloatingSearchView.clearSuggestions();
                } else {
                    DataHelper2.findSuggestions(getActivity(), newQuery, 5, FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper2.OnFindSuggestionsListener() {
                        @Override
                        public void onResults(List<Station> results) {
                            // Stations whose name starts with the query, ignoring case, go first
                            // and the rest follow, each group in the order the results came. With
                            // query "nor", "Northgate" goes to top and "West Northgate" to second,
                            // so the list shows Northgate first.
                            List<Station> top = new ArrayList<>();
                            List<Station> second = new ArrayList<>();
                            List<Station> listToShow = new ArrayList<>();
                            for (Station data : results) {
                                if (data.getStationFromPointNAME().toLowerCase().substring(0, newQuery.length()).equals(newQuery.toLowerCase())) {
                                    top.add(data);
                                } else {
                                    second.add(data);
                                }
                            }
                            listToShow.addAll(top);
                            listToShow.addAll(second);
                            fromFloatingSearchView.swapSuggestions(listToShow);
                        }

                    });
                }

            }
        });

        fromFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                // A station whose name equals the arrival field's text is refused with a toast.
                // Otherwise its code goes into search, its name into the field, and it is stored
                // in database, which later gives it the history icon.
                mLastQuery = searchSuggestion.getBody();

                if (!mLastQuery.equals(to_edit_txt.getText().toString())) {
                    search.setFromUIC(((Station) searchSuggestion).getStationFromPointUIC());
                    from_edit_txt.setText(mLastQuery);
                    fromFloatingSearchView.setVisibility(View.GONE);
                    database.addStation(mLastQuery, search.getFromUIC());
                } else {
                    displayToast("You have selected " + mLastQuery + " as an arrival station.");
                }

            }

            @Override
            public void onSearchAction(String currentQuery) {
                // Submitting typed text only records the query. No station code is set and the
                // departure field keeps its text, so a station must be picked from the list.
                mLastQuery = currentQuery;
            }
        });
        fromFloatingSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {
                Station stationSuggestion = (Station) item;

                // Rows for stations already stored in database get the history icon at 0.36 alpha,
                // a faded look, and other rows get no icon. The icon is set in both branches, so a
                // row never keeps an icon from an item bound to it earlier.
                if (database.Exists(stationSuggestion.getStationFromPointNAME())) {
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_history_black_24dp, null));
                    leftIcon.setAlpha(.36f);
                } else {
                    leftIcon.setImageDrawable(null);
                }
                // Suggestion text is set to black on every bind, whatever colour the row had.
                textView.setTextColor(Color.parseColor("#000000"));

            }
        });
        //to_edit_txt

        to_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the departure field: the arrival search view appears and takes focus.
                toFloatingSearchView.setVisibility(View.VISIBLE);
                toFloatingSearchView.setSearchFocused(true);
            }
        });

        toFloatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Arrival suggestions start from the same history list of up to five entries.
                DataHelper2.loadStations(getContext());
                toFloatingSearchView.swapSuggestions(DataHelper2.getHistory(getActivity(), 5));
            }

            @Override
            public void onFocusCleared() {
                toFloatingSearchView.setVisibility(View.GONE);
            }
        });

        toFloatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                // Same filtering and ordering as the departure view: prefix matches first, then
                // the rest, in result order.
                if ((!oldQuery.equals("") && newQuery.equals(""))) {
                    toFloatingSearchView.clearSuggestions();
                } else {
                    DataHelper2.findSuggestions(getActivity(), newQuery, 5, FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper2.OnFindSuggestionsListener() {
                        @Override
                        public void onResults(List<Station> results) {
                            List<Station> top = new ArrayList<>();
                            List<Station> second = new ArrayList<>();
                            List<Station> listToShow = new ArrayList<>();
                            for (Station data : results) {
                                if (data.getStationFromPointNAME().toLowerCase().substring(0, newQuery.length()).equals(newQuery.toLowerCase())) {
                                    top.add(data);
                                } else {
                                    second.add(data);
                                }
                            }
                            listToShow.addAll(top);
                            listToShow.addAll(second);
                            toFloatingSearchView.swapSuggestions(listToShow);
                        }
                    });
                }
            }
        });
        toFloatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                mLastQuery = searchSuggestion.getBody();
                // Compares with the departure field's text, so the same station cannot be chosen
                // for both ends. A match shows a toast and leaves the arrival field and search
                // unchanged.
                if (!mLastQuery.equals(from_edit_txt.getText().toString())) {
                    search.setToUIC(((Station) searchSuggestion).getStationFromPointUIC());
                    to_edit_txt.setText(mLastQuery);
                    toFloatingSearchView.setVisibility(View.GONE);
                    // Only a station accepted here is recorded for history, under the code just
                    // stored in search.
                    database.addStation(mLastQuery, search.getToUIC());
                } else {
                    displayToast("You have selected " + mLastQuery + " as a departure station.");
                }
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // As for departure, typed text is only remembered and sets no station.
                mLastQuery = currentQuery;

            }
        });

        toFloatingSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {

                Station stationSuggestion = (Station) item;

                if (database.Exists(stationSuggestion.getStationFromPointNAME())) {
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_history_black_24dp, null));
                    leftIcon.setAlpha(.36f);
                } else {
                    leftIcon.setImageDrawable(null);
                }
                textView.setTextColor(Color.parseColor("#000000"));
            }
        });

        //reverse image
        reverse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps both station names and both codes, keeping the departure code in swap_uic
                // before it is overwritten. With one side empty, the empty name and whatever code
                // that side held move across too.
                String swap_from = from_edit_txt.getText().toString();
                String swap_to = to_edit_txt.getText().toString();
                String swap_uic = search.getFromUIC();
                from_edit_txt.setText(swap_to);
                to_edit_txt.setText(swap_from);
                search.setFromUIC(search.getToUIC());
                search.setToUIC(swap_uic);
            }
        });

        //flexible

        flexible_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flexible is ticket type 0, the default set in onCreate. The on and off icons of
                // both options are switched together so exactly one looks selected.
                flexible_on_img.setVisibility(View.VISIBLE);
                flexible_off_img.setVisibility(View.GONE);
                advance_on_img.setVisibility(View.GONE);
                advance_off_img.setVisibility(View.VISIBLE);
                search.setTicketType(0);
            }
        });
        //advance
        advance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advance is ticket type 1; flexible's icons are switched off at the same time.
                flexible_on_img.setVisibility(View.GONE);
                flexible_off_img.setVisibility(View.VISIBLE);
                advance_on_img.setVisibility(View.VISIBLE);
                advance_off_img.setVisibility(View.GONE);
                search.setTicketType(1);
            }
        });

        //return
        return_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // return_on_img must be visible before updateReturnTime runs, because that method
                // checks its visibility to decide whether to copy returnCalendar into search. The
                // call also replaces the dash that single mode left in the return field.
                return_on_img.setVisibility(View.VISIBLE);
                return_off_img.setVisibility(View.GONE);
                single_on_img.setVisibility(View.GONE);
                single_off_img.setVisibility(View.VISIBLE);
                return_calendar_on.setVisibility(View.VISIBLE);
                return_calendar_off.setVisibility(View.GONE);
                return_txt.setTextColor(getResources().getColor(R.color.txtSmallHeadings));
                return_date_edit_txt.setTextColor(getResources().getColor(R.color.txtBlackColor));
                return_date_edit_txt.setEnabled(true);
                search.setReturn(true);
                updateReturnTime();

            }
        });
        //single
        single_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // returnCalendar and any return date already in search are left as they are. With
                // isReturn false, sendDeviceInfo sends no return time, and choosing return again
                // shows the last picked return date.
                return_on_img.setVisibility(View.GONE);
                return_off_img.setVisibility(View.VISIBLE);
                single_on_img.setVisibility(View.VISIBLE);
                single_off_img.setVisibility(View.GONE);
                return_calendar_off.setVisibility(View.VISIBLE);
                return_calendar_on.setVisibility(View.GONE);
                return_txt.setTextColor(getResources().getColor(R.color.disabledEditTxt));
                return_date_edit_txt.setTextColor(getResources().getColor(R.color.txtDisabledColor));
                return_date_edit_txt.setText("-");
                return_date_edit_txt.setEnabled(false);
                search.setReturn(false);

            }
        });

        //travellers
        travellers_edit_txt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {

                // Changes to adults and children go straight into search while the dialog is open.
                // The counts captured below, when it opens, let Cancel put them back.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View mView = getLayoutInflater(savedInstanceState).inflate(R.layout.dialog_travellers, null);
                final TextView adult_txt = mView.findViewById(R.id.adult_txt);
                final ImageView adult_minus_btn = mView.findViewById(R.id.adult_minus_btn);
                final TextView adult_number_txt = mView.findViewById(R.id.adult_number_txt);
                final ImageView adult_plus_btn = mView.findViewById(R.id.adult_plus_btn);
                final TextView child_txt = mView.findViewById(R.id.child_txt);
                final ImageView child_minus_btn = mView.findViewById(R.id.child_minus_btn);
                final TextView child_number_txt = mView.findViewById(R.id.child_number_txt);
                final ImageView child_plus_btn = mView.findViewById(R.id.child_plus_btn);

                adult_number_txt.setText(String.valueOf(search.getAdults()));
                child_number_txt.setText(String.valueOf(search.getChildren()));

                // Snapshot of the counts at the moment the dialog opens; Cancel restores from
                // these.
                final int totalTravellersOnClick = (search.getAdults() + search.getChildren());
                final int totalAdultOnClick = search.getAdults();
                final int totalChildOnClick = search.getChildren();

                adult_plus_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cap is checked before adding, so the total can reach nine but never
                        // ten. With 5 adults and 3 children one more is allowed, and with 5 and 4
                        // the toast appears instead.
                        if ((search.getAdults() + search.getChildren()) < 9) {

                            search.setAdults(search.getAdults() + 1);
                            adult_number_txt.setText(String.valueOf(search.getAdults()));

                            if (search.getAdults() == 1) {
                                adult_txt.setText("Adult");
                            } else {
                                adult_txt.setText("Adults");
                            }
                        } else {
                            displayToast("You can't book more than 9 tickets!");
                        }
                    }
                });
                adult_minus_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing a traveller clears any cap toast still on screen.
                        if (toast != null) {
                            toast.cancel();
                        }
                        // Counts stop at zero. The singular label appears only at exactly one, so
                        // zero reads as the plural.
                        if (search.getAdults() > 0) {

                            search.setAdults(search.getAdults() - 1);
                            adult_number_txt.setText(String.valueOf(search.getAdults()));

                            if (search.getAdults() == 1) {
                                adult_txt.setText("Adult");
                            } else {
                                adult_txt.setText("Adults");
                            }

                        }
                    }
                });
                child_plus_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Children share the same nine-ticket cap, counted over adults and
                        // children together.
                        if ((search.getAdults() + search.getChildren()) < 9) {
                            search.setChildren(search.getChildren() + 1);
                            child_number_txt.setText(String.valueOf(search.getChildren()));

                            if (search.getChildren() == 1) {
                                child_txt.setText("Child");
                            } else {
                                child_txt.setText("Children");
                            }
                        } else {
                            displayToast("You can't book more than 9 tickets!");

                        }

                    }
                });
                child_minus_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removing a child also clears any cap toast still on screen.
                        if (toast != null) {
                            toast.cancel();
                        }
                        // The child count stops at zero; the label is singular only at exactly
                        // one.
                        if (search.getChildren() > 0) {
                            search.setChildren(search.getChildren() - 1);
                            child_number_txt.setText(String.valueOf(search.getChildren()));

                            if (search.getChildren() == 1) {
                                child_txt.setText("Child");
                            } else {
                                child_txt.setText("Children");
                            }

                        }
                    }
                });

                builder.setView(mView);
                // Placeholder listeners; the real ones are set in onShow, once the dialog has
                // created its buttons. A click listener set directly on an AlertDialog button
                // stops it closing the dialog by itself, so OK can keep the dialog open when
                // nobody is chosen.
                builder.setPositiveButton("OK", null);
                builder.setNegativeButton("Cancel", null);
                final AlertDialog mAlertDialog = builder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button okButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button cancelButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                        okButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                // Each mix of zero, one or several adults and children with at
                                // least one traveller has its own label. For example, 2 adults and
                                // 1 child give "2 Adults, 1 Child". A total of zero keeps the
                                // dialog open with a toast.
                                if ((search.getAdults() + search.getChildren()) > 0) {
                                    if (search.getAdults() == 1 && search.getChildren() == 1) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adult, " + search.getChildren() + " Child");
                                    } else if (search.getAdults() == 1 && search.getChildren() > 1) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adult, " + search.getChildren() + " Children");
                                    } else if (search.getAdults() > 1 && search.getChildren() == 1) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adults, " + search.getChildren() + " Child");
                                    } else if (search.getAdults() > 1 && search.getChildren() == 0) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adults");
                                    } else if (search.getAdults() == 1 && search.getChildren() == 0) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adult");
                                    } else if (search.getAdults() > 1 && search.getChildren() > 1) {
                                        travellers_edit_txt.setText(search.getAdults() + " Adults, " + search.getChildren() + " Children");
                                    } else if (search.getAdults() == 0 && search.getChildren() > 1) {
                                        travellers_edit_txt.setText(search.getChildren() + " Children");
                                    } else if (search.getAdults() == 0 && search.getChildren() == 1) {
                                        travellers_edit_txt.setText(search.getChildren() + " Child");
                                    }
                                    dialog.dismiss();

                                } else {
                                    displayToast("Please choose the number of passengers");
                                }
                            }

                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Restores the snapshot into search and the counters. The counters
                                // are also refreshed, although the dialog closes right after.
                                search.setAdults(totalAdultOnClick);
                                search.setChildren(totalChildOnClick);
                                total_travellers_number = totalTravellersOnClick;
                                adult_number_txt.setText(String.valueOf(search.getAdults()));
                                child_number_txt.setText(String.valueOf(search.getChildren()));
                                dialog.dismiss();
                                if (toast != null) {
                                    toast.cancel();
                                }
                            }
                        });
                    }
                });
                // Not cancelable, so back or an outside tap cannot close the dialog and skip both
                // OK's zero check and Cancel's restore.
                mAlertDialog.setCancelable(false);
                mAlertDialog.show();
            }
        });

        //departure date
        departure_date_edit_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the day currently held in departureCalendar, so the last
                // confirmed date is shown again.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme, departureDateListener,
                        departureCalendar.get(Calendar.YEAR),
                        departureCalendar.get(Calendar.MONTH),
                        departureCalendar.get(Calendar.DAY_OF_MONTH));

                // Replacing the positive button also replaces the dialog's own call to
                // departureDateListener. The chosen date is therefore kept in departuredatePicker
                // and applied inside departureTimeListener, so a new date takes effect only once a time
                // has been set.
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    // The time dialog starts at departureCalendar's current hour
                                    // and minute.
                                    departuredatePicker = datePickerDialog.getDatePicker();
                                    departurePicker = new CustomTimePickerDialog(getContext(),
                                            departureTimeListener,
                                            departureCalendar.get(Calendar.HOUR_OF_DAY),
                                            departureCalendar.get(Calendar.MINUTE),
                                            true);
                                    departurePicker.setTitle("");
                                    departurePicker.show();
                                }
                            }
                        });


                datePickerDialog.show();
            }
        });

        //return date
        return_date_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return picker opens on the day currently held in returnCalendar.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme, returnDateListener,
                        returnCalendar.get(Calendar.YEAR),
                        returnCalendar.get(Calendar.MONTH),
                        returnCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.setTitle("");
                // As with departure, the custom OK button takes the place of the call to
                // returnDateListener. The date is read back from returndatePicker in returnTimeListener,
                // after a time has been picked.
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    // The time dialog starts at returnCalendar's current hour and
                                    // minute.
                                    returndatePicker = datePickerDialog.getDatePicker();
                                    returnPicker = new CustomTimePickerDialog(getContext(),
                                            returnTimeListener,
                                            returnCalendar.get(Calendar.HOUR_OF_DAY),
                                            returnCalendar.get(Calendar.MINUTE),
                                            true);
                                    returnPicker.setTitle("");
                                    returnPicker.show();

                                }
                            }
                        });
                datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                datePickerDialog.show();

            }
        });

        //ticket class type
        fare_class_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view_ = inflater.inflate(R.layout.custom_dialog, null, false);
                ListView list = view_.findViewById(R.id.custom_list);
                // Index 0, Standard, stores fare class 2, the default from onCreate and
                // resetFields; First Class stores 1.
                final String[] fare_class = {"Standard", "First Class"};
                CustomListAdapterDialog adapterClass = new CustomListAdapterDialog(getContext(), fare_class);
                list.setAdapter(adapterClass);
                builder.setAdapter(adapterClass, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String class_ = fare_class[i];

                        if (class_.equals(fare_class[0])) {
                            search.setFareClass(2);
                        } else {
                            search.setFareClass(1);
                        }
                        fare_class_edit_txt.setText(class_);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();


            }
        });

        //rail cards
        rail_cards_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view_ = inflater.inflate(R.layout.custom_dialog, null, false);
                ListView list = view_.findViewById(R.id.custom_list);
                // A LinkedHashMap keeps insertion order. The loop below therefore puts each
                // display name and its code at the same index, and the index of a clicked row
                // finds its code in keys.
                final Map<String, String> rail_cards = new LinkedHashMap<>();
                rail_cards.put("No Railcard", "");
                rail_cards.put("16-25 Railcard", "YNG");
                rail_cards.put("26-30 Railcard", "TST");
                rail_cards.put("Annual Gold Card", "NGC");
                rail_cards.put("Cambrian Railcard", "CRC");
                rail_cards.put("Club 50 Web - ScotRail", "OC5");
                rail_cards.put("Concession 34% for Visually Impaired or Wheelchair User", "D34");
                rail_cards.put("Concession 50% for Visually Impaired or Wheelchair User", "D50");
                rail_cards.put("Cotswold Line Railcard", "CTD");
                rail_cards.put("Dales Railcard", "DRD");
                rail_cards.put("Devon & Cornwall Railcard", "DCR");
                rail_cards.put("Disabled Child Railcard", "DIC");
                rail_cards.put("Disabled Persons Railcard", "DIS");
                rail_cards.put("Esk Valley Railcard", "EVC");
                rail_cards.put("Family & Friends Railcard", "FAM");
                rail_cards.put("Heart of Wales Railcard", "HOW");
                rail_cards.put("Highland Railcard", "HRC");
                rail_cards.put("HM Forces Railcard", "HMF");
                rail_cards.put("Jobcentre Plus Travel Discount Card", "JCP");
                rail_cards.put("Manchester Airport Staff Discount", "ASD");
                rail_cards.put("Network Railcard", "NEW");
                rail_cards.put("Pembrokeshire Railcard", "PBR");
                rail_cards.put("Senior Railcard", "SRN");
                rail_cards.put("Strathclyde Concessionary", "SCT");
                rail_cards.put("Two Together Railcard", "2TR");
                rail_cards.put("Valleys Senior Railcard", "VLS");
                rail_cards.put("Valleys Student Railcard", "VLC");
                rail_cards.put("Wheelchair using child - 75%", "D75");
                rail_cards.put("Young Scot National Entitlement Card", "SRY");

                int i = 0;
                String[] displayNames = new String[rail_cards.size()];
                final String[] keys = new String[rail_cards.size()];

                // Fills both arrays in one pass, so displayNames[i] and keys[i] always describe
                // the same entry.
                for (Map.Entry<String, String> entry : rail_cards.entrySet()) {
                    displayNames[i] = entry.getKey();
                    keys[i] = entry.getValue();
                    i++;
                }
                CustomListAdapterDialog adapterClass = new CustomListAdapterDialog(getContext(), displayNames);
                list.setAdapter(adapterClass);
                builder.setAdapter(adapterClass, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The first entry carries an empty code. Choosing it shows "No Railcard"
                        // and stores null, the same state resetFields sets. Any other choice
                        // stores its code and shows its name.
                        search.setRailCard(keys[i]);
                        if (search.getRailCard().matches("")) {
                            rail_cards_edit_txt.setText("No Railcard");
                            search.setRailCard(null);
                        } else {
                            rail_cards_edit_txt.setText(displayNames[i]);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();


            }
        });

        //search button
        search_btn = myView.findViewById(R.id.search_btn);

        // The font is read from the app's assets by file name each time the view is created.
        String fontPath = "Nunito-Regular.ttf";
        Typeface searchFont = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        search_btn.setTypeface(searchFont);

        search_btn.setOnClickListener(view -> {
                    // Both station fields must have text; matches("") is true only for an empty
                    // string.
                    String from_station = from_edit_txt.getText().toString();
                    String to_station = to_edit_txt.getText().toString();
                    if (!from_station.matches("") && !to_station.matches("")) {
                        // calendar is today at 00:00, keeping the current seconds, so any time
                        // later today counts as future. At 15:00, a departure today at 08:00 still
                        // passes.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        if (search.isReturn()) {
                            // For a round trip the return must be strictly after departure. That
                            // test comes before the future test, so equal times give the
                            // return-before-departure message.
                            if (returnCalendar.after(departureCalendar)) {
                                if (returnCalendar.after(calendar) && departureCalendar.after(calendar)) {
                                    sendRequestToServer();
                                } else {
                                    displayToast("Departure date should be in the future");
                                }
                            } else {
                                displayToast("Return date cannot be before departure date");
                            }
                        } else {
                            // A single trip checks departure only, against the same start of
                            // today.
                            if (departureCalendar.after(calendar)) {
                                sendRequestToServer();
                            } else {
                                displayToast("Departure date should be in the future");
                            }
                        }
                    } else {
                        displayToast("Select departure and destination stations");
                    }
                }
        );


        return myView;
    }

    public void sendRequestToServer() {
        if (isNetworkAvailable()) {
            // Device id and app version go with both server calls. The session id starts empty
            // because the first call is what obtains one.
            final String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Searching for trains ...");
            progressDialog.show();
            // The dialog cannot be dismissed by the user; it closes only from code.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            String requestId = Utils.requestId();
            String sessionId = "";
            String version = BuildConfig.VERSION_NAME;

            // sendDeviceInfo's callbacks decide what happens next; this method returns as soon as
            // the session call is queued.
            sendDeviceInfo(deviceId, requestId, sessionId, version);
        } else {
            // Without a connected network nothing is sent and no progress dialog is shown.
            displayToast("There is no Internet connection");
        }
    }

    public void displayToast(String message) {
        // Cancelling first makes a new message replace the old one at once.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void updateDepartureTime() {
        // Copies departureCalendar into search and shows it in Utils.dateTimeFormat, so the field
        // and search hold the same date.
        search.setDepartureDate(departureCalendar.getTime());
        departure_date_edit_txt.setText(Utils.dateTimeFormat.format(search.getDepartureDate()));
    }

    private void updateReturnTime() {
        // Visibility of return_on_img acts as the return-mode flag here. In single mode only the
        // text changes to a dash, and the return date in search keeps its last value.
        if (return_on_img.getVisibility() == View.VISIBLE) {
            search.setReturnDate(returnCalendar.getTime());
            return_date_edit_txt.setText(Utils.dateTimeFormat.format(search.getReturnDate()));
        } else {
            return_date_edit_txt.setText("-");
        }
    }

    DatePickerDialog.OnDateSetListener departureDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day change; the hour and minute already in departureCalendar
            // stay. It is run from departureTimeListener, because the replaced OK button no longer
            // calls it.
            departureCalendar.set(Calendar.YEAR, year);
            departureCalendar.set(Calendar.MONTH, monthOfYear);
            departureCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            search.setDepartureDate(departureCalendar.getTime());
        }
    };

    DatePickerDialog.OnDateSetListener returnDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the departure listener: the date changes, the time stays, and it is run from
            // returnTimeListener.
            returnCalendar.set(Calendar.YEAR, year);
            returnCalendar.set(Calendar.MONTH, monthOfYear);
            returnCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            search.setReturnDate(returnCalendar.getTime());
        }
    };

    TimePickerDialog.OnTimeSetListener departureTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Applies the day chosen in the dialog kept in departuredatePicker, before the picked
            // time is set.
            departureDateListener.onDateSet(departuredatePicker, departuredatePicker.getYear(),
                    departuredatePicker.getMonth(), departuredatePicker.getDayOfMonth());

            int minutes = departureCalendar.get(Calendar.MINUTE);
            int remainder = minutes % 5;
            if (remainder != 0) {
                departureCalendar.add(Calendar.MINUTE, 5 - remainder);
            }

            if (return_on_img.getVisibility() == View.VISIBLE) {
                return_date_edit_txt.setText(Utils.dateTimeFormat.format(departureCalendar.getTime()));
            } else {
                return_date_edit_txt.setText("-");
            }

            // The picked hour and minute replace the calendar's. The return and departure fields
            // and dates in search are then refreshed from the calendars.
            departureCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            departureCalendar.set(Calendar.MINUTE, minute);
            updateReturnTime();
            updateDepartureTime();
        }
    };

    TimePickerDialog.OnTimeSetListener returnTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Sets the kept day, then the picked time. updateReturnTime writes both to search and
            // the field, which it does only in return mode.
            returnDateListener.onDateSet(returndatePicker, returndatePicker.getYear(),
                    returndatePicker.getMonth(), returndatePicker.getDayOfMonth());
            returnCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            returnCalendar.set(Calendar.MINUTE, minute);

            updateReturnTime();
        }
    };

    private Calendar getCurrentDatePlus1Day() {
        // Rounds the current time up to five minutes as in onCreate, then adds one day. add rolls
        // month and year over, so Monday 09:12 gives Tuesday 09:15, and 31 December gives 1
        // January.
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.MINUTE);
        int remainder = minutes % 5;
        if (remainder != 0) {
            calendar.add(Calendar.MINUTE, 5 - remainder);
        }
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        return calendar;
    }

    /**
     * Two chained calls. The session request comes first, and its response body becomes the
     * session id that the route request needs. If the session response is not successful, no route
     * request is made; the progress dialog is closed with a toast instead.
     */
    public void sendDeviceInfo(final String deviceId, final String requestId, String sessionId, final String version) {

        SessionRequest sessionRequest = new SessionRequest(deviceId, requestId, sessionId, version);
        Call<String> call = apiService.getSession(sessionRequest);
        APIHelper.enqueueWithRetry(call, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response that arrives after the fragment is detached is dropped, so no view,
                // dialog or context is touched.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // Rounds departure up to a multiple of five again before sending, for example
                    // 10:07 to 10:10 or 10:58 to 11:00. The rounded time is written back into
                    // search.
                    int minutes = departureCalendar.get(Calendar.MINUTE);
                    int remainder = minutes % 5;
                    if (remainder != 0) {
                        departureCalendar.add(Calendar.MINUTE, 5 - remainder);
                    }
                    // Times go to the server in Utils.serverDateFormat. The session id is the
                    // session response body, and arrive-by is set to false on this path.
                    search.setOutboundTime(Utils.serverDateFormat.format(departureCalendar.getTime()));
                    search.setDepartureDate(departureCalendar.getTime());
                    search.setSessionId(response.body());
                    search.setArriveBy(false);
                    // A return time is sent only for a round trip; a single trip sends null.
                    if(search.isReturn()) {
                        search.setReturnTime(Utils.serverDateFormat.format(returnCalendar.getTime()));
                        search.setReturnDate(returnCalendar.getTime());
                        search.setReturn(true);
                    }else {
                        search.setReturnTime(null);
                        search.setReturn(false);
                    }
                    // The route request gets a fresh request id, and the session id comes from the
                    // response above.
                    APIHelper.enqueueWithRetry(apiService.getReturnRoutes(new GetReturnRoutsRequest(search.getFromUIC(), search.getToUIC(), search.getOutboundTime(), search.getReturnTime(), search.isArriveBy(), deviceId, Utils.requestId(), search.getSessionId(), version)), new Callback<ReturnRoutes>() {
                        @Override
                        public void onResponse(Call<ReturnRoutes> call, Response<ReturnRoutes> response) {
                            if (!isAdded()) return;
                            // A 400 response closes the progress dialog here, and the
                            // not-successful branch below closes it as well.
                            if ((response.code()) == 400) {
                                progressDialog.dismiss();
                            }
                            if (response.isSuccessful()) {
                                // The outbound and return route lists from the body are stored in
                                // search so the detail screen receives them.
                                search.setDepartureResponse(response.body().getOutboundRoute());
                                search.setReturnResponse(response.body().getReturnRoute());

                                // An empty outbound list ends the search with a toast. The detail
                                // screen opens only when at least one outbound route came back.
                                if (search.getDepartureResponse().size() == 0) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "No trains found for the specified journey", Toast.LENGTH_LONG).show();
                                } else {

                                    Intent intent = new Intent(getContext(), SearchDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Station names, device id and version are added just before
                                    // the Search is serialized, so the detail screen gets
                                    // everything the form holds.
                                    search.setFromStationName(from_edit_txt.getText().toString());
                                    search.setToStationName(to_edit_txt.getText().toString());
                                    search.setDeviceId(deviceId);
                                    search.setVersion(version);
                                    bundle.putSerializable("SearchValues", search);
                                    intent.putExtras(bundle);
                                    // The dialog is closed before the new activity starts, and the
                                    // enter transition from Utils runs after startActivity.
                                    progressDialog.dismiss();
                                    startActivity(intent);
                                    Utils.enterFromRightTransition(getActivity());
                                }
                            } else {
                                Toast.makeText(getContext(), "No trains found for the specified journey", Toast.LENGTH_LONG).show();
                                Log.e("Response", String.valueOf(response.code()));
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ReturnRoutes> call, Throwable t) {
                            onFailMessage(t);
                        }
                    });
                } else {
                    // A failed session response stops the search; no route request is made.
                    Toast.makeText(getContext(), "No trains found for the specified journey", Toast.LENGTH_LONG).show();
                    Log.e("Response", String.valueOf(response.code()));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures of the session call go to the same handler as
                // route failures.
                onFailMessage(t);
            }
        });

    }

    public void fetchData() {
        // Create adapter
        TestAdapter stationDatabase = new TestAdapter(getContext());
        stationDatabase.createDatabase();
        stationDatabase.open();
        stationDatabase.getAllStations();
        stationDatabase.close();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads an error body as JSON and logs its Message. Each of four field keys under ModelState
     * is read in its own try, so a missing key skips only its own toast. Each key found shows the
     * first message in its array.
     */
    public void badRequestMessage(Response<ArrayList<GetRouteRequest>> response) {

        try {
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            Log.e("MSG 2", jObjError.getString("Message"));

            JSONObject jObjModelError = null;
            try {
                // A ModelState that is absent or not an object leaves jObjModelError null.
                jObjModelError = new JSONObject(
                        jObjError.getString("ModelState")
                );
            } catch (JSONException ex) {
            }

            try {
                JSONArray array = jObjModelError.getJSONArray("request.OutboundTime");
                Log.e("request.OutboundTime", array.get(0).toString());
                Toast.makeText(getContext(), array.get(0).toString(), Toast.LENGTH_LONG).show();
            } catch (JSONException ex) {
            }

            try {
                JSONArray array = jObjModelError.getJSONArray("request");
                Log.e("request", array.get(0).toString());
                Toast.makeText(getContext(), array.get(0).toString(), Toast.LENGTH_LONG).show();
            } catch (JSONException ex) {
            }

            try {
                JSONArray array = jObjModelError.getJSONArray("request.FromUIC");
                Log.e("request.FromUIC", array.get(0).toString());
                Toast.makeText(getContext(), array.get(0).toString(), Toast.LENGTH_LONG).show();
            } catch (JSONException ex) {
            }

            try {
                JSONArray array = jObjModelError.getJSONArray("request.ToUIC");
                Log.e("request.ToUIC", array.get(0).toString());
                Toast.makeText(getContext(), array.get(0).toString(), Toast.LENGTH_LONG).show();
            } catch (JSONException ex) {
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    //saving data
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves search under the key onCreate reads. The calendars are not saved; onCreate
        // rebuilds them from the saved dates.
        savedInstanceState.putSerializable("com.dorrevik.trainai.fragments.SEARCH_FRAGMENT_SEARCH", search);
    }

    public void onFailMessage(Throwable t) {
        // Uses the application context, so the toast can be shown even when the fragment has no
        // context. The progress dialog is closed as in the other failure paths.
        Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
        Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
        progressDialog.dismiss();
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
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the stored PAYMENT_STATUS flag is true when the fragment resumes, the passenger, fare
        // and railcard fields go back to their defaults, and Utils.clearPaymentStatus is called
        // after the reset.
        sharedPref = getActivity().getSharedPreferences("com.dorrevik.trainai.helpers.NOTIFICATIONSPARKER", Context.MODE_PRIVATE);
        if (sharedPref.getBoolean("PAYMENT_STATUS", false)) {
            resetFields();
            Utils.clearPaymentStatus(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard using the fragment view's window token when the fragment stops.
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void resetFields() {
        // Only passengers, fare class and railcard return to the defaults from onCreate. Stations,
        // dates, ticket type and trip direction stay as they were.
        search.setAdults(1);
        search.setChildren(0);
        search.setFareClass(2);
        search.setRailCard(null);
        travellers_edit_txt.setText(search.getAdults() + " Adult");
        fare_class_edit_txt.setText("Standard");
        rail_cards_edit_txt.setText("No Railcard");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
