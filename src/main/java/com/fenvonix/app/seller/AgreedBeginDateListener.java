/*
 * Stores a picked date as CancelOrderAgreedActivity's begin filter: that day at midnight is
 * formatted with the activity's dateFormat, kept in beginDate and shown in beginTimeText.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class AgreedBeginDateListener implements DatePickerDialog.OnDateSetListener {
	final CancelOrderAgreedActivity activity;
	
	AgreedBeginDateListener(CancelOrderAgreedActivity activity){
		this.activity  =  activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// DatePicker and Calendar.MONTH both count months from zero, so monthOfYear is passed
		// through without adjustment.
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		activity.beginDate = activity.dateFormat.format(c.getTime());
		activity.beginTimeText.setText(activity.beginDate);
	}
}
