/*
 * Cancel handler for the delete-confirmation dialog; it does nothing, so no delete request is
 * sent.
 */
package com.fenvonix.app.seller.menutype;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{

	final MenuActionListener menuActionListener;
	
	CancelDeleteListener(MenuActionListener menuActionListener){
		this.menuActionListener = menuActionListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
