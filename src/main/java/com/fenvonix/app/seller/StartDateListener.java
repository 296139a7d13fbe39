/*
 * Stores the start date picked in the order-statistics date dialog as a formatted string and shows
 * it in beginTimeView.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDateListener implements DatePickerDialog.OnDateSetListener {

    final FinishedOrderActivity activity;

    StartDateListener(FinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, monthOfYear);
        startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The time is set to midnight; unlike the end listener, no day is added and no calendar is
        // kept, so beginDate is sent as begin unchanged.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        activity.beginDate = activity.dateFormat.format(startDate.getTime());
        activity.beginTimeView.setText(activity.beginDate);
    }
};
