package com.fenvonix.app.order;

import android.content.DialogInterface;

/**
 * Cancel button of the assign prompt; it does nothing.
 */
class DeliveryCancelListener implements DialogInterface.OnClickListener
{
	final WaiterServerFragment	fragment;

	DeliveryCancelListener(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
