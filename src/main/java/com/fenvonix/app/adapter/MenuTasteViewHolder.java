package com.fenvonix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the name text and check image of one row.
 */
class MenuTasteViewHolder {

	TextView name;
	ImageView check;
}
