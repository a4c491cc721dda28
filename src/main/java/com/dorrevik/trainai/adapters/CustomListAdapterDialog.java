/*
 * Fills a dialog list from a string array, one item_dialog_list row per string, with the string
 * shown in its rail_card_name text view.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrevik.trainai.R;

public class CustomListAdapterDialog extends ArrayAdapter<String>{

    LayoutInflater layoutInflater;
    /**
     * The same array is passed to super, so the row count matches it, and getView indexes it by
     * position.
     */
    String[] railCards;
    Context context;

    public CustomListAdapterDialog(Context context, String[] values) {
        super(context, R.layout.item_dialog_list, values);
        this.context = context;
        this.railCards = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is. A new row is inflated with no parent, so the root
        // layout params of item_dialog_list are not applied.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_dialog_list, null);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.rail_card_name);
        textView.setText(railCards[position]);


        return convertView;
    }
}
