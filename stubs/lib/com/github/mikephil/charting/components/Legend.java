// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components). This stand-in
// draws no legend; the settings are kept.
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * Each of these enums holds a single constant here, unlike MPAndroidChart, where the vertical
     * alignment also has CENTER and BOTTOM and the others also have their opposite values.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    public enum LegendDirection { RIGHT_TO_LEFT }

    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private LegendDirection direction;
    private boolean drawInside;
    private float xOffset;
    private float yOffset;
    private float formSize;
    private float yEntrySpace;
    private float textSize;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        this.orientation = value;
    }

    public void setDirection(LegendDirection value) {
        this.direction = value;
    }

    public void setDrawInside(boolean value) {
        this.drawInside = value;
    }

    public void setXOffset(float value) {
        this.xOffset = value;
    }

    public void setYOffset(float value) {
        this.yOffset = value;
    }

    public void setFormSize(float value) {
        this.formSize = value;
    }

    public void setYEntrySpace(float value) {
        this.yEntrySpace = value;
    }

    public void setTextSize(float value) {
        this.textSize = value;
    }
}
