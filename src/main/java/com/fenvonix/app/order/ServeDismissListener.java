/*
 * Dialog button handler whose onClick body is empty, so a click runs no code of its own.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class ServeDismissListener implements DialogInterface.OnClickListener {
	final BusinessOrderFragment fragment;
	ServeDismissListener(BusinessOrderFragment fm){
		this.fragment = fm;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
