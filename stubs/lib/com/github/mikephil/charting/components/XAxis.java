// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components). This stand-in
// draws no axis line, labels or grid; the settings are kept.
package com.github.mikephil.charting.components;

public class XAxis {
    /**
     * Only BOTTOM exists here; MPAndroidChart's XAxisPosition also has TOP, BOTH_SIDED, TOP_INSIDE
     * and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { BOTTOM }

    private boolean drawLabels = true;
    private XAxisPosition position;
    private int labelCount;
    private boolean drawGridLines = true;
    private float spaceMin;
    private float spaceMax;

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setSpaceMin(float space) {
        this.spaceMin = space;
    }

    public void setSpaceMax(float space) {
        this.spaceMax = space;
    }
}
