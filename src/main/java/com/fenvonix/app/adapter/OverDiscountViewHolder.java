/*
 * Caches the text views and stop button of one over-amount discount row, for reuse through the
 * row's tag.
 */
package com.fenvonix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one over-discount row, including the stop button.
 */
class OverDiscountViewHolder {

	TextView satisfyText;
	TextView reduceText;
	TextView endDateText;
	TextView daysText;
	TextView stopTimeText;
	TextView remarkText;
	Button stopButton;
}
