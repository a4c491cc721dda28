package com.dorrevik.trainai.helpers;

import android.view.View;

/**
 * Here we will add callbacks i.e listeners
 */
public interface RecyclerViewClickListener {
    /**
     * When view is clicked
     * @param v
     * @param position
     */
    public void onViewClicked(View v, int position);
    /**
     * When view row is clicked
     * @param position
     */
    public void onRowClicked(int position);
}
