/*
 * Binds a list of TicketLeg objects to item_ticket_detail rows, each showing the leg's inbound
 * journey. onCreateViewHolder inflates a row and hands it the adapter's listener. onBindViewHolder
 * collapses the row for return legs or legs with no inbound departure; otherwise it fills
 * stations, fare category, price and route from the leg's inbound part. The isInfoIconVisible flag
 * decides at bind time whether the info icon shows, and when it is hidden, whether an Advance
 * ticket gets the white shade overlay. Tapping the icon reports the holder's current adapter
 * position to the listener.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.TicketLeg;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class InboundLegAdapter extends RecyclerView.Adapter<InboundLegAdapter.ViewHolder> {
    List<TicketLeg> ticketLegs;
    Context context;
    /**
     * Read on every bind, so changing it through setInfoIconVisible affects only rows bound
     * afterwards unless the caller refreshes the list.
     */
    boolean isInfoIconVisible;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView direction;
        public CustomTextView from;
        public CustomTextView to;
        public CustomTextView departure_time;
        public CustomTextView arrival_time;
        public CustomTextView category_code_desc;
        public CustomTextView price;
       public TextView top_divider;
        public TextView ticket_divider;
        public ImageView ticket_info_icon;
        public FrameLayout white_shade;
        public RelativeLayout item;
        public CustomTextView detail_additional_info;

        public ViewHolder(View view, final RecyclerViewClickListener listener) {
            super(view);

            from = (CustomTextView) view.findViewById(R.id.from);
            to = (CustomTextView) view.findViewById(R.id.to);
            category_code_desc= (CustomTextView) view.findViewById(R.id.category_code_desc);
            price = (CustomTextView) view.findViewById(R.id.price);
            ticket_info_icon= (ImageView) view.findViewById(R.id.ticket_info_icon);
            direction= (ImageView) view.findViewById(R.id.direction);
            ticket_divider= (TextView) view.findViewById(R.id.ticket_divider);
            item= (RelativeLayout) view.findViewById(R.id.item);
            top_divider= (TextView) view.findViewById(R.id.top_divider);
            detail_additional_info= (CustomTextView) view.findViewById(R.id.detail_additional_info);
            white_shade= (FrameLayout) view.findViewById(R.id.white_shade);

            // getAdapterPosition is read at click time rather than captured here, because the
            // holder is reused for different positions. The null check matters because the Context
            // constructor leaves listener unset.
            ticket_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });
        }
    }



    /**
     * Starts with an empty list and a null context. Rows still inflate because onCreateViewHolder
     * uses the parent's context.
     */
    public InboundLegAdapter(RecyclerViewClickListener listener) {
        this.listener =listener;
        this.ticketLegs = new ArrayList<>();
    }
    private RecyclerViewClickListener listener;
    /**
     * Keeps the caller's list reference rather than a copy and leaves listener null, so icon taps
     * do nothing.
     */
    public InboundLegAdapter(Context context, List<TicketLeg> ticketLegs) {
        this.context = context;
        this.ticketLegs=ticketLegs;
    }

    @Override
    public InboundLegAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_detail, parent, false);
        return new ViewHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(InboundLegAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        TicketLeg ticketLeg = ticketLegs.get(position);
        // - replace the contents of the view with that element
        if(ticketLeg.isReturn() || ticketLeg.getInboundDeparture() == null){
            holder.item.setVisibility(View.GONE);
        }else{
            // A recycled holder may have been collapsed for an earlier leg.
            holder.item.setVisibility(View.VISIBLE);
            holder.direction.setImageResource(R.drawable.ic_blue_single_arrow);
            // The price is a whole number of pence, truncated by intValue, then formatted as
            // pounds. For example, 95 pads to "095" and the point goes before the last two digits,
            // giving "0.95"; 1250 gives "12.50".
            String pricePence = Integer.toString(ticketLeg.getInbound().getPrice().intValue());
            // pad so prices under one pound still get a decimal point
            while (pricePence.length() < 3) {
                pricePence = "0" + pricePence;
            }
            String price = new StringBuilder(pricePence).insert(pricePence.length()-2, ".").toString();
            // From and to are swapped: the inbound journey starts at the leg's destination and
            // ends at its origin.
            holder.from.setText(ticketLeg.getTo());
            holder.to.setText(ticketLeg.getFrom());
            holder.category_code_desc.setText(ticketLeg.getInbound().getCategoryCodeDescription());
            holder.price.setText("\u00a3" + price);
            holder.detail_additional_info.setText(ticketLeg.getInbound().getRouteDescription());
            holder.top_divider.setVisibility(View.VISIBLE);
            // Both dividers are set on every visible bind so a recycled holder never keeps an
            // earlier row's divider state.
            holder.ticket_divider.setVisibility(View.GONE);

        }
        // This also runs for collapsed rows. Advance tickets get the white shade only while the
        // icon is hidden.
        if(isInfoIconVisible()){
            holder.ticket_info_icon.setVisibility(View.VISIBLE);
        }else{
            holder.ticket_info_icon.setVisibility(View.GONE);
            if(ticketLeg.getInbound() != null){
                if(ticketLeg.getInbound().getTicketTypeCode().equals("Advance")){

                    holder.white_shade.setVisibility(View.VISIBLE);


                }else{

                    holder.white_shade.setVisibility(View.GONE);


                }
            }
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
}
