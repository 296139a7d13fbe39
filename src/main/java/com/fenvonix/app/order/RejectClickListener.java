/*
 * Turns a tap on a reject button into a confirm dialog for the OrderItem in that button's tag,
 * logging its code and did first.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.utils.KDLogger;

class RejectClickListener implements View.OnClickListener {
	final CancelRequestFragment fragment;
	
	RejectClickListener(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	public void onClick(View view) {
		// The view's tag must be an OrderItem, or this cast throws.
		OrderItem orderitem = (OrderItem) view.getTag();
		KDLogger.debug("onRejectListener code = " + orderitem.code + ",did = " + orderitem.did);
		fragment.confirmReject(orderitem.code + "", orderitem.did + "");
	}
}
