/*
 * Caches one waiter row's labels and its two buttons, so getView finds them once per inflated row.
 */
package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one waiter row, including its assign and cancel-request buttons.
 */
class WaiterOrderViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView remark;
	TextView createDate;
	TextView status;
	Button assignButton;
	Button cancelRequestButton;
}
