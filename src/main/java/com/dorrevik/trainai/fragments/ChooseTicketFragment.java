/*
 * Lets the user switch between flexible and advance tickets for the chosen routes and shows the
 * matching ticket list as a nested fragment. The choice is read from "TicketType" in the private
 * "TicketPrefs" preferences. A value of -1 means nothing is stored yet, and the search's own
 * ticket type decides; 0 means flexible, and any other value means advance. Each button tap
 * updates the highlight layouts, swaps the nested list through changeTicketTypeFragment and stores
 * the choice, so this screen opens on the same type next time.
 */
package com.dorrevik.trainai.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.helpers.ToolbarAware;

    /**
     * A simple {@link Fragment} subclass.
     */
    public class ChooseTicketFragment extends android.support.v4.app.Fragment implements ToolbarAware
    {
        private GetRouteRequest returnResponseItem;
        private GetRouteRequest departureResponseItem;
        private RelativeLayout advance_btn;
        private RelativeLayout flexible_btn;
        private LinearLayout advance_on_layout;
        private LinearLayout flexible_on_layout;


        private Search search;

        private String fromStationName;
        private String toStationName;
        private String outboundTime;
        private String departureDate;

        // the fragment initialization parameters
        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";

        /**
         * Both list fragments are created once per view creation and reused on every switch; only
         * their arguments change.
         */
        FlexibleTicketsFragment flexibleTicketsFragment;
        AdvanceTicketsFragment advanceTicketsFragment;
        SharedPreferences sharedPrefs;
        SharedPreferences.Editor editor;

        private String mParam1;
        private String mParam2;

        public ChooseTicketFragment() {
            // Required empty public constructor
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
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_choose_ticket, container, false);

            flexibleTicketsFragment = new FlexibleTicketsFragment();
            advanceTicketsFragment = new AdvanceTicketsFragment();
            // A private preferences file that keeps the last chosen ticket type from one screen to
            // the next.
            sharedPrefs = getContext().getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE);
            editor = sharedPrefs.edit();


            this.search = (Search) getArguments().getSerializable("SearchValues");
            this.departureResponseItem =  (GetRouteRequest) getArguments().getSerializable("DepartureResponseItem");
            // When the arguments have no ReturnResponseItem, getSerializable returns null, and
            // that null is passed on unchanged to the ticket lists.
            this.returnResponseItem =  (GetRouteRequest) getArguments().getSerializable("ReturnResponseItem");

            fromStationName = this.search.getFromStationName();
            toStationName = this.search.getToStationName();

            advance_on_layout = (LinearLayout) rootView.findViewById(R.id.advance_on_layout);
            flexible_on_layout = (LinearLayout) rootView.findViewById(R.id.flexible_on_layout);

            advance_btn = (RelativeLayout) rootView.findViewById(R.id.advance_btn);
            flexible_btn = (RelativeLayout) rootView.findViewById(R.id.flexible_btn);

            // setupToolbar reads search, so it must run after the arguments are read.
            setupToolbar();


            // -1 is the default when no choice has been stored yet.
            int prefTicketType = sharedPrefs.getInt("TicketType", -1);

            if (prefTicketType == -1) {
                // With no stored choice, the search decides: 0 shows flexible and any other value
                // shows advance. Nothing is written to preferences until a button is tapped.
                if (search.getTicketType() == 0) {
                    changeTicketTypeFragment(search.getTicketType());
                    flexible_on_layout.setVisibility(View.VISIBLE);
                    advance_on_layout.setVisibility(View.GONE);
                } else {
                    changeTicketTypeFragment(search.getTicketType());
                    advance_on_layout.setVisibility(View.VISIBLE);
                    flexible_on_layout.setVisibility(View.GONE);
                }

            } else if (prefTicketType == 0){
                flexible_on_layout.setVisibility(View.VISIBLE);
                advance_on_layout.setVisibility(View.GONE);

                changeTicketTypeFragment(0);
            } else {
                advance_on_layout.setVisibility(View.VISIBLE);
                flexible_on_layout.setVisibility(View.GONE);

                changeTicketTypeFragment(1);
            }

            flexible_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flexible_on_layout.setVisibility(View.VISIBLE);
                    advance_on_layout.setVisibility(View.GONE);

                    changeTicketTypeFragment(0);

                    editor.putInt("TicketType", 0);
                    // commit writes synchronously, so the choice is saved before the handler
                    // returns.
                    editor.commit();
                }
            });

            advance_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advance_on_layout.setVisibility(View.VISIBLE);
                    flexible_on_layout.setVisibility(View.GONE);

                    changeTicketTypeFragment(1);

                    editor.putInt("TicketType", 1);
                    editor.commit();
                }
            });

            return rootView;
        }

        @Override
        public void setupToolbar(){
            ((SearchDetailActivity)getActivity()).changeToolbarTitle(getString(R.string.chooseTicket));

            ((SearchDetailActivity)getActivity()).setTitleMargin(0);

            // A return search shows a double-arrow icon between the stations, and a one-way search
            // the single arrow. Both branches end up with the search's station names.
            if (this.search.isReturn()){
                ((SearchDetailActivity)getActivity()).changeFromIconTo(this.search.getFromStationName(), this.search.getToStationName(),R.drawable.ic_double_arrows);
            }else{
                ((SearchDetailActivity)getActivity()).changeFromIconTo(fromStationName, toStationName, R.drawable.ic_from_white);
            }
        }

        /**
         * Puts the ticket type under a fully qualified key, along with the search and both chosen
         * routes, then replaces whatever is in ticket_list_layout. A type of 0 picks the flexible
         * list; any other value picks the advance list.
         */
        public void changeTicketTypeFragment(int ticketType){
            Bundle bundle = new Bundle();
            bundle.putInt("com.dorrevik.trainai.fragments.ChooseTicketFragment.TICKETTYPE", ticketType);
            bundle.putSerializable("SearchValues", this.search);
            bundle.putSerializable("DepartureResponseItem",this.departureResponseItem);
            bundle.putSerializable("ReturnResponseItem",this.returnResponseItem);

            if (ticketType == 0) {
                // getFragmentManager returns the manager this fragment itself is attached to, not
                // its child manager.
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                flexibleTicketsFragment.setArguments(bundle);
                // Zero resource ids turn off the enter and exit animations for the swap.
                transaction.setCustomAnimations(0, 0);
                transaction.replace(R.id.ticket_list_layout, flexibleTicketsFragment).commit();
            } else {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                advanceTicketsFragment.setArguments(bundle);
                transaction.setCustomAnimations(0, 0);
                transaction.replace(R.id.ticket_list_layout,advanceTicketsFragment).commit();
            }

        }

        public interface OnFragmentInteractionListener {
            void onFragmentInteraction(Uri uri);
        }


    }
