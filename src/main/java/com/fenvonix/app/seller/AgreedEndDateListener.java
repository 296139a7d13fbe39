package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stores the picked end date for display and derives the query end date that the list task sends.
 */
class AgreedEndDateListener implements DatePickerDialog.OnDateSetListener  {

	final CancelOrderAgreedActivity activity;
	
	AgreedEndDateListener(CancelOrderAgreedActivity activity){
		this.activity  =  activity;
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		activity.endDate = activity.dateFormat.format(c.getTime());
		activity.endTimeText.setText(activity.endDate);
		// The query end is the picked date plus one day. It is kept in queryEndDate, apart from
		// the displayed endDate.
		activity.endCalendar = c;
		activity.endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		activity.queryEndDate = activity.dateFormat.format(activity.endCalendar
				.getTime());
	}
}
