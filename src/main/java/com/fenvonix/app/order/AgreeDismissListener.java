/*
 * Dialog button handler built with a CancelRequestFragment. Its onClick does nothing, so pressing
 * it only lets the dialog close.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class AgreeDismissListener implements android.content.DialogInterface.OnClickListener {
	final CancelRequestFragment fragment;
	
	AgreeDismissListener(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * Left empty because dismissing the dialog is all the negative button does.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
