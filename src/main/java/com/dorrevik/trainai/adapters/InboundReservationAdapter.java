/*
 * Binds InboundReservation objects to item_reservation rows that show stations, coach, seat and
 * position. onCreateViewHolder inflates each row and passes in the adapter's listener, though the
 * holder attaches no click handler with it. onBindViewHolder copies the reservation's fields into
 * the row and hides the divider only on the first row.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.InboundReservation;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class InboundReservationAdapter extends RecyclerView.Adapter<InboundReservationAdapter.ViewHolder> {
    List<InboundReservation> inboundReservations;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView from;
        public CustomTextView to;
        public CustomTextView coach;
        public CustomTextView seat;
        public CustomTextView position;
        public TextView ticket_divider;

        /**
         * The listener parameter is accepted to match the adapter's call but is not stored or used
         * here.
         */
        public ViewHolder(View view, final RecyclerViewClickListener listener) {
            super(view);

            from = (CustomTextView) view.findViewById(R.id.from);
            to = (CustomTextView) view.findViewById(R.id.to);
            coach= (CustomTextView) view.findViewById(R.id.coach);
            seat = (CustomTextView) view.findViewById(R.id.seat);
            position= (CustomTextView) view.findViewById(R.id.position);
            ticket_divider= (TextView) view.findViewById(R.id.ticket_divider);
        }
    }



    /**
     * Starts with an empty list and a null context. Inflation does not need the context because it
     * uses the parent's.
     */
    public InboundReservationAdapter(RecyclerViewClickListener listener) {
        this.listener =listener;
        this.inboundReservations = new ArrayList<>();
    }
    private RecyclerViewClickListener listener;
    /**
     * Stores the caller's list reference, so getItemCount follows that list's size; listener stays
     * null.
     */
    public InboundReservationAdapter(Context context, List<InboundReservation> inboundReservations) {
        this.context = context;
        this.inboundReservations=inboundReservations;
    }

    @Override
    public InboundReservationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation, parent, false);
        return new ViewHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(InboundReservationAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        InboundReservation inboundReservation = inboundReservations.get(position);
        holder.from.setText(inboundReservation.getFrom());
        holder.to.setText(inboundReservation.getTo());
        holder.coach.setText(inboundReservation.getCoach());
        holder.seat.setText(inboundReservation.getSeat());
        holder.position.setText(inboundReservation.getPosition());
        // Both branches are needed because holders are recycled. Without them, a holder once bound
        // to row 0 would keep its divider hidden at later positions, and a holder from a later row
        // would show a divider at the top.
        if(position==0){
            holder.ticket_divider.setVisibility(View.GONE);
        }else{
            holder.ticket_divider.setVisibility(View.VISIBLE);
        }


        }


    @Override
    public int getItemCount() {
        return inboundReservations.size();
    }

}
