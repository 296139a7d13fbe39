package com.fenvonix.app.adapter;

import android.widget.TextView;

/**
 * Holds the five text views of one inflated row for reuse.
 */
class CancelOrderRejectViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView createDate;
	TextView remark;
}
