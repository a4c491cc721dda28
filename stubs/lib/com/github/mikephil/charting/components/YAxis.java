// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): the chart's
// left and right value axes. This stand-in draws no axes; the setting is kept.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
