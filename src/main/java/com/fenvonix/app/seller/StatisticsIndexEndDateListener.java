/*
 * Stores a picked end date in the statistics index screen. The formatted string goes into endDate
 * and endTimeView, and the Calendar is kept as endCalendar, moved forward one day.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StatisticsIndexEndDateListener implements DatePickerDialog.OnDateSetListener {
    final OrderStatisticsIndexActivity activity;

    StatisticsIndexEndDateListener(OrderStatisticsIndexActivity orderStatisticsIndexActivity) {
        this.activity = orderStatisticsIndexActivity;
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        // Formatting happens before the day is added, so the shown text is the picked day.
        activity.endDate = activity.dateFormat.format(endCalendar.getTime());
        activity.endTimeView.setText(activity.endDate);
        // The same Calendar object is stored and then moved. Example: picking the 9th shows the
        // 9th, while endCalendar holds 00:00 on the 10th.
        activity.endCalendar = endCalendar;
        activity.endCalendar.add(Calendar.DAY_OF_MONTH, 1);
    }
}
