package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches one order row's six text views and its make-order button.
 */
class KitchenOrderViewHolder {

	TextView deskNo;
	TextView menuName;
	TextView orderCode;
	TextView remark;
	TextView createDate;
	TextView status;
	Button makeOrderButton;
}
