package com.fenvonix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the QR image and info text of one grid cell for reuse.
 */
class DeskCodeViewHolder {

	ImageView qrCode;
	TextView codeInfo;
}
