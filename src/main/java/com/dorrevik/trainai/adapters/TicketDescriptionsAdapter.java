/*
 * Shows a list of text blocks, one row per Fields entry, with its header as the title and its body
 * as the text.
 */
package com.dorrevik.trainai.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.Fields;
import com.dorrevik.trainai.helpers.CustomTextView;

import java.util.ArrayList;

public class TicketDescriptionsAdapter extends RecyclerView.Adapter<TicketDescriptionsAdapter.ViewHolder> {

    /**
     * Stays null until setFieldsArrayList is called. getItemCount and onBindViewHolder read it
     * directly, so it must be set before the list is shown.
     */
    ArrayList<Fields> fieldsArrayList;

    /**
     * Replaces the whole list by reference and redraws every row.
     */
    public void setFieldsArrayList(ArrayList<Fields> fieldsArrayList) {
        this.fieldsArrayList = fieldsArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_description, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Fields fields = fieldsArrayList.get(position);

        holder.title.setText(fields.getHeader());
        holder.body.setText(fields.getBody());


    }

    @Override
    public int getItemCount() {
        return fieldsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView title, body;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);

        }
    }
}
