package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;

class WaiterAssignClickListener implements View.OnClickListener {
	final WaiterServerFragment fragment;

	WaiterAssignClickListener(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tag must be the row's OrderItem. did is turned into a string for the dialog.
		OrderItem orderItem = (OrderItem) v.getTag();
		fragment.confirmAssign(orderItem.code, orderItem.did + "");
	}
}
