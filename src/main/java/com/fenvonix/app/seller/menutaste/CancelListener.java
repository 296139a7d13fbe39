/*
 * Handles the cancel button of the delete confirmation; onClick is empty, so choosing it sends no
 * request and leaves the list unchanged.
 */
package com.fenvonix.app.seller.menutaste;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

	final MenuTasteOptionListener optionsListener;

	CancelListener(MenuTasteOptionListener optionsListener) {
		this.optionsListener = optionsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
