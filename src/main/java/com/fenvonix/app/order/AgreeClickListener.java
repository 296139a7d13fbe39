/*
 * Turns a tap on an agree button into a confirm dialog for the OrderItem stored in that button's
 * tag.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;

class AgreeClickListener implements View.OnClickListener {
	final CancelRequestFragment fragment;

	AgreeClickListener(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	public void onClick(View view) {
		// The view's tag must be an OrderItem, or this cast throws.
		OrderItem orderitem = (OrderItem) view.getTag();
		fragment.confirmAgree(orderitem.code, orderitem.did + "");

	}
}
