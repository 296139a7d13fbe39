/*
 * Cancel button of the desk-code delete confirmation; it takes no action, so nothing is deleted.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final DeskCodeClickListener owner;
	
	CancelClickListener(DeskCodeClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
