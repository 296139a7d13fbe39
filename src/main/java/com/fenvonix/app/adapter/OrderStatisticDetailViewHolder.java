package com.fenvonix.app.adapter;

import android.widget.TextView;

/**
 * Caches the five text views of one detail row.
 */
class OrderStatisticDetailViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView remark;
	TextView createDate;
}
