// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils): the app only
// names it as a parameter type of IValueFormatter, so it has no members.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
