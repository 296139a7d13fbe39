/*
 * Records a picked start date for the statistics index screen. The date is kept only as text: the
 * beginDate string and what beginTimeView displays.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StatisticsIndexStartDateListener implements DatePickerDialog.OnDateSetListener {
    final OrderStatisticsIndexActivity activity;

    StatisticsIndexStartDateListener(OrderStatisticsIndexActivity orderStatisticsIndexActivity) {
        this.activity = orderStatisticsIndexActivity;
    }

    /**
     * Sets the start of the range to midnight of the chosen day. The zero-based month from the
     * picker passes straight through.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(Calendar.YEAR, year);
        beginCalendar.set(Calendar.MONTH, month);
        beginCalendar.set(Calendar.DAY_OF_MONTH, day);
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 0);
        beginCalendar.set(Calendar.SECOND, 0);
        // No Calendar is stored for the start, unlike the end listener, so the range start exists
        // here only as the formatted beginDate string.
        activity.beginDate = activity.dateFormat.format(beginCalendar.getTime());
        activity.beginTimeView.setText(activity.beginDate);
    }
}
