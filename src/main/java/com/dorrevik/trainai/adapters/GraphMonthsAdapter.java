/*
 * Binds a list of MoneySavedGraph entries to cells each one sixth of the list width, so six cells
 * span the list. Each cell shows the entry's date, coloured chart_bar_1 when the entry is
 * highlighted and chart_days_off otherwise. getItem and getitems expose the same list the adapter
 * reads, so changes made through them show after a notify.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.data.models.MoneySavedGraph;

import java.util.List;

public class GraphMonthsAdapter extends RecyclerView.Adapter<GraphMonthsAdapter.ItemRowHolder> {

    private List<MoneySavedGraph> dataList;
    private Context mContext;
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        }
    }

    public GraphMonthsAdapter(Context context, List<MoneySavedGraph> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graphmonthslist, parent, false);
        // The width is fixed when the holder is created. For example, a 720px parent gives 120px
        // cells, and a parent not yet laid out, with width 0, gives 0px cells.
        v.getLayoutParams().width = parent.getWidth() / 6;
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int i) {

        MoneySavedGraph moneySavedGraph = dataList.get(i);
        holder.itemTitle.setText(moneySavedGraph.getDate());

        if (moneySavedGraph.isHighlight()) {
            holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.chart_bar_1));
        } else {
            holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.chart_days_off));
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of failing.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public MoneySavedGraph getItem(int i) {
        return dataList.get(i);
    }

    public List<MoneySavedGraph> getitems() {
        return dataList;
    }
}
