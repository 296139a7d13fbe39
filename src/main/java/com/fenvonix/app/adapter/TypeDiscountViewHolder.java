/*
 * Caches one discount row's labels and stop button, reused through the row's tag.
 */
package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one category discount row, including the stop button.
 */
class TypeDiscountViewHolder {

	TextView name;
	TextView discount;
	TextView endDate;
	Button stopButton;
}
