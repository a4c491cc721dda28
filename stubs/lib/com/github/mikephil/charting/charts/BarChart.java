// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), written from the
// app's calls: a View that draws each data set's bars as filled rectangles in the set's colour,
// places them as groupBars asks, draws highlighted bars in their highlight colour with the marker
// over them, and turns a tap into OnChartValueSelectedListener.onValueSelected. Axes, legend and
// description are not drawn; their settings and the other cosmetic settings are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private final GestureDetector gestureDetector;

    private BarData data;
    private Highlight[] highlights = new Highlight[0];
    private MarkerView marker;
    private boolean drawMarkers = true;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    /** Shown x range, from the entries in setData, then from the groups in groupBars. */
    private float xMin;
    private float xMax;
    /** Share of each bar's height drawn, raised from 0 to 1 by animateXY. */
    private float phase = 1f;
    /** Content area insets in pixels: left, top, right, bottom. */
    private final float[] offsets = new float[4];

    private Description description;
    private boolean highlightPerDragEnabled = true;
    private boolean fitBars;
    private float extraTopOffset;
    private float extraBottomOffset;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX());
                return true;
            }
        });
    }

    public void setData(BarData data) {
        this.data = data;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX() - data.getBarWidth() / 2);
                xMax = Math.max(xMax, e.getX() + data.getBarWidth() / 2);
            }
        }
        invalidate();
    }

    /**
     * Lays the i-th entries of all data sets side by side as group i. Each group is
     * sets × (barWidth + barSpace) + groupSpace wide and group i starts at fromX + i × that width;
     * inside it come groupSpace / 2, then for each set barSpace / 2, the bar, barSpace / 2.
     * Every entry's x becomes the centre of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float barWidth = data.getBarWidth();
        float groupWidth = data.getDataSets().size() * (barWidth + barSpace) + groupSpace;
        int groups = 0;
        for (BarDataSet set : data.getDataSets()) {
            groups = Math.max(groups, set.getEntries().size());
        }
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2;
            for (BarDataSet set : data.getDataSets()) {
                x += barSpace / 2 + barWidth / 2;
                if (i < set.getEntries().size()) {
                    set.getEntries().get(i).setX(x);
                }
                x += barWidth / 2 + barSpace / 2;
            }
        }
        xMin = fromX;
        xMax = fromX + groups * groupWidth;
        invalidate();
    }

    /** Replaces the highlighted bars; the listener is not told. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs == null ? new Highlight[0] : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.listener = l;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    /** Grows the bars from the bottom over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && data != null && gestureDetector.onTouchEvent(event);
    }

    /** Highlights the bar nearest to the tapped pixel x and tells the listener. */
    private void selectAt(float px) {
        float x = xMin + (px - offsets[0]) / contentWidth() * (xMax - xMin);
        BarEntry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            BarEntry e = data.getDataSets().get(i).getEntryForXValue(x);
            if (e != null && (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x))) {
                nearest = e;
                nearestSet = i;
            }
        }
        if (nearest == null) {
            highlightValues(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        highlightValues(new Highlight[] {h});
        if (listener != null) {
            listener.onValueSelected(nearest, h);
        }
    }

    private float contentWidth() {
        return getWidth() - offsets[0] - offsets[2];
    }

    /** The bar of e in pixels, its height scaled to the tallest bar of all sets. */
    private RectF barRect(BarEntry e) {
        float yMax = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                yMax = Math.max(yMax, entry.getY());
            }
        }
        float bottom = getHeight() - offsets[3];
        float height = bottom - offsets[1];
        float scaleX = contentWidth() / (xMax - xMin);
        float halfWidth = data.getBarWidth() / 2;
        float top = yMax <= 0 ? bottom : bottom - e.getY() / yMax * height * phase;
        return new RectF(offsets[0] + (e.getX() - halfWidth - xMin) * scaleX, top,
                offsets[0] + (e.getX() + halfWidth - xMin) * scaleX, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || xMax <= xMin) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                canvas.drawRect(barRect(e), paint);
            }
        }
        for (Highlight h : highlights) {
            if (h.getDataSetIndex() >= data.getDataSets().size()) {
                continue;
            }
            BarDataSet set = data.getDataSets().get(h.getDataSetIndex());
            BarEntry e = set.getEntryForXValue(h.getX());
            if (e == null) {
                continue;
            }
            RectF bar = barRect(e);
            paint.setColor(set.getHighLightColor());
            canvas.drawRect(bar, paint);
            if (drawMarkers && marker != null) {
                marker.refreshContent(e, h);
                marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
                MPPointF offset = marker.getOffset();
                int saved = canvas.save();
                canvas.translate(bar.centerX() + offset.x, bar.top + offset.y);
                marker.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setExtraTopOffset(float offset) {
        this.extraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
    }

    public void setVisibleXRangeMinimum(float range) {
        this.visibleXRangeMinimum = range;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }
}
