/*
 * Shows one row per ticket leg: the start and end stations, the fare category, the price, a single
 * or double arrow for one-way or return, and route notes. One adapter-wide flag, set through
 * setInfoIconVisible, shows or hides the info icon on every row; while the icon is hidden, Advance
 * tickets get a white shade instead. Taps on the info icon go to the listener with the row
 * position.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.TicketLeg;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class OutboundLegAdapter extends RecyclerView.Adapter<OutboundLegAdapter.ViewHolder> {

    Context context;
    List<TicketLeg> ticketLegs;
    private RecyclerViewClickListener listener;
    /**
     * Adapter-wide flag read on every bind. It starts false, and setting it sends no notify, so it
     * only affects rows bound afterwards.
     */
    boolean isInfoIconVisible;

    /**
     * Sets only the listener; ticketLegs starts empty with this constructor.
     */
    public OutboundLegAdapter(RecyclerViewClickListener listener) {
        this.listener = listener;
        this.ticketLegs = new ArrayList<>();
    }

    public OutboundLegAdapter(Context context, List<TicketLeg> ticketLegs) {
        this.context = context;
        this.ticketLegs = ticketLegs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_detail, parent, false);
        return new ViewHolder(view, listener);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TicketLeg ticketLeg = ticketLegs.get(position);
        // The whole-number price is treated as hundredths of a pound: 1250 becomes "12.50". Prices
        // under one pound are padded first, so 50 becomes "0.50" and 5 becomes "0.05".
        String fare = Integer.toString(ticketLeg.getOutbound().getPrice().intValue());
        while (fare.length() < 3) {
            fare = "0" + fare;
        }
        // After the padding, fare.length() - 2 is at least 1, so there is always at least one
        // digit before the point.
        String price = new StringBuilder(fare).insert(fare.length() - 2, ".").toString();
        holder.from.setText(ticketLeg.getFrom());
        holder.to.setText(ticketLeg.getTo());
        holder.category_code_desc.setText(ticketLeg.getOutbound().getCategoryCodeDescription());
        holder.price.setText("£" + price);
        holder.detail_additional_info.setText(ticketLeg.getOutbound().getRouteDescription());
        if (ticketLeg.isReturn()) {
            holder.direction.setImageResource(R.drawable.ic_blue_double_arrow);
        } else {
            holder.direction.setImageResource(R.drawable.ic_blue_single_arrow);
        }

        if (isInfoIconVisible()) {
            holder.ticket_info_icon.setVisibility(View.VISIBLE);
        } else {
            holder.ticket_info_icon.setVisibility(View.GONE);
            // The white shade is only set while the info icon is hidden: a ticket type code of
            // Advance shows it, and any other code hides it.
            if (ticketLeg.getOutbound().getTicketTypeCode().equals("Advance")) {
                holder.white_shade.setVisibility(View.VISIBLE);
            } else {
                holder.white_shade.setVisibility(View.GONE);
            }
        }

        // Only the last leg has its divider hidden, so legs are separated from each other but
        // nothing trails the list.
        if (position == (getItemCount() - 1)) {
            holder.ticket_divider.setVisibility(View.GONE);
        } else {
            holder.ticket_divider.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return ticketLegs.size();
    }

    public boolean isInfoIconVisible() {
        return isInfoIconVisible;
    }

    public void setInfoIconVisible(boolean infoIconVisible) {
        isInfoIconVisible = infoIconVisible;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView from, to, category_code_desc, price, detail_additional_info;
        public ImageView ticket_info_icon;
        public ImageView direction;
        public TextView ticket_divider;
        public FrameLayout white_shade;
        public CustomTextView departure_time, arrival_time;


        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);
            from = (CustomTextView) view.findViewById(R.id.from);
            to = (CustomTextView) view.findViewById(R.id.to);
            category_code_desc = (CustomTextView) view.findViewById(R.id.category_code_desc);
            price = (CustomTextView) view.findViewById(R.id.price);
            ticket_info_icon = (ImageView) view.findViewById(R.id.ticket_info_icon);

            direction = (ImageView) view.findViewById(R.id.direction);
            ticket_divider = view.findViewById(R.id.ticket_divider);

            detail_additional_info = (CustomTextView) view.findViewById(R.id.detail_additional_info);
            white_shade = (FrameLayout) view.findViewById(R.id.white_shade);

            // The info icon is the only clickable view; it reports onViewClicked with the icon
            // view and the adapter position.
            ticket_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewClicked(v, getAdapterPosition());
                }
            });
        }
    }
}
