/*
 * Receives the date chosen in a date picker and writes it, formatted with the activity's
 * dateFormat, into the activity's end-date field, with the time part set to midnight.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class TypeDiscountDateListener implements DatePickerDialog.OnDateSetListener {
    final TypeDiscountActivity activity;

    TypeDiscountDateListener(TypeDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based, and so is Calendar.MONTH, so it is passed through
        // unchanged.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Hours, minutes and seconds are zeroed so that a format that includes a time prints
        // 00:00:00; milliseconds keep the value from getInstance().
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        activity.endDateEdit.setText(activity.dateFormat.format(calendar.getTime()));
    }
}
