package com.fenvonix.app.adapter;

import android.widget.TextView;

/**
 * Caches the five text views of one order row after inflation.
 */
class FinishedOrderViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView createDate;
	TextView remark;

}
