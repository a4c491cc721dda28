/*
 * Feeds a RecyclerView with a single sequence of rows: optional header rows, then one row per
 * train route, then optional footer rows. Positions map onto the three lists in that order, and
 * getItemViewType, onBindViewHolder, getItemCount and the add/remove methods all depend on that
 * same arithmetic over headers, routes and footers. Route rows are inflated from a layout and
 * filled on bind with times, destination, status, duration and the number of changes. Header and
 * footer rows are prebuilt views that are moved into a plain LinearLayout holder on bind. Taps on
 * a route row or its two buttons go to the listener with the adapter position.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutboundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private RecyclerViewClickListener listener;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Prebuilt header views, shown in order at positions 0 to headers.size() - 1. On bind, each
     * view is moved into whichever holder is showing its position.
     */
    List<ViewGroup> headers = new ArrayList<>();
    /**
     * Prebuilt footer views, shown after the last route; footer i sits at position headers.size()
     * + routes.size() + i.
     */
    List<ViewGroup> footers = new ArrayList<>();

    /**
     * Route i sits at adapter position headers.size() + i, between the headers and the footers.
     */
    List<GetRouteRequest> routes;

    /**
     * Sets only the listener and starts with no routes; context stays null, so addHeader and
     * addFooter cannot be used with this constructor alone.
     */
    public OutboundAdapter(RecyclerViewClickListener listener) {
        this.listener = listener;
        this.routes = new ArrayList<>();
    }

    public OutboundAdapter(Context context, List<GetRouteRequest> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only route rows use the inflated layout; header and footer types both get an empty,
        // centred, full-width LinearLayout that prepareHeaderFooter fills at bind time.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooseoutbound, parent, false);
            return new ViewHolder(itemView,listener);
        }
        LinearLayout headerFooterRow = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerFooterRow.setGravity(Gravity.CENTER);
        headerFooterRow.setLayoutParams(params);
        return new HeaderFooterViewHolder(headerFooterRow);
    }

    /**
     * Builds a full-width row with an up arrow and the 'before' text, and appends it after any
     * existing headers; this needs a non-null context.
     */
    public void addHeader() {
        LinearLayout header = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setGravity(Gravity.CENTER);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setPadding(10, 25, 10, 5);
        header.setLayoutParams(params);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.trains_before_header));
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
        imageView.setPadding(0, 0, 10, 0);

        header.addView(imageView);
        header.addView(title);
        headers.add(header);

        // The new header is last in headers, and that index is also its adapter position, so only
        // that one row is announced as inserted.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(View v) {
        // The position is read before removal, because indexOf returns -1 once v is no longer in
        // the list.
        notifyItemRemoved(headers.indexOf(v));
        headers.remove(v);
    }

    /**
     * Builds the matching 'after' row, with more padding at the bottom than at the top, and
     * appends it below any existing footers.
     */
    public void addFooter() {
        LinearLayout footer = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setGravity(Gravity.CENTER);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setPadding(10, 5, 10, 25);
        footer.setLayoutParams(params);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.trains_after_footer));
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
        // The same up-arrow drawable is turned 180 degrees so that it points down.
        imageView.setRotation(180);
        imageView.setPadding(0, 0, 10, 0);

        footer.addView(imageView);
        footer.addView(title);
        footers.add(footer);

        // The new footer is the last row, at getItemCount() - 1; with 1 header, 5 routes and now 1
        // footer, that is position 6.
        notifyItemInserted(headers.size() + routes.size() + footers.size() - 1);
    }

    public void removeFooter(View v) {
        // Footer i is at headers.size() + routes.size() + i, and its index has to be read while v
        // is still in footers.
        notifyItemRemoved(headers.size() + routes.size() + footers.indexOf(v));
        footers.remove(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions split the same way as in getItemViewType. With 1 header, 5 routes and 1
        // footer, position 0 is the header, positions 1 to 5 are routes 0 to 4, and position 6 is
        // footer 6 - 5 - 1 = 0.
        if (position < headers.size()) {
            View v = headers.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else if (position >= headers.size() + routes.size()) {
            View v = footers.get(position - routes.size() - headers.size());
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else {
            ViewHolder viewHolder = ((ViewHolder) holder);
            int headerCount = 0;
            try {
                headerCount = headers.size();
            } catch (Exception e) {
                headerCount = 0;
            }
            // Subtracting the header count turns the adapter position into an index into routes.
            GetRouteRequest getRouteRequest = routes.get(position - headerCount);

            String train_to = "-";

            // The destination label comes from the first route part only: its destination if set,
            // otherwise its end point name, otherwise '-'.
            if (getRouteRequest.getRouteParts().get(0).getDestination() != null) {
                train_to = getRouteRequest.getRouteParts().get(0).getDestination();
            } else if (getRouteRequest.getRouteParts().get(0).getToPointName() != null) {
                train_to = getRouteRequest.getRouteParts().get(0).getToPointName();
            }


            String departure_time = "--:--";
            String arrival_time = "--:--";

            // Both times are parsed from the server format and shown as hours and minutes. If the
            // departure parse fails, both stay '--:--'; if only the arrival parse fails, the
            // departure time is still shown.
            try {
                departure_time = Utils.hourMinuteFormat.format(Utils.serverDateFormat.parse(getRouteRequest.getDepartureTime()));
                arrival_time = Utils.hourMinuteFormat.format(Utils.serverDateFormat.parse(getRouteRequest.getArrivalTime()));
            } catch (Exception e) {
                arrival_time = "--:--";
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();


            Date departureDate = null;
            try {
                // The departure time is parsed again here because the overlay check needs a Date,
                // not the formatted text.
                departureDate = Utils.serverDateFormat.parse(getRouteRequest.getDepartureTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A departure time already passed shows the overlay and hides the arrow; a missing or
            // unparseable time counts as not yet departed.
            if (departureDate != null && calendar.getTime().after(departureDate)) {
                viewHolder.arrowRight.setVisibility(View.GONE);
                viewHolder.overly.setVisibility(View.VISIBLE);

            } else {
                viewHolder.arrowRight.setVisibility(View.VISIBLE);
                viewHolder.overly.setVisibility(View.GONE);

            }


            String status = getRouteRequest.getStatus();
            String eta = getRouteRequest.getEta();

            String hrs = "--";
            String mins = "--";
            String duration;

            // The duration is read at fixed positions, 'HH:MM': characters 0-1 are hours and 3-4
            // are minutes. A string too short for a substring throws and leaves the '--' defaults
            // in place.
            try {
                // Calculate hour and minute String to show for duration on screen
                hrs = getRouteRequest.getDuration().substring(0, 2);
                mins = getRouteRequest.getDuration().substring(3, 5);
            } catch (Exception e) {
                mins = "--";
                e.printStackTrace();
            }

            // Format String and append String h or min to complete the duration of the journey by train tag.
            // If at any case these String goes no null. We are showing --
            if (hrs.startsWith("0")) {
                // A leading zero is dropped and the unit is added, singular only for '01': '01'
                // gives '1hr', '05' gives '5hrs', '12' gives '12hrs'. Minutes follow the same rule
                // below.
                if (!hrs.equals("01")) {
                    hrs = hrs.substring(1) + "hrs";
                } else {
                    hrs = hrs.substring(1) + "hr";
                }
            } else {
                hrs = hrs + "hrs";
            }
            if (mins.startsWith("0")) {
                if (!mins.equals("01")) {
                    mins = mins.substring(1) + "mins";
                } else {
                    mins = mins.substring(1) + "min";
                }
            } else {
                mins = mins + "mins";
            }

            // For '01:05' this gives '1hr 5mins'. For '00:45' the hours part becomes '0hrs', so
            // only '45mins' is shown.
            duration = hrs + " " + mins;

            if (hrs.equals("0hrs"))
                duration = mins;

            // Show train status
            if (status.equals("ON TIME")) {
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.editTextTextColor));
                viewHolder.status.setText("On Time");
            } else if (status.equals("CANCELLED")) {
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.eta_red_color));
                viewHolder.status.setText("Cancelled");
            } else if (status.equals("LATE")) {
                // A LATE train shows its eta text rather than a fixed word, in the same red used
                // for a cancellation.
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.eta_red_color));
                viewHolder.status.setText(eta);
            }


            String change = "--";
            try {
                // Changes are the number of route parts minus one: 1 part shows 'Direct', 2 parts
                // show '1 Change', 3 parts show '2 Changes'.
                change = String.valueOf(getRouteRequest.getRouteParts().size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (change.equals("0")) {
                viewHolder.changes.setText("Direct");
            } else if (change.equals("1")) {
                viewHolder.changes.setText("1 Change");
            } else {
                viewHolder.changes.setText(change + " Changes");
            }

            viewHolder.departure_time.setText(departure_time);
            viewHolder.arrival_time.setText(arrival_time);
            viewHolder.platform.setText(getRouteRequest.getPlatform());
            viewHolder.duration.setText(duration);
            viewHolder.train_to.setText("Train to " + train_to);

            // INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
            // whether or not the train is overtaken.
            if (getRouteRequest.getOvertaken()) {
                viewHolder.overtaken.setVisibility(View.VISIBLE);
            } else {
                viewHolder.overtaken.setVisibility(View.INVISIBLE);
            }


        }
    }

    private void prepareHeaderFooter(HeaderFooterViewHolder holder, View v) {
        // The holder may be recycled from another header or footer position; clearing it first
        // leaves only v inside. v is also taken out of any other holder it was bound into before.
        holder.base.removeAllViews();
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        holder.base.addView(v);
    }

    @Override
    public int getItemCount() {
        return headers.size() + routes.size() + footers.size();
    }

    public void clear() {
        // Empties the routes list in place; with the two-argument constructor this is the caller's
        // own list object. Every row is then redrawn, including headers and footers.
        routes.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<GetRouteRequest> routeList) {
        // New routes go after the existing ones, so the footers move down. The whole list is
        // redrawn rather than only the new range.
        routes.addAll(routeList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers come first, then routes, then footers; any position at or past headers.size() +
        // routes.size() is a footer.
        if (position < headers.size())
            return TYPE_HEADER;
        else if (position >= headers.size() + routes.size())
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to which route a row shows.
        return position;
    }

    /**
     * Holder for a header or footer slot. Its item view is the LinearLayout made in
     * onCreateViewHolder, which is why the cast in the constructor holds.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            this.base = (LinearLayout) itemView;
        }
    }

    /**
     * Holder for a route row; views are looked up once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView departure_time, arrival_time, status, platform, duration, changes, train_to, overtaken;
        private LinearLayout traintracker, chooseTicketBtn;
        private ImageView arrowRight;
        private ImageView overly;

        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);

            departure_time = (CustomTextView) view.findViewById(R.id.departure_time);
            arrival_time = (CustomTextView) view.findViewById(R.id.arrival_time);
            platform = (CustomTextView) view.findViewById(R.id.platformdetail);
            status = (CustomTextView) view.findViewById(R.id.statusdetail);
            duration = (CustomTextView) view.findViewById(R.id.duration);
            changes = (CustomTextView) view.findViewById(R.id.change);
            train_to = (CustomTextView) view.findViewById(R.id.trainto);
            arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
            overtaken = (CustomTextView) view.findViewById(R.id.overtaken);
            overly = view.findViewById(R.id.overly);


            traintracker = view.findViewById(R.id.traintracker);

            chooseTicketBtn = view.findViewById(R.id.chooseTicketBtn);
            // A tap anywhere on the row reports onRowClicked. The position passed counts header
            // rows as well, so it is headers.size() higher than the route's index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onRowClicked(getAdapterPosition());
                }
            });

            // The ticket button and the train tracker both report onViewClicked with the tapped
            // view, so the listener can tell them apart by that view.
            chooseTicketBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewClicked(v, getAdapterPosition());
                }
            });

            traintracker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewClicked(v, getAdapterPosition());
                }
            });
        }

    }
}
