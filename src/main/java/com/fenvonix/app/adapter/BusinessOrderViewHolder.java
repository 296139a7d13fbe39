/*
 * Holds one row's views, so getView looks them up once per inflated row and reuses them through
 * the row's tag.
 */
package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one business order row, including its serve, assign and cancel buttons.
 */
class BusinessOrderViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView remark;
	TextView createDate;
	TextView status;
	Button serveButton;
	Button assignButton;
	Button cancelButton;
}
