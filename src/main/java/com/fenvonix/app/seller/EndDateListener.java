/*
 * Stores the end date picked in the order-statistics date dialog as a formatted string, shows it,
 * and derives the following day for the query's end bound.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateListener implements DatePickerDialog.OnDateSetListener {

    final FinishedOrderActivity activity;

    EndDateListener(FinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes straight
        // through.
        endDateCalendar.set(Calendar.MONTH, monthOfYear);
        endDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        endDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endDateCalendar.set(Calendar.MINUTE, 0);
        endDateCalendar.set(Calendar.SECOND, 0);
        activity.endDate = activity.dateFormat.format(endDateCalendar.getTime());
        activity.endTimeView.setText(activity.endDate);

        activity.endCalendar = endDateCalendar;
        // endCalendar is shifted one day only after endDate is formatted, so day 31 of a month
        // becomes day 1 of the next, and OrderListTask sends this tomorrowDate as end.
        activity.endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        activity.tomorrowDate = activity.dateFormat.format(activity.endCalendar.getTime());
    }
};
