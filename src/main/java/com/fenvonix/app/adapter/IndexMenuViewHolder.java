package com.fenvonix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the image, badge and five text views of one menu row.
 */
class IndexMenuViewHolder {
	ImageView menuImage;
	ImageView recommendImage;
	TextView menuName;
	TextView menuPrice;
	TextView discountPrice;
	TextView amountToday;
	TextView menuState;
}
