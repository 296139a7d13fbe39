/*
 * When a date is picked, its midnight time is formatted with the activity's dateFormat and written
 * into the activity's end date field.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class OverDiscountDateListener implements DatePickerDialog.OnDateSetListener {
    final OverDiscountActivity activity;

    OverDiscountDateListener(OverDiscountActivity overDiscountActivity) {
        this.activity = overDiscountActivity;
    }

    /**
     * The month arrives zero-based from the picker and goes straight into Calendar.MONTH. Hour,
     * minute and second are zeroed so only the chosen day varies.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar activeDate = Calendar.getInstance();
        activeDate.set(Calendar.YEAR, year);
        activeDate.set(Calendar.MONTH, month);
        activeDate.set(Calendar.DAY_OF_MONTH, day);
        activeDate.set(Calendar.HOUR_OF_DAY, 0);
        activeDate.set(Calendar.MINUTE, 0);
        activeDate.set(Calendar.SECOND, 0);
        activity.endDateEdit.setText(activity.dateFormat.format(activeDate.getTime()));
    }
}
