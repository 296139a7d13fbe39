/*
 * Caches the five text views of one row so each is looked up once.
 */
package com.fenvonix.app.adapter;

import android.widget.TextView;

class CancelOrderAgreedViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView createDate;
	TextView remark;
}
