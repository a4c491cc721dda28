// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data): one bar, x and
// height. Only the (float, float) constructor exists, so new BarEntry(int, Float) unboxes the price.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
