package com.fenvonix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the name text and check image of one row.
 */
class MenuTypeViewHolder {

	TextView name;
	ImageView check;
}
