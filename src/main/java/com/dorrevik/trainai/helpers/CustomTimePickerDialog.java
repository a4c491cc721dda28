/*
 * Shows the platform time picker as a Holo spinner and replaces its minute wheel with 5-minute
 * steps once the dialog is attached. The dialog then reports the time itself from onClick, turning
 * the wheel index back into a minute.
 */
package com.dorrevik.trainai.helpers;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Time picker in spinner mode whose minutes step by 5 (00, 05 ... 55). The listener gets the real
 * minute, and only on OK.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private static final int TIME_PICKER_INTERVAL = 5;
    private final OnTimeSetListener timeSetListener;
    private final int minute;
    private TimePicker timePicker;
    private NumberPicker minutePicker;

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // The superclass gets a null listener, so it never reports the raw wheel value; onClick
        // reports the scaled minute to the stored listener instead.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, null, hourOfDay, minute, is24HourView);
        this.timeSetListener = listener;
        this.minute = minute;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The picker and its minute wheel are looked up by the platform's internal view ids, since
        // the dialog exposes no getter for them.
        timePicker = findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutePicker != null) {
            // 60 / 5 gives 12 labels, from 00 to 55.
            String[] minutes = new String[60 / TIME_PICKER_INTERVAL];
            for (int i = 0; i < minutes.length; i++) {
                minutes[i] = String.format("%02d", i * TIME_PICKER_INTERVAL);
            }
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(minutes.length - 1);
            minutePicker.setDisplayedValues(minutes);
            // The start minute rounds down to its step: 37 selects index 7, shown as 35.
            minutePicker.setValue(minute / TIME_PICKER_INTERVAL);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Only OK reports a time; other buttons just go through the superclass.
        if (which == BUTTON_POSITIVE && timePicker != null) {
            // The wheel value is an index, so index 7 reports minute 35; without the replaced
            // wheel, the picker's own minute is used.
            int pickedMinute = minutePicker != null ? minutePicker.getValue() * TIME_PICKER_INTERVAL : timePicker.getCurrentMinute();
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), pickedMinute);
        }
    }
}
