/*
 * An AlertDialog closes after any button's handler returns, so this button only dismisses the
 * dialog.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

/**
 * Click handler with an empty body. Pressing this button has no side effect here.
 */
class DeliverDismissListener implements DialogInterface.OnClickListener {
	final BusinessOrderFragment fragment;
	DeliverDismissListener(BusinessOrderFragment fm){
		fragment = fm;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
