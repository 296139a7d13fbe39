/*
 * Reads the OrderItem stored as the clicked view's tag and asks the fragment to confirm serving
 * that dish, passing code and did as strings.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.utils.KDLogger;

class OrderClickListener implements View.OnClickListener {

	final KitchenOrderFragment fragment;

	OrderClickListener(KitchenOrderFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(View view) {
		OrderItem orderentity = (OrderItem)view.getTag();
		KDLogger.debug("onMakeListener code = " + orderentity.code + ",did = " + orderentity.did);
		fragment.confirmMakeOrder("" + orderentity.code, "" + orderentity.did);
	}
}
