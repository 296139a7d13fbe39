/*
 * Handles the negative button of WaiterServerFragment's cancel-request prompt; its onClick body is
 * empty and changes no state.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class CancelRequestCancelListener implements DialogInterface.OnClickListener {
	final WaiterServerFragment fragment;

	CancelRequestCancelListener(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
