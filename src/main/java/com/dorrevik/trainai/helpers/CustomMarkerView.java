/*
 * A chart marker that shows the highlighted entry's y value as a pound amount, or the word
 * "Sample" for entries treated as sample data. The constructor inflates the layout and stores how
 * many entries are samples. On each highlight, refreshContent picks one of six fixed x ranges and
 * calls showText or showTextwithSampleLabel, both of which write into the chart_value TextView.
 * getOffset places the marker above the point and centred on it.
 */
package com.dorrevik.trainai.helpers;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dorrevik.trainai.R;

public class CustomMarkerView extends MarkerView
{
    /**
     * Number of trailing x ranges labelled "Sample", from 0 (none) to 6 (all); any other value
     * leaves the text unchanged.
     */
    private int numofDummydata;
    /**
     * Resolved in a field initializer, which Java runs after super() has inflated layoutResource,
     * so that layout must contain chart_value.
     */
    private TextView chart_value = findViewById(R.id.chart_value);

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     * @param numofDummydata how many of the chart entries are shown as sample values
     */
    public CustomMarkerView(Context context, int layoutResource, int numofDummydata) {
        super(context, layoutResource);
        this.numofDummydata = numofDummydata;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        float xVal = e.getX();

        /**
         * Depending on the number of sample entries, show either the value or the "Sample" label
         * for the entry at the highlighted position
         */
        switch (numofDummydata){
            // With no samples, every entry shows its value whatever its x.
            case 0:

                showText(e.getY());

                break;

            // Only entries past x=7 are samples.
            case 1:

                if(xVal < 1) {
                    showText(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showText(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showText(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showText(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showText(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;


            // The two highest ranges, from x=5 upward, are samples.
            case 2:

                if(xVal < 1) {
                    showText(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showText(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showText(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showText(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;

            case 3:

                if(xVal < 1) {
                    showText(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showText(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showText(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;

            case 4:

                if(xVal < 1) {
                    showText(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showText(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;

            case 5:

                if(xVal < 1) {
                    showText(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;

            case 6:

                if(xVal < 1) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 1 && xVal < 2) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 2 && xVal < 4) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 4 && xVal < 5) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 5 && xVal < 6.05) {
                    showTextwithSampleLabel(e.getY());
                } else if(xVal > 7) {
                    showTextwithSampleLabel(e.getY());
                }

                break;

        }

    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width plus 7 px and up by its height less 70 px, so
        // width 100 and height 80 give (-57, -10). The half width uses integer division.
        return new MPPointF(-(getWidth() / 2 + 7), -getHeight() + 70);
    }

    /**
     * Display Text in Chartview
     * @param yvalue
     */
    public void showText(float yvalue){
        // Two decimals in the default locale with no grouping, so 1234.5 shows as £1234.50, unlike
        // ChartValueFormatter.
        chart_value.setText(String.format("\u00a3%.2f",yvalue));
        chart_value.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Display Text as Sample in Chart View
     * @param yvalue
     */
    public void showTextwithSampleLabel(float yvalue){
        // The y value is ignored; only the fixed label is shown, in the same colour as real
        // values.
        chart_value.setText("Sample");
        chart_value.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
