/*
 * Binds a list of GetDetailedTrainLocation stops to item_train_location rows of a RecyclerView,
 * one row per stop in list order. onBindViewHolder first picks a layout by the row's place in the
 * list (first, middle or last). For middle rows it then compares the row's train UID with the next
 * and the previous stop to recolour view1 and view2 with trainChangeLineColor and to show the
 * change-at panel. After that it fills the status markers, station, platform, time and status
 * label the same way for every row. The list is held by reference and read on each bind, so it
 * must still hold at least getItemCount() items when a row is bound.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.GetDetailedTrainLocation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainLocationDetailAdapter extends RecyclerView.Adapter<TrainLocationDetailAdapter.ViewHolder> {

    /**
     * Read by index on every bind, and middle rows also read the neighbours at position - 1 and
     * position + 1; the constructor stores the caller's list as given.
     */
    List<GetDetailedTrainLocation> trainLocations;
    /**
     * Used only to resolve drawables and colours in onBindViewHolder.
     */
    Context context;

    public TrainLocationDetailAdapter(Context context, List<GetDetailedTrainLocation> trainLocations){
        this.context=context;
        this.trainLocations=trainLocations;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only sets
     * values.
     */
    public static  class ViewHolder extends RecyclerView.ViewHolder{
        View view1;
        View view2;
        ImageView  icon_station;
        ImageView starts_here_point;
        ImageView departed_point;
        TextView station_name;
        TextView platform;
        TextView departure_time;
        TextView status;
        RelativeLayout change_at_layout;
        TextView change_at_val;
        TextView train_to_val;
        CardView cardView;


        public ViewHolder(View v){
            super(v);

            view1=v.findViewById(R.id.view1);
            view2=v.findViewById(R.id.view2);
            icon_station=(ImageView)v.findViewById(R.id.icon_station);
            starts_here_point=(ImageView)v.findViewById(R.id.starts_here_point);
            departed_point=(ImageView)v.findViewById(R.id.departed_point);
            station_name=(TextView) v.findViewById(R.id.station_name);
            platform=(TextView) v.findViewById(R.id.platform);
            departure_time=(TextView) v.findViewById(R.id.departure_time);
            status=(TextView) v.findViewById(R.id.status);
            change_at_layout=(RelativeLayout)v.findViewById(R.id.change_at_layout);
            train_to_val=(TextView) v.findViewById(R.id.train_to_val);
            change_at_val=(TextView)v.findViewById(R.id.change_at_val);
            // The card behind R.id.card_change is looked up here, but onBindViewHolder never reads
            // it.
            cardView=(CardView)v.findViewById(R.id.card_change);
        }
    }

    @Override
    public TrainLocationDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_train_location,parent,false);
        return new ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(TrainLocationDetailAdapter.ViewHolder holder, final int position) {
        // Stays empty unless the stop has a mode; the change panel later tests it against "" to
        // decide whether train_to_val gets text.
        String modePrefix="";
        final GetDetailedTrainLocation trainLocation=trainLocations.get(position);

        // getMode() is dereferenced with no null check, so it must be non-null. Example: mode
        // "bus" capitalises to "Bus to ".
        if(!trainLocation.getMode().equals("") && !trainLocation.getMode().isEmpty()){
            modePrefix= StringUtils.capitalize(trainLocation.getMode()) +" to ";
        }

        // Tested before the last-row case, so a one-item list is drawn as a first row.
        if(position==0){

            holder.change_at_layout.setVisibility(View.GONE);
            holder.view1.setVisibility(View.INVISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));

            holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        }
        else if(position<trainLocations.size()-1) {

            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            // Stop types "LO" and "LT", or a null type, get ic_station_point and any other type
            // gets ic_station; the train-change checks below can still replace this icon.
            if (trainLocation.getStopType()!= null) {
                if (trainLocation.getStopType().equals("LO") || trainLocation.getStopType().equals("LT")) {
                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                } else {
                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station));
                }
            } else {
                holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
            }

            // TRAIN CHANGE
            if (trainLocation.getTrainUid() != null && trainLocations.get(position + 1).getTrainUid() != null) {
                if (!trainLocation.getTrainUid().equals(trainLocations.get(position + 1).getTrainUid())) {

                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    holder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));

                } else {
                    holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } else if (trainLocation.getTrainUid() == null && trainLocations.get(position + 1).getTrainUid() != null) {


                holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));

            } else if (trainLocation.getTrainUid() != null && trainLocations.get(position + 1).getTrainUid() == null) {

                holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                holder.view2.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
            }






                // Compare with the previous stop. This runs after the next-stop check and sets
                // view2 back to colorPrimary when it finds a change. Example: UIDs A, B, C at
                // positions 0, 1, 2 of a four-item list; row 1 first gets view2 in change colour,
                // then view1 in change colour and view2 primary.
                if (trainLocation.getTrainUid() != null && trainLocations.get(position - 1).getTrainUid() != null) {
                    if (!trainLocation.getTrainUid().equals(trainLocations.get(position - 1).getTrainUid())) {

                        holder.change_at_layout.setVisibility(View.VISIBLE);
                        // An empty or missing station name shows "\t\t\t-" in the change panel,
                        // unlike the plain "-" used for station_name further down.
                        if(trainLocation.getStationName()!=null && !trainLocation.getStationName().isEmpty()){
                            holder.change_at_val.setText(trainLocation.getStationName());
                        }
                        else{
                            holder.change_at_val.setText("\t\t\t-");
                        }
                        // With no mode, train_to_val is cleared. Otherwise it shows the prefix
                        // plus the final stop, or the prefix plus "-", e.g. "Bus to -" when no
                        // final stop is given.
                        if (!modePrefix.equals("")) {

                            if (trainLocation.getFinalStop() != null && !trainLocation.getFinalStop().isEmpty()) {
                                holder.train_to_val.setText(modePrefix + trainLocation.getFinalStop());
                            } else {
                                holder.train_to_val.setText(modePrefix + "-");
                            }

                        } else {
                            holder.train_to_val.setText("");
                        }
                        holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                        holder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                        holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                    } else {

                        // Each path through the middle-row checks sets the change panel's
                        // visibility, as do the first and last rows, so a recycled holder never
                        // keeps a stale panel.
                        holder.change_at_layout.setVisibility(View.GONE);

                    }
                } else if (trainLocation.getTrainUid() == null && trainLocations.get(position - 1).getTrainUid() != null) {


                    holder.change_at_layout.setVisibility(View.VISIBLE);

                    if(trainLocation.getStationName()!=null && !trainLocation.getStationName().isEmpty()){
                        holder.change_at_val.setText(trainLocation.getStationName());
                    }
                    else{
                        holder.change_at_val.setText("\t\t\t-");
                    }
                    if (!modePrefix.equals("")) {
                        if (trainLocation.getFinalStop() != null && !trainLocation.getFinalStop().isEmpty()) {
                            holder.train_to_val.setText(modePrefix + trainLocation.getFinalStop());
                        } else {
                            holder.train_to_val.setText(modePrefix + "-");
                        }
                    } else {
                        holder.train_to_val.setText("");
                    }
                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    holder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                    holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                } else if (trainLocation.getTrainUid() != null && trainLocations.get(position - 1).getTrainUid() == null) {


                    holder.change_at_layout.setVisibility(View.VISIBLE);

                    if(trainLocation.getStationName()!=null && !trainLocation.getStationName().isEmpty()){
                        holder.change_at_val.setText(trainLocation.getStationName());
                    }
                    else{
                        holder.change_at_val.setText("\t\t\t-");
                    }
                    if (!modePrefix.equals("")) {
                        if (trainLocation.getFinalStop() != null && !trainLocation.getFinalStop().isEmpty()) {
                            holder.train_to_val.setText(modePrefix + trainLocation.getFinalStop());
                        } else {
                            holder.train_to_val.setText(modePrefix + "-");
                        }
                    } else {
                        holder.train_to_val.setText("");
                    }
                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    holder.view1.setBackgroundColor(context.getResources().getColor(R.color.trainChangeLineColor));
                    holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                } else {
                    holder.change_at_layout.setVisibility(View.GONE);
                }



        }
        else
        {

                // On the last row the change panel is hidden. A stop type of "LT", or a null type,
                // hides view2 and shows the point icon; any other type keeps both views visible
                // with ic_station.
                holder.change_at_layout.setVisibility(View.GONE);
                if (trainLocation.getStopType()!= null) {
                    if (trainLocation.getStopType().equals("LT")) {
                        holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                        holder.view1.setVisibility(View.VISIBLE);
                        holder.view2.setVisibility(View.INVISIBLE);
                        holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                    }
                    else{
                        holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station));
                        holder.view1.setVisibility(View.VISIBLE);
                        holder.view2.setVisibility(View.VISIBLE);
                        holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        holder.view2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    }


                }
            else{
                    holder.icon_station.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_station_point));
                    holder.view1.setVisibility(View.VISIBLE);
                    holder.view2.setVisibility(View.INVISIBLE);
                    holder.view1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }

        }
                // STARTS HERE and ARRIVED both show starts_here_point, and DEPARTED shows
                // departed_point. A null or any other status hides both markers.
                if(trainLocation.getStatus()!=null ) {
                    if (trainLocation.getStatus().equals("STARTS HERE")) {
                        holder.starts_here_point.setVisibility(View.VISIBLE);
                        holder.departed_point.setVisibility(View.GONE);
                    } else if (trainLocation.getStatus().equals("DEPARTED")) {
                        holder.starts_here_point.setVisibility(View.GONE);
                        holder.departed_point.setVisibility(View.VISIBLE);
                    } else if (trainLocation.getStatus().equals("ARRIVED")) {
                        holder.starts_here_point.setVisibility(View.VISIBLE);
                        holder.departed_point.setVisibility(View.GONE);
                    } else {
                        holder.starts_here_point.setVisibility(View.GONE);
                        holder.departed_point.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.starts_here_point.setVisibility(View.GONE);
                    holder.departed_point.setVisibility(View.GONE);
                }
                // From here on the fields are filled the same way for first, middle and last rows.
                if (trainLocation.getStationName()!=null && !trainLocation.getStationName().isEmpty()) {
                    holder.station_name.setText(trainLocation.getStationName());
                } else {
                    holder.station_name.setText("-");
                }
                // Example: platform "4" shows as "Platform 4"; a missing or empty platform shows
                // "-".
                if(trainLocation.getPlatform()!=null && !trainLocation.getPlatform().isEmpty()) {
                    holder.platform.setText("Platform " + trainLocation.getPlatform());
                } else {
                    holder.platform.setText("-");
                }
                // The aimed departure time is preferred. When it is missing or empty the aimed
                // arrival time is used, and when both are missing the row shows "-   ".
                if(trainLocation.getAimedDepartureTime()!=null && !trainLocation.getAimedDepartureTime().isEmpty() ) {
                    holder.departure_time.setText(trainLocation.getAimedDepartureTime());
                } else if(trainLocation.getAimedArrivalTime()!=null && !trainLocation.getAimedArrivalTime().isEmpty()) {
                    holder.departure_time.setText(trainLocation.getAimedArrivalTime());
                } else {
                    holder.departure_time.setText("-   ");
                }
                // A null status shows "-     " in the tertiary text colour. "CANCELLED" and "LATE"
                // show in holo_red_dark. "ON TIME" and any other unmatched value both show "On
                // Time".
                if(trainLocation.getTrainStatus()==null) {
                    holder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
                    holder.status.setText("-     ");
                }else if(trainLocation.getTrainStatus().equals("CANCELLED")) {
                    holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    holder.status.setText("Cancelled");
                }else if(trainLocation.getTrainStatus().equals("ON TIME")) {
                    holder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
                    holder.status.setText("On Time");
                }else if(trainLocation.getTrainStatus().equals("LATE")) {
                    // A late stop with an ETA shows "ETA " followed by that value, and one without
                    // an ETA shows "Late"; both use the red colour.
                    if(trainLocation.getEta()!=null){
                        holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        holder.status.setText("ETA "+trainLocation.getEta());
                    }
                    else{
                        holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        holder.status.setText("Late");
                    }

                }
                else {
                    holder.status.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_light));
                    holder.status.setText("On Time");
                }

    }

    @Override
    public int getItemCount() {
        // Uses the list's size at call time, so the list must not shrink without the adapter being
        // told.
        return trainLocations.size();
    }


}
