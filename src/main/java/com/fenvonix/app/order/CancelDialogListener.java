/*
 * Cancel-button listener for the serve confirmation dialog; onClick does nothing, so no serve
 * request is sent.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class CancelDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final KitchenOrderFragment fragment;

	CancelDialogListener(KitchenOrderFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}

}
