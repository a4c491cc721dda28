// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the
// parameter type of BarChart.setDescription. The app only passes null, so it has no members.
package com.github.mikephil.charting.components;

public class Description {
}
