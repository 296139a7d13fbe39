package com.fenvonix.app.adapter;

import android.widget.TextView;

/**
 * Holds the four text views of one statistics row.
 */
class OrderStatisticsViewHolder {

	TextView name;
	TextView salesVolume;
	TextView averageUnitPrice;
	TextView total;
}
