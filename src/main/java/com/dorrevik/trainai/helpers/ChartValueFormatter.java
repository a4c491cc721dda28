/*
 * Formats chart values as pound amounts by putting a pound sign before a DecimalFormat result with
 * digit grouping and exactly two decimals, so 1234.5 shows as £1,234.50 where the locale groups
 * with commas.
 */
package com.dorrevik.trainai.helpers;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class ChartValueFormatter implements IValueFormatter
{
    private DecimalFormat mFormat;

    public ChartValueFormatter() {
        mFormat = new DecimalFormat("###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "\u00a3"+mFormat.format(value);
    }
}
