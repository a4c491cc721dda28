/*
 * Binds stored TicketDetail records into item_my_tickets rows, parsing each record's JSON details
 * with Gson into a MyTicketDetails on every bind. onBindViewHolder chooses a posted (PAY_LATER) or
 * a station-collection layout and a plain or a TrainAi price block, then fills the return, seat,
 * change-count and discount rows from the parsed fields. Most visibility choices set both
 * outcomes, because RecyclerView reuses holders and a row would otherwise keep the state of the
 * ticket shown before it. The ViewHolder finds every view once and forwards taps on six targets to
 * the shared RecyclerViewClickListener with the tapped view and its adapter position.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.MyTicketDetails;
import com.dorrevik.trainai.data.models.SeatPreference;
import com.dorrevik.trainai.data.models.TicketDetail;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to populate data for item_my_tickets.xml
 */
public class MyTicketAdapter extends RecyclerView.Adapter<MyTicketAdapter.ViewHolder> {
    Context context;
    /**
     * The rows to show, one per position; the second constructor keeps the caller's list itself,
     * so a change to it shows only once the adapter is notified.
     */
    List<TicketDetail> ticketDetails;
    /**
     * Passed to every holder made in onCreateViewHolder; null with the second constructor, in
     * which case holders drop taps.
     */
    private RecyclerViewClickListener listener;
    /**
     * When true, each row hides the ticket-type info icon, so its forwarded tap cannot be made;
     * false with the first constructor.
     */
    private boolean areDummyData;

    /**
     * Sets only the click listener. The context stays null and the ticket list starts empty.
     */
    public MyTicketAdapter(RecyclerViewClickListener listener){
        this.listener = listener;
        this.ticketDetails = new ArrayList<>();
    }

    /**
     * Takes the caller's list and dummy flag but sets no listener, so taps inside rows are not
     * reported.
     */
    public MyTicketAdapter(Context context, List<TicketDetail> ticketDetails, boolean areDummyData){
        this.context = context;
        this.ticketDetails = ticketDetails;
        this.areDummyData = areDummyData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_tickets, parent, false);

        // All holders share the adapter's one listener.
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TicketDetail ticketDetail = ticketDetails.get(position);
        // A new Gson parse runs on every bind, so a row is parsed again each time it scrolls back
        // into view.
        MyTicketDetails myTicketDetails = new Gson().fromJson(ticketDetail.getDetails(), MyTicketDetails.class);

        if (areDummyData)
            holder.ticket_type_info.setVisibility(View.GONE);
        else
            holder.ticket_type_info.setVisibility(View.VISIBLE);

        // A refunded ticket shows the white_shade overlay over the row, and any other ticket hides
        // it.
        if (myTicketDetails.isRefunded())
            holder.white_shade.setVisibility(View.VISIBLE);
        else
            holder.white_shade.setVisibility(View.GONE);


        String MYTICKET_BOOK_REF_NUMBER = myTicketDetails.getBookingReferenceCode();
        // Each colon in the booking reference becomes a line break, so a reference such as
        // "AB12:CD34" shows on two lines.
        MYTICKET_BOOK_REF_NUMBER = MYTICKET_BOOK_REF_NUMBER.replaceAll(":", "\n");

        // The test runs on the converted string, but "PAY_LATER" holds no colon, so the
        // replacement does not change the outcome; posted tickets hide the reference and share
        // button and show the delivery charge instead.
        if (MYTICKET_BOOK_REF_NUMBER.contains("PAY_LATER")) {
            holder.ticket_number.setVisibility(View.GONE);
            holder.share_btn.setVisibility(View.GONE);
            holder.details_delivery_fee_txt.setVisibility(View.VISIBLE);
            holder.details_delivery_charge.setVisibility(View.VISIBLE);
            // The delivery charge is formatted through Utils.insertDecPoint like the other amounts
            // and prefixed with a pound sign.
            holder.details_delivery_charge.setText("£" + Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getDeliveryCharge())));
            holder.collect_from_station.setText("Delivered by Post");
            // The stored address follows on a new line after the fixed sentence.
            holder.print_from_a_ticket_machine.setText("Your tickets will be posted to your address below.\n"
                    + myTicketDetails.getAddress());
        } else {
            holder.ticket_number.setVisibility(View.VISIBLE);
            holder.share_btn.setVisibility(View.VISIBLE);
            holder.details_delivery_fee_txt.setVisibility(View.GONE);
            holder.details_delivery_charge.setVisibility(View.GONE);
            // Emptying the hidden charge keeps a recycled row from carrying a posted ticket's
            // amount.
            holder.details_delivery_charge.setText("");
            holder.collect_from_station.setText("Collect from Station");

            // The collection text depends on whether departure info was stored with the ticket. The
            // message follows the layout's own text, kept by the holder, not the text now shown.
            if (myTicketDetails.getDepartureResponseItem() != null) {
                // "%s %s" joins the layout text and the departure message with a single space.
                holder.print_from_a_ticket_machine.setText(String.format("%s %s", holder.print_from_a_ticket_machine_text, myTicketDetails.getDepartureResponseItem().getDepartureTodAvailableMessage()));
            } else {
                // Without departure info, a fixed instruction replaces the text entirely.
                holder.print_from_a_ticket_machine.setText("Print from a ticket machine using your payment card\nand booking references below.");
            }
        }

        // Set in both branches; on PAY_LATER rows the text is filled in but the view stays hidden.
        holder.ticket_number.setText(MYTICKET_BOOK_REF_NUMBER);
        holder.ticket_type.setText(myTicketDetails.getTicketDetailsType());

        holder.departure_from.setText(myTicketDetails.getDepartureRouteFromPointName());
        holder.departure_time.setText(myTicketDetails.getDepartureRouteTime());
        holder.departure_date.setText(myTicketDetails.getDepartureRouteDate());
        holder.departure_changes.setText(myTicketDetails.getDepartureRoutechanges());
        holder.departure_to.setText(myTicketDetails.getDepartureRouteToPointName());
        holder.departure_arrival_time.setText(myTicketDetails.getDepartureRouteArrivalTime());
        holder.departure_arrival_date.setText(myTicketDetails.getDepartureRouteArrivalDate());
        holder.departure_duration.setText(myTicketDetails.getDepartureRouteDuration());

        // Starts null, so a throwing getter falls through to the "No reservation" branch; the
        // exception is swallowed without logging.
        SeatPreference SEAT_PREFERENCE = null;

        try {
            SEAT_PREFERENCE = myTicketDetails.getSeatPreference();
        } catch (Exception e) {}

        if (SEAT_PREFERENCE != null) {
            // Only the exact string "No reservation" counts as no reservation; any other position
            // shows "Seats Reserved" and the arrow on the seat row, whose tap the holder forwards.
            if (SEAT_PREFERENCE.getPosition().equals("No reservation")) {
                holder.seat_preference.setText("No reservation");
                holder.seat_preference_arrow.setVisibility(View.GONE);
            } else {
                holder.seat_preference.setText("Seats Reserved");
                holder.seat_preference_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.seat_preference.setText("No reservation");
            holder.seat_preference_arrow.setVisibility(View.GONE);
        }

        // "--" is kept only when the getter throws, which then shows as "-- Changes".
        String DEPARTURE_NUMBER_OF_CHANGES = "--";

        try {
            DEPARTURE_NUMBER_OF_CHANGES = myTicketDetails.getDepartureRouteNumberOfChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts are compared as strings: "0" gives "Direct", "1" gives "1 Change", and any other
        // value, e.g. "3", gives "3 Changes".
        if (DEPARTURE_NUMBER_OF_CHANGES.equals("0")) {
            holder.departure_number_of_changes.setText("Direct");
            // This overwrites the departure_changes text set earlier in the same bind, so it must
            // stay after that setText.
            holder.departure_changes.setText("\t\t\t-");
        } else if (DEPARTURE_NUMBER_OF_CHANGES.equals("1")) {
            holder.departure_number_of_changes.setText("1 Change");
        } else {
            holder.departure_number_of_changes.setText(DEPARTURE_NUMBER_OF_CHANGES + " Changes");
        }

        // Non-return tickets hide the whole return block; its texts keep whatever was last bound,
        // but they are not visible.
        if (myTicketDetails.isReturn()) {
            holder.return_layout.setVisibility(View.VISIBLE);
            holder.return_from.setText(myTicketDetails.getReturnRouteFromPointName());
            holder.return_time.setText(myTicketDetails.getReturnRouteTime());
            holder.return_date.setText(myTicketDetails.getReturnRouteDate());
            holder.return_changes.setText(myTicketDetails.getReturnRoutechanges());
            holder.return_arrival_to.setText(myTicketDetails.getReturnRouteToPointName());
            holder.return_arrival_time.setText(myTicketDetails.getReturnRouteArrivalTime());
            holder.return_arrival_date.setText(myTicketDetails.getReturnRouteArrivalDate());
            holder.return_duration.setText(myTicketDetails.getReturnRouteDuration());

            // Uses the same fallback and string mapping as the outbound leg, e.g. "0" gives
            // "Direct" and overwrites return_changes.
            String RETURN_NUMBER_OF_CHANGES = "--";

            try {
                RETURN_NUMBER_OF_CHANGES = myTicketDetails.getReturnRouteNumberOfChanges();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (RETURN_NUMBER_OF_CHANGES.equals("0")){
                holder.return_number_of_changes.setText("Direct");
                holder.return_changes.setText("\t\t\t-");
            } else if (RETURN_NUMBER_OF_CHANGES.equals("1")) {
                holder.return_number_of_changes.setText("1 Change");
            } else {
                holder.return_number_of_changes.setText(RETURN_NUMBER_OF_CHANGES + " Changes");
            }
        } else {
            holder.return_layout.setVisibility(View.GONE);
        }

        // Plain tickets show the description and a single price; TrainAi tickets show the
        // additional info, a struck-through equivalent price, the TrainAi price, the fee and the
        // saving.
        if(!myTicketDetails.isTrainAi()) {
            holder.ticket_description.setText(myTicketDetails.getTicketDetailsDescription());
            holder.normal_ticket_price.setVisibility(View.VISIBLE);
            holder.normal_ticket_price.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getTicketPrice())));

            // INVISIBLE keeps the space of the TrainAi price views in the layout, while GONE
            // collapses the fee row.
            holder.old_price.setVisibility(View.INVISIBLE);
            holder.trainai_ticket_price.setVisibility(View.INVISIBLE);
            holder.trainai_badge.setVisibility(View.INVISIBLE);
            holder.trainai_saving.setVisibility(View.INVISIBLE);
            holder.trainai_fee.setVisibility(View.GONE);
            holder.trainai_fee_text.setVisibility(View.GONE);
            // Clears the saving so a recycled holder does not keep a TrainAi ticket's amount.
            holder.total_saved.setText("");
        } else {
            holder.ticket_description.setText(myTicketDetails.getTicketDetailsAdditionalInfo());

            holder.normal_ticket_price.setVisibility(View.GONE);
            holder.old_price.setVisibility(View.VISIBLE);
            holder.trainai_ticket_price.setVisibility(View.VISIBLE);
            holder.trainai_badge.setVisibility(View.VISIBLE);
            holder.trainai_saving.setVisibility(View.VISIBLE);
            holder.trainai_fee.setVisibility(View.VISIBLE);
            holder.trainai_fee_text.setVisibility(View.VISIBLE);

            // OR-ing in the strike-through flag keeps the view's other paint flags; the flag then
            // stays on the view, which is visible only in this branch.
            holder.old_price.setPaintFlags(holder.old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.old_price.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getEquivalentPrice())));

            // Used when the fee lookup throws; in pence like the fee, so it shows as "0.00".
            String TRAINAI_FEE = "0";

            try {
                // A failure here, including a null fee whose toString throws, is caught and leaves
                // the "0" default, so the row shows £0.00.
                TRAINAI_FEE = myTicketDetails.getPriceBreakdown().getTrainAIFee().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fee is in pence; pad short values before inserting the decimal point
            if (TRAINAI_FEE != null) {
                // One digit gets "0.0" and two digits get "0.", e.g. "5" becomes "0.05" and "45"
                // becomes "0.45", and the "0" fallback becomes "0.00". Three or more digits go to
                // Utils.insertDecPoint.
                if (TRAINAI_FEE.length() == 1)
                    TRAINAI_FEE = new StringBuilder(TRAINAI_FEE).insert(0, "0.0").toString();
                else if (TRAINAI_FEE.length() == 2)
                    TRAINAI_FEE = new StringBuilder(TRAINAI_FEE).insert(0, "0.").toString();
                else
                    TRAINAI_FEE = Utils.insertDecPoint(TRAINAI_FEE);
            }

            // The pound sign is added after padding, so a fee of "5" shows as "£0.05".
            holder.trainai_fee.setText("£" + TRAINAI_FEE);

            holder.trainai_ticket_price.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getTicketPrice())));

            // total_saved and trainai_saving get the same text, built from getActualSaving().
            holder.total_saved.setText("You saved £" + Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getActualSaving())));
            holder.trainai_saving.setText("You saved £" + Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getActualSaving())));
        }

        // Defaults to 0, so a lookup that throws hides the discount row.
        int DISCOUNT = 0;

        try {
            DISCOUNT = myTicketDetails.getPriceBreakdown().getDiscount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any non-zero discount, negative ones included, shows the row with a leading "- £".
        if (DISCOUNT != 0) {
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount_text.setVisibility(View.VISIBLE);

            holder.discount.setText("- £"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getDiscount())));
        } else {
            holder.discount_text.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }

        holder.adult_number.setText(myTicketDetails.getTravellers());
        // These breakdown lines show for every ticket type, alongside the TrainAi fee and discount
        // rows chosen above.
        holder.ticket_price.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getTicketPrice())));
        holder.booking_fee.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getBookingFee())));
        holder.total_price_value.setText("£"+Utils.insertDecPoint(String.valueOf(myTicketDetails.getPriceBreakdown().getTotal())));
    }

    @Override
    public int getItemCount() {
        // Zero while the empty list from the first constructor is in place.
        return ticketDetails.size();
    }


    /**
     * Holds references found once per inflated row, so binding does not repeat findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView ticket_type, old_price, normal_ticket_price, trainai_ticket_price, trainai_badge, trainai_saving,
        ticket_number, ticket_description, out_badge, departure_from, departure_time, departure_date, departure_changes, departure_to,
        departure_arrival_time, departure_arrival_date, departure_duration, departure_number_of_changes, return_badge, return_from,
        return_time, return_date, return_changes, return_arrival_to, return_arrival_time, return_arrival_date, return_duration,
        return_number_of_changes, adult_number, ticket_price, trainai_fee_text, booking_fee, trainai_fee, discount_text, discount,
        total_price_value, total_saved, print_from_a_ticket_machine, details_delivery_fee_txt, details_delivery_charge, collect_from_station;

        private ImageView ticket_type_info, share_btn, seat_preference_arrow;

        private RelativeLayout outbound_layout, return_layout, manage_booking, seat_preference_layout;

        private CustomTextView seat_preference;

        private FrameLayout white_shade;

        private String print_from_a_ticket_machine_text;

        public ViewHolder(View view, final RecyclerViewClickListener listener) {
            super(view);

            ticket_type = (CustomTextView) view.findViewById(R.id.ticket_type);
            old_price = (CustomTextView) view.findViewById(R.id.old_price);
            normal_ticket_price = (CustomTextView) view.findViewById(R.id.normal_ticket_price);
            trainai_ticket_price = (CustomTextView) view.findViewById(R.id.trainai_ticket_price);
            trainai_badge = (CustomTextView) view.findViewById(R.id.trainai_badge);
            trainai_saving = (CustomTextView) view.findViewById(R.id.trainai_saving);
            ticket_number = (CustomTextView) view.findViewById(R.id.ticket_number);
            ticket_description = (CustomTextView) view.findViewById(R.id.ticket_description);
            out_badge = (CustomTextView) view.findViewById(R.id.out_badge);
            departure_from = (CustomTextView) view.findViewById(R.id.departure_from);
            departure_time = (CustomTextView) view.findViewById(R.id.departure_time);
            departure_date = (CustomTextView) view.findViewById(R.id.departure_date);
            departure_changes = (CustomTextView) view.findViewById(R.id.departure_changes);
            departure_to = (CustomTextView) view.findViewById(R.id.departure_to);
            departure_arrival_time = (CustomTextView) view.findViewById(R.id.departure_arrival_time);
            departure_arrival_date = (CustomTextView) view.findViewById(R.id.departure_arrival_date);
            departure_duration = (CustomTextView) view.findViewById(R.id.departure_duration);
            departure_number_of_changes = (CustomTextView) view.findViewById(R.id.departure_number_of_changes);
            return_badge = (CustomTextView) view.findViewById(R.id.return_badge);
            return_from = (CustomTextView) view.findViewById(R.id.return_from);
            return_time = (CustomTextView) view.findViewById(R.id.return_time);
            return_date = (CustomTextView) view.findViewById(R.id.return_date);
            return_changes = (CustomTextView) view.findViewById(R.id.return_changes);
            return_arrival_to = (CustomTextView) view.findViewById(R.id.return_arrival_to);
            return_arrival_time = (CustomTextView) view.findViewById(R.id.return_arrival_time);
            return_arrival_date = (CustomTextView) view.findViewById(R.id.return_arrival_date);
            return_duration = (CustomTextView) view.findViewById(R.id.return_duration);
            return_number_of_changes = (CustomTextView) view.findViewById(R.id.return_number_of_changes);
            adult_number = (CustomTextView) view.findViewById(R.id.adult_number);
            ticket_price = (CustomTextView) view.findViewById(R.id.ticket_price);
            trainai_fee_text = (CustomTextView) view.findViewById(R.id.trainai_fee_text);
            booking_fee = (CustomTextView) view.findViewById(R.id.booking_fee);
            trainai_fee = (CustomTextView) view.findViewById(R.id.trainai_fee);
            discount_text = (CustomTextView) view.findViewById(R.id.discount_text);
            discount = (CustomTextView) view.findViewById(R.id.discount);
            total_price_value = (CustomTextView) view.findViewById(R.id.total_price_value);
            total_saved = (CustomTextView) view.findViewById(R.id.total_saved);

            ticket_type_info = (ImageView) view.findViewById(R.id.ticket_type_info);
            share_btn = (ImageView) view.findViewById(R.id.share_btn);

            outbound_layout = (RelativeLayout) view.findViewById(R.id.outbound_layout);
            return_layout = (RelativeLayout) view.findViewById(R.id.return_layout);
            seat_preference = (CustomTextView) view.findViewById(R.id.seat_preference_txt);
            manage_booking = (RelativeLayout) view.findViewById(R.id.manage_booking);
            seat_preference_layout = (RelativeLayout) view.findViewById(R.id.seat_preference);

            seat_preference_arrow = (ImageView) view.findViewById(R.id.seat_preference_arrow);

            white_shade = (FrameLayout) view.findViewById(R.id.white_shade);

            print_from_a_ticket_machine = (CustomTextView) view.findViewById(R.id.print_from_a_ticket_machine);
            // Must be read here, before any bind: read later, it would hold a previous ticket's
            // message and the departure text would be appended twice.
            print_from_a_ticket_machine_text = print_from_a_ticket_machine.getText().toString();
            details_delivery_fee_txt = (CustomTextView) view.findViewById(R.id.details_delivery_fee_txt);
            details_delivery_charge = (CustomTextView) view.findViewById(R.id.details_delivery_charge);
            collect_from_station = (CustomTextView) view.findViewById(R.id.collect_from_station);

            // Six targets share this handler shape; the listener gets the tapped view, so it can
            // tell them apart, and getAdapterPosition(), which is RecyclerView.NO_POSITION while
            // the row is not bound to data.
            ticket_type_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers adapters built with the second constructor.
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            manage_booking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            outbound_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            return_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            seat_preference_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
