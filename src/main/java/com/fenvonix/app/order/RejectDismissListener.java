/*
 * Negative button listener for a dialog on the cancel-request screen. It holds the fragment but
 * changes nothing.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class RejectDismissListener implements android.content.DialogInterface.OnClickListener {
	final CancelRequestFragment fragment;
	
	RejectDismissListener(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * Left empty because dismissing the dialog is all the negative button does.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
