/*
 * Shows Ticket offers as item_trainai_ticket cards, each with the ticket price, a struck-through
 * equivalent price and the saving. Each holder forwards taps on its card and on its info icon to a
 * RecyclerViewClickListener, using the row position at the moment of the tap. onBindViewHolder
 * only writes text, so click wiring and the strike-through style are set up once per holder.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.graphics.Paint;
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

public class TrainaiTicketAdapter extends RecyclerView.Adapter<TrainaiTicketAdapter.ViewHolder> {
    List<Ticket> tickets;
    Context context;
    /**
     * Stays null when the Context constructor is used, and then both click handlers do nothing.
     */
    private RecyclerViewClickListener listener;

    /**
     * Starts with an empty list and leaves context null; onBindViewHolder never reads context.
     */
    public TrainaiTicketAdapter(RecyclerViewClickListener listener){
        this.listener= listener;
        this.tickets= new ArrayList<>();
    }

    public TrainaiTicketAdapter(Context context, List<Ticket> tickets){

        this.context=context;
        this.tickets=tickets;
    }

    public static  class ViewHolder extends RecyclerView.ViewHolder{

        public CustomTextView trainai_ticket_type;
        public CustomTextView trainai_ticket_desc;
        public CustomTextView trainai_ticket_price;
        public CustomTextView old_price;
        public CustomTextView actual_saving;
        public CustomTextView trainai_ticket_additional_info;
        public CardView trainai_cardview;
        public ImageView trainai_info_icon;

        public ViewHolder(View v,final RecyclerViewClickListener listener){
            super(v);

            trainai_ticket_type=(CustomTextView) v.findViewById(R.id.trainai_ticket_type);
            trainai_ticket_desc=(CustomTextView) v.findViewById(R.id.trainai_ticket_desc);
            trainai_ticket_price=(CustomTextView) v.findViewById(R.id.trainai_ticket_price);
            old_price=(CustomTextView) v.findViewById(R.id.old_price);
            actual_saving=(CustomTextView) v.findViewById(R.id.actual_saving);
            trainai_ticket_additional_info=(CustomTextView) v.findViewById(R.id.trainai_ticket_additional_info);
            trainai_cardview=(CardView)v.findViewById(R.id.trainai_cardview);
            trainai_info_icon=(ImageView)v.findViewById(R.id.trainai_info_icon);

            // OR-ing in the strike-through flag keeps the view's existing paint flags. The flag
            // persists across rebinds, so it is set once per holder.
            old_price.setPaintFlags(old_price.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

            trainai_cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // getAdapterPosition() is read at tap time, so a row that moved after
                        // binding reports its current position. It returns
                        // RecyclerView.NO_POSITION while the row is being removed, and that value
                        // is passed on as is.
                        listener.onRowClicked(getAdapterPosition());
                    }
                }
            });

            trainai_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onViewClicked(view,getAdapterPosition());
                    }
                }
            });

        }


    }

    @Override
    public TrainaiTicketAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trainai_ticket,parent,false);
        return new ViewHolder(v,listener);
    }



    @Override
    public void onBindViewHolder(TrainaiTicketAdapter.ViewHolder holder, int position) {

        final Ticket ticket=tickets.get(position);

        // getPriceBreakdown() and each of its three prices are dereferenced with no null check.
        // intValue() drops any fractional part before Utils.insertDecPoint formats the digits.
        String ticketPrice= Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));
        String equivalentPrice=Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getEquivalentPrice().intValue()));
        String actualSaving=Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getActualSaving().intValue()));

        holder.trainai_ticket_type.setText(ticket.getDetails().getType());
        holder.trainai_ticket_desc.setText(ticket.getDetails().getDescription());
        // The pound sign is added here, so the formatted strings above carry no currency symbol.
        holder.trainai_ticket_price.setText("£"+ticketPrice);
        holder.old_price.setText("£"+equivalentPrice);
        holder.actual_saving.setText("You Save £"+actualSaving);
        holder.trainai_ticket_additional_info.setText(ticket.getDetails().getAdditionalInfo());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }


}
