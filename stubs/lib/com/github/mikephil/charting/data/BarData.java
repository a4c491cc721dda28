// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data): the data sets shown
// by a BarChart and the width of one bar in x units.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;
    private boolean drawValues = true;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** Cosmetic: values are not drawn as text by this stand-in. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
