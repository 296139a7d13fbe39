/*
 * Reads the OrderItem tagged on the clicked view and passes its code and did, as a string, to
 * confirmCancelOrder.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;

class RequestCancelClickListener implements View.OnClickListener {
	final BusinessOrderFragment fragment;
	RequestCancelClickListener(BusinessOrderFragment fm){
		this.fragment = fm;
	}
	@Override
	public void onClick(View v) {
		OrderItem item = (OrderItem) v.getTag();
		fragment.confirmCancelOrder(  item.code, "" + item.did);
	}

}
