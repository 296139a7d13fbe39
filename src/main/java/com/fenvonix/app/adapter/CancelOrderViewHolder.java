/*
 * Caches one cancel-request row's views, so getView finds them once and reuses them through the
 * row's tag.
 */
package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one cancel-request row, including its agree and reject buttons.
 */
class CancelOrderViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView remark;
	TextView createDate;
	Button agreeButton;
	Button rejectButton;
}
