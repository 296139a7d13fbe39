/*
 * Turns a 派菜 button click into a confirmAssign call on the fragment.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;

/**
 * Opens confirmAssign for the OrderItem held in the view tag, passing its code and did.
 */
class AssignClickListener implements View.OnClickListener {
	final BusinessOrderFragment fragment;

	AssignClickListener(BusinessOrderFragment fm) {
		this.fragment = fm;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an OrderItem, as BusinessOrderAdapter sets it. did becomes text by
		// concatenation.
		OrderItem item = (OrderItem) v.getTag();
		fragment.confirmAssign(item.code, "" + item.did);
	}

}
