/*
 * Shows journey routes in a RecyclerView between optional header and footer rows that are built in
 * code. Adapter positions run through the headers first, then the routes, then the footers.
 * getItemViewType, onBindViewHolder, getItemCount and the add and remove methods all compute
 * positions from that order, using the headers, routes and footers lists. Each route row shows its
 * times, platform, status, duration, change count and destination, and gets an overlay when it
 * departs before departureDate. Clicks on a row, its ticket button or its tracker reach the
 * RecyclerViewClickListener with the adapter position, which counts header rows.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.GetRouteRequest;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;
import com.dorrevik.trainai.helpers.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InboundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Date departureDate;
    Context context;
    List<GetRouteRequest> routes;
    /**
     * Set only by the listener constructor; with the other constructor it stays null, and the null
     * checks in ViewHolder drop every click.
     */
    private RecyclerViewClickListener listener;

    public InboundAdapter(Context context, List<GetRouteRequest> routes, Date departureDate)
    {
        this.context = context;
        this.routes = routes;
        this.departureDate = departureDate;
    }
    /**
     * Starts with no routes. Leaves context and departureDate unset, and building headers or
     * footers needs the context.
     */
    public InboundAdapter(RecyclerViewClickListener listener){
        this.listener = listener;
        this.routes = new ArrayList<>();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    // Here you apply the ViewHolder pattern on the items (rows).  Not the headers or footers.
    public static class ViewHolder extends RecyclerView.ViewHolder {
       private CustomTextView  departure_time, arrival_time, platform, status;
       private CustomTextView  duration, changes, overtaken, train_to;
       private LinearLayout  traintracker, chooseTicketBtn;
       private ImageView arrowRight, overly;

        public ViewHolder(View itemView, final RecyclerViewClickListener listener) {
            super(itemView);

            //Row view part
            departure_time = (CustomTextView) itemView.findViewById(R.id.departure_time);
            arrival_time = (CustomTextView) itemView.findViewById(R.id.arrival_time);
            platform = (CustomTextView) itemView.findViewById(R.id.platformdetail);
            status = (CustomTextView) itemView.findViewById(R.id.statusdetail);
            duration = (CustomTextView) itemView.findViewById(R.id.duration);
            changes = (CustomTextView) itemView.findViewById(R.id.change);
            overtaken = (CustomTextView) itemView.findViewById(R.id.overtaken);
            train_to = (CustomTextView) itemView.findViewById(R.id.trainto);
            arrowRight = (ImageView) itemView.findViewById(R.id.arrow_right);
            overly = (ImageView) itemView.findViewById(R.id.overly);
            traintracker = (LinearLayout) itemView.findViewById(R.id.traintracker);
            chooseTicketBtn = (LinearLayout) itemView.findViewById(R.id.chooseTicketBtn);

            // getAdapterPosition includes header rows, so the listener must subtract the header
            // count to index routes. It can be RecyclerView.NO_POSITION (-1) while a layout change
            // is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRowClicked(getAdapterPosition());
                    }
                }
            });

            // The clicked view is passed along, so the listener can tell the ticket button from
            // the tracker by its id.
            chooseTicketBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            traintracker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    // shared ViewHolder for the header and footer rows
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout base;
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // just set the base for later use
           base = (LinearLayout) itemView;
        }
    }

    // Inflate the item row, or create a centered wrapper row for headers and footers
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than TYPE_ITEM, header or footer, gets the same empty centred wrapper;
        // its content is added at bind time.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooseoutbound, parent, false);
            return new ViewHolder(itemView, listener);
        }
        else {
            // using a LinearLayout wrapper for the TextView, centered in the layout.
            LinearLayout headerFooterRow = new LinearLayout(parent.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            headerFooterRow.setGravity(Gravity.CENTER);
            headerFooterRow.setLayoutParams(lp);

            // return a new HeaderFooter ViewHolder
            return new HeaderFooterViewHolder(headerFooterRow);
        }
    }

    // dynamically build and add the header
    public void addHeader(){
        // Needs the context, which only the three-argument constructor sets. Each call appends one
        // more header.
        LinearLayout header = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setGravity(Gravity.CENTER);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setPadding(10,25,10,5);
        header.setLayoutParams(lp);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.trains_before_header));
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
        imageView.setPadding(0,0,10,0);
        header.addView(imageView);

        header.addView(title);
        headers.add(header);
        // The new header takes the last header position, just before the first route. For example,
        // with one header already present, it is inserted at position 1.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(View header){
        // The index is read before the view leaves the list, so the notification names the
        // position the row held.
        notifyItemRemoved(headers.indexOf(header));
        headers.remove(header);
    }

    // dynamically build and add the footer
    public void addFooter() {
        LinearLayout footer = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setGravity(Gravity.CENTER);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setPadding(10,5,10,25);
        footer.setLayoutParams(lp);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.trains_after_footer));
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
        // The same up-arrow drawable, turned 180 degrees, points down for the footer.
        imageView.setRotation(180);
        imageView.setPadding(0,0,10,0);
        footer.addView(imageView);


        footer.addView(title);
        footers.add(footer);
        // Footers follow every header and route. For example, with 1 header, 10 routes and this
        // first footer, the insert is at position 11.
        notifyItemInserted(headers.size() + routes.size() + footers.size() - 1);
    }

    public void removeFooter(View footer){
        // A footer's position is the header count plus the route count plus its index among the
        // footers.
        notifyItemRemoved(headers.size() + routes.size() + footers.indexOf(footer));
        footers.remove(footer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < headers.size()) {
            // set the header for the correct row
            View view = headers.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, view);
        } else if (position >= headers.size() + routes.size()) {
            // Reverses the footer position formula. For example, with 1 header and 10 routes,
            // position 11 maps to footer 0.
            View view = footers.get(position - routes.size()- headers.size());
            prepareHeaderFooter((HeaderFooterViewHolder) holder, view);
        } else {
                 // Cast the generic class holder into your custom view holder
            ViewHolder vh = (ViewHolder) holder;
            // Set the contents of this row just like you normally would

            String Destination = "-", ArrivalTime = "--:--", DepartureTime = "--:--",
                    Status = "", Expected = "", DurationHours = "--", DurationMins = "--";

            //the header rows come before the first route
            int headerCount = 0;
            try {
                headerCount = headers.size();
            } catch (Exception e){

            }
            // Route index is the position minus the header count; position 3 with 1 header reads
            // routes[2].
            GetRouteRequest route = routes.get(position - headerCount);


            // The route needs at least one part. The destination is the first part's destination,
            // else its to-point name, else "-".
            if (route.getRouteParts().get(0).getDestination() != null) {
                Destination = route.getRouteParts().get(0).getDestination();
            } else if (route.getRouteParts().get(0).getToPointName() != null) {
                Destination = route.getRouteParts().get(0).getToPointName();
            }

            //Getting the departure and arrival time
            try {
                // If the departure time fails to parse, both times stay "--:--". If only the
                // arrival time fails, the departure time is still shown.
                DepartureTime = Utils.hourMinuteFormat.format(Utils.serverDateFormat.parse(route.getDepartureTime()));
                ArrivalTime = Utils.hourMinuteFormat.format(Utils.serverDateFormat.parse(route.getArrivalTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            //Overlay function on the list view for trains before the time set and enabling the arrow right view
            Date newDepartureDate = null;
            try {
                newDepartureDate = Utils.serverDateFormat.parse(route.getDepartureTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or unparseable departure time counts as not before departureDate.
            if (newDepartureDate != null && newDepartureDate.before(departureDate)){
                vh.arrowRight.setVisibility(View.GONE);
                vh.overly.setVisibility(View.VISIBLE);
            } else {
                vh.arrowRight.setVisibility(View.VISIBLE);
                vh.overly.setVisibility(View.GONE);
            }

            //Getting the status
            Status = route.getStatus();
            Expected = route.getEta();

            //Getting the duration
            try {
                // The duration is read by fixed positions as "HH?MM", so "01:05" gives "01" and
                // "05". A null or too-short string leaves "--" for the minutes, and for the hours
                // when it has fewer than 2 characters.
                DurationHours = route.getDuration().substring(0,2);
                DurationMins = route.getDuration().substring(3,5);
            } catch (Exception e) {
                e.printStackTrace();
                DurationMins = "--";
            }

            String formateHoure, formateMin, formated_dur;

            // A leading zero is dropped, and "01" takes the singular. So "01:05" becomes "1hr
            // 5mins", "10:30" becomes "10hrs 30mins" and "00:01" becomes "0hrs 1min".
            if (DurationHours.startsWith("0")) {
                if(!DurationHours.equals("01")) {
                    formateHoure = DurationHours.substring(1) + "hrs";
                } else {
                    formateHoure = DurationHours.substring(1) + "hr";
                }
            } else {
                formateHoure = DurationHours + "hrs";
            }

            if (DurationMins.startsWith("0")) {
                if(!DurationMins.equals("01")) {
                    formateMin = DurationMins.substring(1) + "mins";
                } else {
                    formateMin = DurationMins.substring(1) + "min";
                }
            } else {
                formateMin = DurationMins + "mins";
            }

            formated_dur = formateHoure + " " + formateMin;

            // Only zero hours drops the hours part, so "00:01" is shown as just "1min".
            if (formateHoure.equals("0hrs")){
                formated_dur = formateMin;
            }

            // Status must be non-null. Any other status leaves the text and colour a recycled row
            // had before.
            if (Status.equals("ON TIME")) {
                vh.status.setTextColor(context.getResources().getColor(R.color.editTextTextColor));
                vh.status.setText("On Time");
            } else if (Status.equals("CANCELLED")) {
                vh.status.setTextColor(context.getResources().getColor(R.color.eta_red_color));
                vh.status.setText("Cancelled");
            } else if (Status.equals("LATE")) {
                vh.status.setTextColor(context.getResources().getColor(R.color.eta_red_color));
                // For a late train, the ETA string replaces the status word.
                vh.status.setText(Expected);
            }

            String change = "--";
            try {
                change = String.valueOf(route.getRouteParts().size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, a route with 1 part shows "Direct" and one with 3 parts shows "2
            // Changes".
            if (change.equals("0")) {
                vh.changes.setText("Direct");
            } else if (change.equals("1")) {
                vh.changes.setText("1 Change");
            } else {
                vh.changes.setText(change + " Changes");
            }

            vh.departure_time.setText(DepartureTime);
            vh.arrival_time.setText(ArrivalTime);
            vh.platform.setText(route.getPlatform());
            vh.duration.setText(formated_dur);
            vh.train_to.setText("Train to " + Destination);
            if (route.getOvertaken()) {
                vh.overtaken.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so the row layout does not shift between
                // overtaken and other routes.
                vh.overtaken.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Put the header/footer view into the wrapper row
    private void prepareHeaderFooter(HeaderFooterViewHolder vh, View view){
        // Emptied first so that a recycled wrapper never holds two header or footer views, and the
        // view is taken out of any other wrapper it was bound into before.
        vh.base.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        vh.base.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // change type according the position
        if (position < headers.size()) return TYPE_HEADER;
        if (position >= headers.size() + routes.size()) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    // method to return the row ID
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the id of every route changes when a header is added or
        // removed.
        return position;
    }

    // Don't forget to include headers and footers in your item count!
    @Override
    public int getItemCount() {
        return routes.size() + headers.size() + footers.size();
    }


    /**
     * Only routes are cleared; headers and footers stay, so the count drops to headers plus
     * footers.
     */
    public void clear() {
        routes.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<GetRouteRequest> routeList) {
        routes.addAll(routeList);
        notifyDataSetChanged();
    }

    /**
     * These hold the built views themselves; prepareHeaderFooter moves each view into whichever
     * wrapper row is bound to its position.
     */
    List<ViewGroup> headers = new ArrayList<>();
    List<ViewGroup> footers = new ArrayList<>();
}
