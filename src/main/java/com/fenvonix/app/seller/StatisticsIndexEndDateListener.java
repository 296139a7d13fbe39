package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StatisticsIndexEndDateListener implements DatePickerDialog.OnDateSetListener {
    final OrderStatisticsIndexActivity activity;

    StatisticsIndexEndDateListener(OrderStatisticsIndexActivity orderStatisticsIndexActivity) {
        this.activity = orderStatisticsIndexActivity;
    }

    /**
     * Sets the end of the range to midnight of the chosen day. The calendar fields are set the
     * same way as for the start date.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(1, year);
        endCalendar.set(2, month);
        endCalendar.set(5, day);
        endCalendar.set(11, 0);
        endCalendar.set(12, 0);
        endCalendar.set(13, 0);
        // The label shows the chosen day. The stored calendar is then moved one day later, so
        // picking the 3rd leaves endCalendar at 00:00 on the 4th.
        activity.endDate = activity.dateFormat.format(endCalendar.getTime());
        activity.endTimeView.setText(activity.endDate);
        activity.endCalendar = endCalendar;
        activity.endCalendar.add(5, 1);
    }
}
