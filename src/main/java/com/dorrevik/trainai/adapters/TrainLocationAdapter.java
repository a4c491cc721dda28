/*
 * Shows one journey as a vertical timeline in a RecyclerView, one row per GetTrainLocation.
 * onCreateViewHolder inflates a row and wires its two click targets to the listener.
 * onBindViewHolder then styles the row from its position and from its neighbours' train UIDs: the
 * two connector lines, the station icon and a "change at" panel where the UID differs from the
 * previous row. It also fills in the start/departed markers, the name, platform, time, status and
 * operator texts. The adapter shares its list and context fields with every bind call, so both
 * must be set before rows are bound.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.GetTrainLocation;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainLocationAdapter extends RecyclerView.Adapter<TrainLocationAdapter.ViewHolder> {

    /**
     * Rows shown, in timeline order; row i is compared with rows i - 1 and i + 1, so the order
     * decides where train changes appear.
     */
    List<GetTrainLocation> trainLocations;
    /**
     * Source of every colour and drawable used in onBindViewHolder; only the two-argument
     * constructor sets it.
     */
    Context context;

    /**
     * Receives row clicks; only the one-argument constructor sets it, so with the other
     * constructor the null checks in ViewHolder make clicks do nothing.
     */
    private RecyclerViewClickListener listener;

    /**
     * Starts with an empty list, so getItemCount is 0 and no rows are bound until the list field
     * is given items.
     */
    public TrainLocationAdapter(RecyclerViewClickListener listener) {
        this.listener = listener;
        this.trainLocations = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are what getItemCount and onBindViewHolder see.
     */
    public TrainLocationAdapter(Context context, List<GetTrainLocation> trainLocations) {
        this.context = context;
        this.trainLocations = trainLocations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // itself adds the view later.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_train_location, viewGroup, false);

        // The same listener is passed to every holder, so each row reports clicks to one shared
        // callback.
        return new ViewHolder(v, listener);
    }

    /**
     * Rows are recycled, so every branch below sets visibility and colours explicitly instead of
     * relying on the layout's defaults. Branches are chosen by position: row 0 only has a line
     * below it, the last row only has a line above it, and middle rows have both lines, whose
     * colours depend on the neighbours.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Stays empty unless the row has a mode; the change panel's destination text is shown only
        // when this is non-empty.
        String modePrefix = "";

        GetTrainLocation location = trainLocations.get(i);

        // For mode "bus" the prefix becomes "Bus to " via StringUtils.capitalize, so the panel
        // later reads "Bus to <final stop>".
        if (!location.getMode().equals("") && !location.getMode().isEmpty()) {
            modePrefix = StringUtils.capitalize(location.getMode()) + " to ";
        }

        // The first row hides the line above the icon (INVISIBLE keeps its space so the icon stays
        // aligned) and never shows a change panel.
        if (i == 0) {

            viewHolder.change_at_layout.setVisibility(View.GONE);
            viewHolder.view1.setVisibility(View.INVISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
            viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        } else if (i < trainLocations.size() - 1) {

            // Both lines start in the primary colour; the neighbour checks below may recolour one
            // of them.
            viewHolder.view1.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

            // Stop types LO and LT get the point icon, and any other non-null type gets the plain
            // station icon. A null type falls back to the point icon.
            if (location.getStopType() != null) {
                if (location.getStopType().equals("LO") || location.getStopType().equals("LT")) {
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                } else {
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station));
                }
            } else {
                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
            }

            // Line towards the next stop: highlight when the train changes there
            if (location.getTrainUid() != null && trainLocations.get(i + 1).getTrainUid() != null) {
                // The next row's UID differs from this row's, or exactly one of the two is null:
                // the line below gets the change colour. When both UIDs are null, nothing here
                // runs and the lines keep the primary colour set above.
                if (!location.getTrainUid().equals(trainLocations.get(i + 1).getTrainUid())) {
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                } else {
                    viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } else if (location.getTrainUid() == null && trainLocations.get(i + 1).getTrainUid() != null) {
                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
            } else if (location.getTrainUid() != null && trainLocations.get(i + 1).getTrainUid() == null) {
                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
            }

            // Line from the previous stop: show the "change at" info when the train differs
            if (location.getTrainUid() != null && trainLocations.get(i - 1).getTrainUid() != null) {
                // Runs after the next-row check, so it can override that check's colours. For UIDs
                // A, B, C at rows 0, 1, 2, row 1 first gets a change-coloured lower line. This
                // check then sets the upper line to the change colour and resets the lower one to
                // primary.
                if (!location.getTrainUid().equals(trainLocations.get(i - 1).getTrainUid())) {
                    viewHolder.change_at_layout.setVisibility(View.VISIBLE);

                    if (location.getStationName() != null && !location.getStationName().isEmpty()) {
                        viewHolder.change_at_val.setText(location.getStationName());
                    } else {
                        // The tabs indent the dash fallback when the change station has no name.
                        viewHolder.change_at_val.setText("\t\t\t-");
                    }

                    // Without a mode there is no destination line, so the text is cleared; this
                    // also removes stale text from a recycled row.
                    if (!modePrefix.equals("")) {
                        if (location.getFinalStop() != null && !location.getFinalStop().isEmpty()) {
                            viewHolder.train_to_val.setText(modePrefix + location.getFinalStop());
                        } else {
                            viewHolder.train_to_val.setText(modePrefix + "-");
                        }
                    } else {
                        viewHolder.train_to_val.setText("");
                    }

                    // A change row always uses the point icon, whatever the stop type chose
                    // earlier.
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                    viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    // Same train as the previous row, so the panel is hidden here.
                    viewHolder.change_at_layout.setVisibility(View.GONE);
                }
            } else if (location.getTrainUid() == null && trainLocations.get(i - 1).getTrainUid() != null) {
                // Exactly one of this and the previous row's UIDs is null; the code treats that as
                // a change of train, like the branch above.
                viewHolder.change_at_layout.setVisibility(View.VISIBLE);

                if (location.getStationName() != null && !location.getStationName().isEmpty()) {
                    viewHolder.change_at_val.setText(location.getStationName());
                } else {
                    viewHolder.change_at_val.setText("\t\t\t-");
                }

                if (!modePrefix.equals("")) {
                    if (location.getFinalStop() != null && !location.getFinalStop().isEmpty()) {
                        viewHolder.train_to_val.setText(modePrefix + location.getFinalStop());
                    } else {
                        viewHolder.train_to_val.setText(modePrefix + "-");
                    }
                } else {
                    viewHolder.train_to_val.setText("");
                }

                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (location.getTrainUid() != null && trainLocations.get(i - 1).getTrainUid() == null) {
                viewHolder.change_at_layout.setVisibility(View.VISIBLE);

                if (location.getStationName() != null && !location.getStationName().isEmpty()) {
                    viewHolder.change_at_val.setText(location.getStationName());
                } else {
                    viewHolder.change_at_val.setText("\t\t\t-");
                }

                if (!modePrefix.equals("")) {
                    if (location.getFinalStop() != null && !location.getFinalStop().isEmpty()) {
                        viewHolder.train_to_val.setText(modePrefix + location.getFinalStop());
                    } else {
                        viewHolder.train_to_val.setText(modePrefix + "-");
                    }
                } else {
                    viewHolder.train_to_val.setText("");
                }

                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                // Both UIDs null: the panel is hidden, and the icon and line colours from the
                // stop-type check and the next-row check stay as they were.
                viewHolder.change_at_layout.setVisibility(View.GONE);
            }

        } else {
            // The last row never shows a change panel.
            viewHolder.change_at_layout.setVisibility(View.GONE);

            if (location.getStopType() != null) {
                // A final stop of type LT hides the line below; other non-null types keep both
                // lines visible, drawing the route as continuing past the row.
                if (location.getStopType().equals("LT")) {
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    viewHolder.view1.setVisibility(View.VISIBLE);
                    viewHolder.view2.setVisibility(View.INVISIBLE);
                    viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station));
                    viewHolder.view1.setVisibility(View.VISIBLE);
                    viewHolder.view2.setVisibility(View.VISIBLE);
                    viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    viewHolder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } else {
                // A null stop type is drawn like LT: point icon with no line below.
                viewHolder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.INVISIBLE);
                viewHolder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }

        // ARRIVED reuses the STARTS HERE marker. Any other status hides both markers.
        if (location.getStatus() != null) {
            // Status chooses which of the two markers is visible; every path sets both markers so
            // a recycled row never shows an old marker.
            if (location.getStatus().equals("STARTS HERE")) {
                viewHolder.starts_here_point.setVisibility(View.VISIBLE);
                viewHolder.departed_point.setVisibility(View.GONE);
            } else if (location.getStatus().equals("DEPARTED")) {
                viewHolder.starts_here_point.setVisibility(View.GONE);
                viewHolder.departed_point.setVisibility(View.VISIBLE);
            } else if (location.getStatus().equals("ARRIVED")) {
                viewHolder.starts_here_point.setVisibility(View.VISIBLE);
                viewHolder.departed_point.setVisibility(View.GONE);
            } else {
                viewHolder.starts_here_point.setVisibility(View.GONE);
                viewHolder.departed_point.setVisibility(View.GONE);
            }
        } else {
            viewHolder.starts_here_point.setVisibility(View.GONE);
            viewHolder.departed_point.setVisibility(View.GONE);
        }

        // Null and empty names both show "-", so the row keeps its height.
        if (location.getStationName() != null && !location.getStationName().isEmpty()) {
            viewHolder.station_name.setText(location.getStationName());
        } else {
            viewHolder.station_name.setText("-");
        }

        // Platform "3" is shown as "Platform 3"; with no platform the text is "-".
        if (location.getPlatform() != null && !location.getPlatform().isEmpty()) {
            viewHolder.platform.setText("Platform " + location.getPlatform());
        } else {
            viewHolder.platform.setText("-");
        }

        // Aimed departure is preferred; arrival time is used only when departure is missing or
        // empty, for example at the last stop.
        if (location.getAimedDepartureTime() != null && !location.getAimedDepartureTime().isEmpty()) {
            viewHolder.departure_time.setText(location.getAimedDepartureTime());
        } else if (location.getAimedArrivalTime() != null && !location.getAimedArrivalTime().isEmpty()) {
            viewHolder.departure_time.setText(location.getAimedArrivalTime());
        } else {
            viewHolder.departure_time.setText("-   ");
        }

        // Each branch sets the text colour as well as the text, because a recycled row may still
        // carry red from a cancelled or late stop. The trailing spaces on the dash match the
        // padding of the time fallback.
        if (location.getTrainStatus() == null) {
            viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
            viewHolder.status.setText("-     ");
        } else if (location.getTrainStatus().equals("CANCELLED")) {
            viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            viewHolder.status.setText("Cancelled");
        } else if (location.getTrainStatus().equals("ON TIME")) {
            viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
            viewHolder.status.setText("On Time");
        } else if (location.getTrainStatus().equals("LATE")) {
            // A late stop with an ETA shows "ETA " followed by that value, for example "ETA
            // 10:42"; without one it shows just "Late", both in red.
            if (location.getEta() != null) {
                viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                viewHolder.status.setText("ETA " + location.getEta());
            } else {
                viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                viewHolder.status.setText("Late");
            }
        } else {
            // Any status other than the three handled above is shown as "On Time" in the neutral
            // colour.
            viewHolder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
            viewHolder.status.setText("On Time");
        }

        // Unlike the other texts, the operator name is set as given, with no dash fallback.
        viewHolder.train_operating_company.setText(location.getOperatorName());
    }

    @Override
    public int getItemCount() {
        // Reads the current size of the shared list each time, so the count follows changes made
        // to that list.
        return trainLocations.size();
    }

    /**
     * Holds one row's views, looked up once at creation so that binding does no view searches.
     * cardView is looked up but not used in this code.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view1, view2;
        ImageView icon_station, starts_here_point, departed_point;
        TextView station_name, platform, departure_time, status, train_to_val, change_at_val,
                train_operating_company;
        CardView cardView;
        RelativeLayout station_layout, change_at_layout, change_at_arrow;

        /**
         * A null listener is allowed; the click handlers check for it before each call.
         */
        public ViewHolder(@NonNull View itemView, RecyclerViewClickListener listener) {
            super(itemView);

            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
            icon_station = itemView.findViewById(R.id.icon_station);
            starts_here_point = itemView.findViewById(R.id.starts_here_point);
            departed_point = itemView.findViewById(R.id.departed_point);
            station_name = itemView.findViewById(R.id.station_name);
            platform = itemView.findViewById(R.id.platform);
            departure_time = itemView.findViewById(R.id.departure_time);
            status = itemView.findViewById(R.id.status);
            change_at_layout = itemView.findViewById(R.id.change_at_layout);
            train_to_val = itemView.findViewById(R.id.train_to_val);
            change_at_val = itemView.findViewById(R.id.change_at_val);
            station_layout = itemView.findViewById(R.id.station_layout);
            cardView = itemView.findViewById(R.id.card_change);
            train_operating_company = itemView.findViewById(R.id.train_operating_company);
            change_at_arrow = itemView.findViewById(R.id.change_at_arrow);

            // Tapping the station area passes the clicked view and the holder's adapter position
            // at click time. RecyclerView reports NO_POSITION (-1) for a holder whose item was
            // just removed.
            station_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClicked(v, getAdapterPosition());
                    }
                }
            });

            // The change arrow uses the same callback, so the listener tells the two targets apart
            // by the view it receives.
            change_at_arrow.setOnClickListener(new View.OnClickListener() {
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
