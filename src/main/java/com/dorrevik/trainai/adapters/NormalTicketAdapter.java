/*
 * Shows Ticket offers in item_normal_ticket cards, binding type, description, additional info and
 * a whole-number price formatted with Utils.insertDecPoint. The ViewHolder reports a card tap to
 * the listener's onRowClicked with the position, and an info-icon tap to onViewClicked with the
 * icon view as well. With the second constructor no listener is set, and taps are ignored.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to populate data for item_normal_ticket.xml
 */
public class NormalTicketAdapter extends RecyclerView.Adapter<NormalTicketAdapter.ViewHolder> {
    Context context;
    List<Ticket> tickets;
    /**
     * Null when built with the second constructor, in which case holders drop taps.
     */
    private RecyclerViewClickListener listener;


    /**
     * Sets only the listener. The context stays null and the ticket list starts empty.
     */
    public NormalTicketAdapter(RecyclerViewClickListener listener){
        this.listener = listener;
        this.tickets = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and sets no listener.
     */
    public NormalTicketAdapter(Context context, List<Ticket> search_list){
        this.context = context;
        this.tickets = search_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_normal_ticket, parent, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Ticket ticket = tickets.get(position);

        // intValue() drops any fractional part before formatting, so a price type carrying 1250.7
        // becomes "1250".
        String TICKET_PRICE = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));

        holder.normal_ticket_type.setText(ticket.getDetails().getType());
        holder.normal_ticket_desc.setText(ticket.getDetails().getDescription());
        // The escape is the pound sign, the same as the "£" literal in MyTicketAdapter.
        holder.normal_ticket_price.setText("\u00A3"+TICKET_PRICE);
        holder.normal_ticket_additional_info.setText(ticket.getDetails().getAdditionalInfo());
    }

    @Override
    public int getItemCount() {
        // Zero while the empty list from the first constructor is in place.
        return tickets.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView normal_ticket_type, normal_ticket_desc, normal_ticket_price, normal_ticket_additional_info;

        public CardView normal_ticket_cardview;

        public ImageView normal_info_icon;

        public ViewHolder(View view, final RecyclerViewClickListener listener) {
            super(view);

            normal_ticket_type = (CustomTextView) view.findViewById(R.id.normal_ticket_type);
            normal_ticket_desc = (CustomTextView) view.findViewById(R.id.normal_ticket_desc);
            normal_ticket_price = (CustomTextView) view.findViewById(R.id.normal_ticket_price);
            normal_ticket_additional_info = (CustomTextView) view.findViewById(R.id.normal_ticket_additional_info);

            normal_ticket_cardview = (CardView) view.findViewById(R.id.normal_ticket_cardview);

            normal_info_icon = (ImageView) view.findViewById(R.id.normal_info_icon);

            // A card tap reports only the position, with no view.
            normal_ticket_cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onRowClicked(getAdapterPosition());
                    }
                }
            });

            // An icon tap passes the icon view along with the position.
            normal_info_icon.setOnClickListener(new View.OnClickListener() {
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
