// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data): a labelled list
// of bars with the colour they are drawn in and the colour of a highlighted bar.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = 0xFF808080;
    private int highLightColor = 0xFF000000;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    /** The entry whose x is nearest to x, or null when the set is empty. */
    public BarEntry getEntryForXValue(float x) {
        BarEntry nearest = null;
        for (BarEntry e : entries) {
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        return nearest;
    }
}
