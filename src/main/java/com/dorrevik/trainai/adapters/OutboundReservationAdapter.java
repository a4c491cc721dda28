/*
 * Lists seat reservations, one row each with the start and end stations, coach, seat and position.
 * Rows are separated by a divider that is hidden on the first row only.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.OutboundReservation;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class OutboundReservationAdapter extends RecyclerView.Adapter<OutboundReservationAdapter.ViewHolder> {

    Context context;
    List<OutboundReservation> outboundReservations;
    private RecyclerViewClickListener listener;

    /**
     * Starts with an empty list, and context stays null; only the two-argument constructor sets
     * context.
     */
    public OutboundReservationAdapter(RecyclerViewClickListener listener) {
        this.listener = listener;
        this.outboundReservations = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference, so later changes to that list appear after the adapter is
     * notified.
     */
    public OutboundReservationAdapter(Context context, List<OutboundReservation> outboundReservations) {
        this.context = context;
        this.outboundReservations = outboundReservations;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation, parent, false);
        return new ViewHolder(view, listener);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutboundReservation outboundReservation = outboundReservations.get(position);
        holder.from.setText(outboundReservation.getFrom());
        holder.to.setText(outboundReservation.getTo());
        holder.coach.setText(outboundReservation.getCoach());
        holder.seat.setText(outboundReservation.getSeat());
        holder.position.setText(outboundReservation.getPosition());
        // With three reservations, rows 1 and 2 show the divider and row 0 does not.
        if (position == 0) {
            holder.ticket_divider.setVisibility(View.GONE);
        } else {
            holder.ticket_divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return outboundReservations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView from, to, coach, seat, position;
        public TextView ticket_divider;


        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);
            from = view.findViewById(R.id.from);
            to = view.findViewById(R.id.to);
            coach = view.findViewById(R.id.coach);
            seat = view.findViewById(R.id.seat);
            position = view.findViewById(R.id.position);

            ticket_divider = view.findViewById(R.id.ticket_divider);


        }
    }
}
