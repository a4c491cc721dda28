/*
 * Shows the user's saved bookings in a list and turns each card's controls into actions: ticket
 * details, live train location, seat reservations, sharing an image of the card, and refunds.
 * Tickets are read from the local Database as JSON strings and turned into MyTicketDetails with
 * Gson each time a row is handled. The location and refund lookups go through the shared
 * APIService, each behind a blocking ProgressDialog held in one field. When there are no saved
 * tickets, one built-in example card is shown instead, and its controls do nothing. A successful
 * refund writes a refunded flag back into the stored JSON, then rebuilds the view so the list is
 * read again.
 */
package com.dorrevik.trainai.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.NormalTicketDetailActivity;
import com.dorrevik.trainai.activities.SeatReservationsActivity;
import com.dorrevik.trainai.activities.TicketRefundActivity;
import com.dorrevik.trainai.activities.TrainAiTicketDetailActivity;
import com.dorrevik.trainai.activities.TrainLocationActivity;
import com.dorrevik.trainai.adapters.MyTicketAdapter;
import com.dorrevik.trainai.data.Database;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.data.models.InboundReservation;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.data.models.PriceBreakdown;
import com.dorrevik.trainai.data.models.RefundDetails;
import com.dorrevik.trainai.data.models.RefundDetailsRequest;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.data.models.TrainLocationRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.APIService;
import com.dorrevik.trainai.data.remote.ApiUtils;
import com.dorrevik.trainai.helpers.MyApplication;
import com.dorrevik.trainai.helpers.RecyclerTouchListener;
import com.dorrevik.trainai.helpers.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its layout needs a toolbar, a RecyclerView of ticket cards and a contact button; each card needs
 * the child views looked up in the row click handler.
 */
public class MyTicketsFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the refund screen; onActivityResult only acts on results that carry this
     * code.
     */
    static final int REFUND_STATUS = 1000;


    private String mParam1;
    private String mParam2;


    private RecyclerView recyclerView;
    ImageView contactUs;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds. The ticket-info
     * and manage-booking buttons share it, so a tap on either one blocks both for one second.
     */
    private long mLastClickTime = 0;

    private MyTicketAdapter myTicketAdapter;
    /**
     * Saved tickets in the reverse of the order the database returns them. Row positions index
     * into this list only when it is non-empty; otherwise the adapter shows the example card.
     */
    private List<TicketDetail> ticketDetails;
    Database database;

    private OnFragmentInteractionListener mListener;
    private APIService apiService;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    ImageView shareBtn;

    /**
     * Replaced by each successful location response body and passed whole to the location screen.
     */
    ArrayList<GetTrainLocation> trainLocations = new ArrayList<>();

    public MyTicketsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with both strings stored in its arguments bundle, so they survive
     * re-creation by the framework.
     */
    public static MyTicketsFragment newInstance(String param1, String param2) {
        MyTicketsFragment fragment = new MyTicketsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_tickets, container, false);


        // The device's ANDROID_ID, sent as the appId of every location and refund request made
        // from this view. It is final so the click listeners below can capture it.
        final String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The activity must be an AppCompatActivity for this cast to succeed; the title is then
        // cleared so the toolbar shows no text.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        toolbar.setTitle(null);

        apiService = ApiUtils.getAPIService();

        database = new Database(getContext());

        recyclerView = view.findViewById(R.id.my_tickets_recyclerview);
        contactUs = view.findViewById(R.id.contact_us);
        // The list has to be loaded here before the touch listener below reads it;
        // setUserVisibleHint also relies on it being non-null as a sign that the view exists.
        ticketDetails = database.getAllTicketDetails();
        Collections.reverse(ticketDetails);

        // With no saved tickets, a one-item list holding dummyCard() is shown and the adapter's
        // third argument is true. Because ticketDetails stays empty, the row click handler below
        // skips all wiring for the example card.
        if (ticketDetails.isEmpty()) {
            ArrayList<TicketDetail> dummyList = new ArrayList<>();

            dummyList.add(dummyCard());

            myTicketAdapter = new MyTicketAdapter(getContext(), dummyList, true);
            myTicketAdapter.notifyDataSetChanged();
        } else {
            myTicketAdapter = new MyTicketAdapter(getContext(), ticketDetails, false);
            myTicketAdapter.notifyDataSetChanged();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row has the same fixed card layout, so RecyclerView can skip re-measuring when the
        // adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myTicketAdapter);


        // Opens the contact link from string resources in whatever app handles ACTION_VIEW for it,
        // then plays the bottom-entry transition.
        contactUs.setOnClickListener(v -> {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.contact_us_link)));
            startActivity(browse);
            Utils.enterFromBottomTransition(getActivity());
        });

        // Child-view listeners are attached only when this row callback fires, and each firing
        // attaches them again for that row. Each handler captures the MyTicketDetails parsed on
        // this pass.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Gson gson = new Gson();
                ImageView ticketTypeInfo = (ImageView) view.findViewById(R.id.ticket_type_info);
                RelativeLayout manageBooking = (RelativeLayout) view.findViewById(R.id.manage_booking);
                RelativeLayout outboundLayout = (RelativeLayout) view.findViewById(R.id.outbound_layout);
                RelativeLayout returnLayout = (RelativeLayout) view.findViewById(R.id.return_layout);
                RelativeLayout seatPreference = (RelativeLayout) view.findViewById(R.id.seat_preference);
                shareBtn = (ImageView) view.findViewById(R.id.share_btn);
                CardView first_card = (CardView) view.findViewById(R.id.first_card);

                // Reads the ticketDetails field through the fragment, so it sees the list reloaded
                // by setUserVisibleHint, not the one loaded when the view was created.
                if (ticketDetails.size() != 0) {
                    // The stored details string is the full MyTicketDetails serialized by Gson,
                    // the same form dummyCard and onActivityResult write.
                    final MyTicketDetails myTicketDetails = gson.fromJson(ticketDetails.get(position).getDetails(), MyTicketDetails.class);
                    // A Search rebuilt from the stored outbound station names and the return flag;
                    // every screen opened from this row receives it as SearchValues.
                    final Search search = new Search();
                    search.setReturn(myTicketDetails.isReturn());
                    search.setFromStationName(myTicketDetails.getDepartureRouteFromPointName());
                    search.setToStationName(myTicketDetails.getDepartureRouteToPointName());

                    ticketTypeInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: a tap at 5000 ms sets mLastClickTime to 5000, and a tap at
                            // 5600 ms returns here because 600 is under 1000. A tap at 6100 ms is
                            // accepted.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // Tickets not flagged as this app's own type open the plain detail
                            // screen with only ticket descriptions. The others get the full
                            // request and both route items.
                            if (!myTicketDetails.isTrainAi()) {
                                Intent normalTicketDetailIntent = new Intent(getContext(), NormalTicketDetailActivity.class);

                                // Both descriptions come from the first ticket leg of the stored
                                // request; the code only guards the outbound and inbound codes,
                                // not the legs.
                                if (myTicketDetails.getOutboundCode() != null) {

                                    normalTicketDetailIntent.putExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE", myTicketDetails.getTicketsRequest().getTicketLegs().get(0).getOutbound().getTicketDescription());
                                }
                                // The inbound description is only sent for return tickets that
                                // have an inbound code.
                                if (myTicketDetails.isReturn() && myTicketDetails.getInboundCode() != null) {

                                    normalTicketDetailIntent.putExtra("com.dorrevik.trainai.fragments.INBOUND_CODE", myTicketDetails.getTicketsRequest().getTicketLegs().get(0).getInbound().getTicketDescription());
                                }
                                startActivity(normalTicketDetailIntent);
                                Utils.enterFromBottomTransition(getActivity());
                            } else {
                                // Bundle keys here must match the ones TrainAiTicketDetailActivity
                                // reads; the return item is sent even for single tickets.
                                Intent trainAiTicketDetailIntent = new Intent(getContext(), TrainAiTicketDetailActivity.class);
                                Bundle ticketDetailsBundle = new Bundle();
                                ticketDetailsBundle.putSerializable("Ticket", myTicketDetails.getTicketsRequest());
                                ticketDetailsBundle.putSerializable("SearchValues", search);
                                ticketDetailsBundle.putSerializable("DepartureResponseItem", myTicketDetails.getDepartureResponseItem());
                                ticketDetailsBundle.putSerializable("ReturnResponseItem", myTicketDetails.getReturnResponseItem());
                                trainAiTicketDetailIntent.putExtras(ticketDetailsBundle);
                                startActivity(trainAiTicketDetailIntent);
                                Utils.enterFromBottomTransition(getActivity());
                            }
                        }
                    });

                    // Outbound and return taps call the same lookup. The final flag tells
                    // fetchTrainLocations to swap the station names for the return leg.
                    outboundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchTrainLocations(search, myTicketDetails.getDepartureResponseItem(), deviceId, Utils.requestId(), "", BuildConfig.VERSION_NAME, false);
                        }
                    });
                    returnLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchTrainLocations(search, myTicketDetails.getReturnResponseItem(), deviceId, Utils.requestId(), "", BuildConfig.VERSION_NAME, true);
                        }
                    });
                    seatPreference.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent seatReservationPreferenceIntent = new Intent(getContext(), SeatReservationsActivity.class);

                            Bundle seatReservation = new Bundle();

                            // If either reservations list is null, the size() call throws and the
                            // catch swallows it, so the tap does nothing and no message is shown.
                            try {
                                List<OutboundReservation> outboundReservations = myTicketDetails.getOutboundReservations();
                                List<InboundReservation> inboundReservations = myTicketDetails.getInboundReservations();

                                // The screen only opens when there is at least one outbound
                                // reservation. The inbound list is added only for return tickets
                                // that have inbound entries.
                                if (outboundReservations.size() != 0) {
                                    seatReservation.putSerializable("SearchValues", search);
                                    seatReservation.putSerializable("OutboundReservationsList", (Serializable) outboundReservations);

                                    if (search.isReturn() && inboundReservations.size() != 0) {
                                        seatReservation.putSerializable("InboundReservationsList", (Serializable) inboundReservations);
                                    }

                                    seatReservationPreferenceIntent.putExtras(seatReservation);
                                    startActivity(seatReservationPreferenceIntent);
                                    Utils.enterFromBottomTransition(getActivity());
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Shares a PNG snapshot of the card together with a fixed promotional text
                    // through the system chooser.
                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled so repeat taps cannot start more shares; onResume enables
                            // it again when the user comes back from the chooser.
                            shareBtn.setEnabled(false);
                            // The bitmap matches the card's measured size. The background is
                            // painted first, or plain white when there is none, and the card's own
                            // drawing goes on top.
                            Bitmap bitmap = Bitmap.createBitmap(first_card.getWidth(), first_card.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            Drawable bgDrawable = first_card.getBackground();

                            if (bgDrawable != null)
                                bgDrawable.draw(canvas);
                            else
                                canvas.drawColor(Color.WHITE);
                            first_card.draw(canvas);
                            try {
                                // The snapshot always goes to images/ticket.png in the cache
                                // directory, so each share overwrites the last one.
                                File cachePath = new File((getContext()).getCacheDir(), "images");
                                cachePath.mkdirs();
                                // If the write fails, the exception is only printed and the code
                                // still goes on to share the same path.
                                FileOutputStream out = new FileOutputStream(cachePath + "/" + "ticket" + ".png");
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File imagePath = new File((getContext()).getCacheDir(), "images");
                            File newFile = new File(imagePath, "ticket" + ".png");
                            // The file is exposed through a content URI instead of a file path.
                            // The authority string and the images folder must be declared for the
                            // FileProvider in the app manifest, or getUriForFile throws
                            // IllegalArgumentException.
                            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.dorrevik.trainai.fileprovider", newFile);
                            if (contentUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                // Lets the receiving app read the content URI passed in
                                // EXTRA_STREAM without any storage permission of its own.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.setDataAndType(contentUri, getContext().getContentResolver().getType(contentUri));
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I just found a really cheap ticket using the TrainAI app. https://share.example/app");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                            }
                        }
                    });

                    manageBooking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same one-second gate as the ticket-info button, since each
                            // tap starts a network call and a blocking dialog.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // Sends the row's database id and the raw JSON with the request, so
                            // the refund screen can return them and onActivityResult can update
                            // the same row.
                            fetchRefundDetails(ticketDetails.get(position).getId(), ticketDetails.get(position).getDetails(), myTicketDetails, myTicketDetails.getBookingReferenceCode(), deviceId, Utils.requestId(), "", BuildConfig.VERSION_NAME);
                        }
                    });
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * Used by a pager parent: each time this page becomes visible, the tickets are re-read and a
     * new adapter is installed, so bookings added elsewhere appear.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Null until onCreateView has run, so a visibility change before the view exists does
            // nothing, since database and recyclerView are not yet set either.
            if (ticketDetails != null) {
                ticketDetails = database.getAllTicketDetails();
                Collections.reverse(ticketDetails);

                if (ticketDetails.isEmpty()) {
                    ArrayList<TicketDetail> dummyList = new ArrayList<>();

                    dummyList.add(dummyCard());

                    myTicketAdapter = new MyTicketAdapter(getContext(), dummyList, true);
                    myTicketAdapter.notifyDataSetChanged();
                } else {
                    myTicketAdapter = new MyTicketAdapter(getContext(), ticketDetails, false);
                    myTicketAdapter.notifyDataSetChanged();
                }

                // Setting a new adapter makes the RecyclerView drop its old rows and bind from the
                // new list.
                recyclerView.setAdapter(myTicketAdapter);

            }
        }
    }

    /**
     * Forwards a URI to the hosting listener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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

    /**
     * Clears the listener so the detached fragment keeps no reference to its former host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the sample booking shown when nothing is saved: a return trip from Leeds to Oxford,
     * serialized the same way as real tickets. Its booking reference is set both inside the JSON
     * and on the TicketDetail.
     */
    public TicketDetail dummyCard() {

        TicketDetail dummyTicketDetail = new TicketDetail();
        MyTicketDetails myTicketDetails = new MyTicketDetails();
        PriceBreakdown priceBreakdown = new PriceBreakdown();
        Gson gson = new Gson();
        Calendar cal = Calendar.getInstance();

        String ref = "ABC123456";
        myTicketDetails.setBookingReferenceCode(ref);
        myTicketDetails.setTrainAi(true);
        myTicketDetails.setReturn(true);
        myTicketDetails.setTicketDetailsType("Example ticket");
        // The figures add up. Ticket price 9530 + booking fee 200 + fee 1070 = total 10800.
        // Equivalent price 20230 − ticket price 9530 = saving 10700, and the fee 1070 is a tenth
        // of that saving.
        priceBreakdown.setActualSaving(10700);
        priceBreakdown.setTicketPrice(9530);
        priceBreakdown.setBookingFee(200);
        priceBreakdown.setTrainAIFee(1070);
        // The total is the sum of the three parts above and leaves out the saving and the
        // equivalent price.
        priceBreakdown.setTotal(10800);
        priceBreakdown.setEquivalentPrice(20230);
        myTicketDetails.setPriceBreakdown(priceBreakdown);
        myTicketDetails.setTravellers("1 Adult");
        myTicketDetails.setSeatPreference(new SeatPreference("No reservation"));
        myTicketDetails.setDepartureRouteFromPointName("Leeds");
        myTicketDetails.setDepartureRouteToPointName("Oxford");
        myTicketDetails.setDepartureRouteTime("08:11");
        myTicketDetails.setDepartureRouteDate("Fri 22 Sep");
        myTicketDetails.setDepartureRouteArrivalTime("11:41");
        myTicketDetails.setDepartureRouteArrivalDate("Fri 22 Sep");
        myTicketDetails.setDepartureRouteNumberOfChanges("1");
        myTicketDetails.setDepartureRoutechanges("Birmingham New Street");
        myTicketDetails.setDepartureRouteDuration("3hrs 30mins");
        myTicketDetails.setReturnRouteFromPointName("Oxford");
        myTicketDetails.setReturnRouteToPointName("Leeds");
        myTicketDetails.setReturnRouteTime("08:40");
        myTicketDetails.setReturnRouteDate("Sat 23 Sep");

        myTicketDetails.setReturnRouteArrivalTime("12:00");
        myTicketDetails.setReturnRouteArrivalDate("Sat 23 Sep");
        myTicketDetails.setReturnRouteNumberOfChanges("1");
        myTicketDetails.setReturnRoutechanges("Birmingham New Street");
        myTicketDetails.setReturnRouteDuration("3hrs 20mins");
        // Stored as JSON text, the same form the row click handler parses back with Gson.
        String details = gson.toJson(myTicketDetails);
        // The example is stamped with today's date in the server date format, so the card never
        // shows a stale date.
        dummyTicketDetail.setDate(Utils.serverDateFormat.format(cal.getTime()));
        dummyTicketDetail.setDetails(details);
        dummyTicketDetail.setBookingRef(ref);


        return dummyTicketDetail;
    }


    /**
     * Fetches refund details for a booking and opens the refund screen for a result. A blocking
     * dialog stays up until a response or failure arrives, and every path dismisses it (or
     * onDestroyView, once the screen is gone).
     */
    public void fetchRefundDetails(final int ticketId, final String ticketDetails, final MyTicketDetails myTicketDetails, String bookingReferenceCode, String appId, String requestId, String sessionId, String appVersion) {

        // A new dialog replaces the field each time, and onDestroyView dismisses whichever one it
        // holds last.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        // Cancellation is turned off after show(), so the user cannot dismiss the dialog by back
        // press or an outside tap while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Refund details are looked up by booking reference; the device id goes as appId and the
        // session id is always an empty string from the caller.
        Call<RefundDetails> refundDetailsRequest = apiService.getRefundDetails(new RefundDetailsRequest(bookingReferenceCode, appId, requestId, sessionId, appVersion));
        APIHelper.enqueueWithoutRetry(refundDetailsRequest, new Callback<RefundDetails>() {
            @Override
            public void onResponse(Call<RefundDetails> call, Response<RefundDetails> response) {
                // Ignores responses that arrive after the fragment has left its activity;
                // getContext and startActivityForResult would not work then.
                if (!isAdded()) return;

                if (response.isSuccessful()) {

                    RefundDetails refundDetails = response.body();
                    // A successful status with an empty body counts as not found. The dialog is
                    // closed and a short toast is shown.
                    if (refundDetails == null) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Refund details not found", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent ticketRefundIntent = new Intent(getContext(), TicketRefundActivity.class);
                        Bundle refundDetailsBundle = new Bundle();
                        refundDetailsBundle.putSerializable("Ticket", myTicketDetails.getTicketsRequest());
                        refundDetailsBundle.putSerializable("BookingReference", myTicketDetails.getBookingReferenceCode());
                        refundDetailsBundle.putInt("TicketId", ticketId);
                        refundDetailsBundle.putString("TicketDetails", ticketDetails);
                        refundDetailsBundle.putSerializable("RefundDetails", refundDetails);
                        ticketRefundIntent.putExtras(refundDetailsBundle);
                        // Started for a result so the refund screen can send back TicketId and
                        // TicketDetails, which onActivityResult uses to mark the stored ticket as
                        // refunded.
                        startActivityForResult(ticketRefundIntent, REFUND_STATUS);
                        Utils.enterFromBottomTransition(getActivity());
                        progressDialog.dismiss();
                    }
                } else {

                    // Non-2xx responses show only the HTTP status number, using the application
                    // context so the toast does not depend on the fragment.
                    Toast.makeText(MyApplication.getAppContext(), String.valueOf(response.code()), Toast.LENGTH_LONG).show();
                    Log.e("Error code", String.valueOf(response.code()));

                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RefundDetails> call, Throwable t) {

                // Any transport failure, not only a lost connection, shows this message. There is
                // no isAdded check here, and the dialog is dismissed directly.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again.", Toast.LENGTH_LONG).show();
                Log.e("getRoute OnFail", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only REFUND_STATUS results are handled; any other request code is passed to the superclass
     * and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFUND_STATUS) {
            if (resultCode == Activity.RESULT_OK) {
                // Both extras are the values this fragment put in the refund bundle and the refund
                // screen sent back. A missing id falls back to -1.
                int ticketId = data.getIntExtra("TicketId", -1);
                String ticketDetail = data.getStringExtra("TicketDetails");
                Gson gson = new Gson();

                // The JSON is parsed, the refunded flag is set on it, and it is serialized again,
                // so every other stored field is kept as it was.
                MyTicketDetails myTicketDetails = gson.fromJson(ticketDetail, MyTicketDetails.class);
                myTicketDetails.setRefunded(true);
                ticketDetail = gson.toJson(myTicketDetails);
                // Overwrites the details column of the row with this id.
                database.updateTicketDetails(ticketDetail, ticketId);

                myTicketAdapter.notifyDataSetChanged();
                // Detaching and reattaching destroys and rebuilds the view, so onCreateView
                // reloads the tickets from the database and the card shows its refunded state.
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("Refund", "Canceled");
            }
        }
    }


    /**
     * Looks up live positions for one leg's route and opens the location screen, with From and To
     * names in the direction of travel for that leg.
     */
    public void fetchTrainLocations(final Search search, final GetRouteRequest selectedItem, String appId, String requestId, String sessionId, String version, boolean isReturn) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Only the route id of the selected leg is sent; the same identifiers as the refund call
        // go along with it.
        Call<ArrayList<GetTrainLocation>> trainLocationReq = apiService.getTrainLocation(new TrainLocationRequest(selectedItem.getRouteId(), appId, requestId, sessionId, version));
        APIHelper.enqueueWithoutRetry(trainLocationReq, new Callback<ArrayList<GetTrainLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTrainLocation>> call, Response<ArrayList<GetTrainLocation>> response) {
                // Drops late responses once the fragment is detached, as in the refund lookup.
                if (!isAdded()) return;

                if (response.isSuccessful()) {

                    // The body replaces the field before the size check; an empty list shows a
                    // toast instead of opening the screen.
                    trainLocations = response.body();
                    if (trainLocations.size() == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "Train location not found", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent showTrainLocation = new Intent(getContext(), TrainLocationActivity.class);

                        Bundle trainLocationsBundle = new Bundle();
                        trainLocationsBundle.putSerializable("SearchValues", search);
                        trainLocationsBundle.putSerializable("SelectedRoute", selectedItem);
                        trainLocationsBundle.putSerializable("TrainLocations", trainLocations);

                        // The Search always holds the outbound direction. Example: for Leeds →
                        // Oxford, the return leg is sent as From Oxford, To Leeds.
                        if (isReturn) {
                            trainLocationsBundle.putString("FromStationName", search.getToStationName());
                            trainLocationsBundle.putString("ToStationName", search.getFromStationName());
                        } else {
                            trainLocationsBundle.putString("FromStationName", search.getFromStationName());
                            trainLocationsBundle.putString("ToStationName", search.getToStationName());
                        }
                        // Tells the location screen it was opened from the ticket list.
                        trainLocationsBundle.putString("PredecessorName", "MyTickets");
                        showTrainLocation.putExtras(trainLocationsBundle);
                        startActivity(showTrainLocation);
                        Utils.enterFromBottomTransition(getActivity());
                        progressDialog.dismiss();
                    }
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
        });
    }

    /**
     * Enables the share button again after the user returns from the share chooser, since the
     * button disables itself on click.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shareBtn != null) {
            shareBtn.setEnabled(true);
        }
    }
}
