// Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components): a view
// drawn by the chart over each highlighted bar. It inflates its layout into itself at once, so a
// subclass's field initialisers can find the layout's views.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class MarkerView extends FrameLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the views for the highlighted entry; called just before the marker is drawn. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's top-left corner goes, in pixels from the top centre of the bar. */
    public abstract MPPointF getOffset();
}
