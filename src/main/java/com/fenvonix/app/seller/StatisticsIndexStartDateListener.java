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
     * Sets the start of the range to midnight of the chosen day. Fields 1, 2 and 5 are YEAR, MONTH
     * and DAY_OF_MONTH, and 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The zero-based month
     * from the picker passes straight through.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(1, year);
        beginCalendar.set(2, month);
        beginCalendar.set(5, day);
        beginCalendar.set(11, 0);
        beginCalendar.set(12, 0);
        beginCalendar.set(13, 0);
        activity.beginDate = activity.dateFormat.format(beginCalendar.getTime());
        activity.beginTimeView.setText(activity.beginDate);
    }
}
