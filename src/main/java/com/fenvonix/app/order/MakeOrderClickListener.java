/*
 * Handles the serve button on an order row: it reads the OrderItem set as the view's tag and
 * passes its code and did, as strings, to confirmServe.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.utils.KDLogger;

class MakeOrderClickListener implements View.OnClickListener {
	final BusinessOrderFragment fragment;
	MakeOrderClickListener(BusinessOrderFragment fm){
		this.fragment=fm;
	}
	@Override
	public void onClick(View v) {
		OrderItem item = (OrderItem) v.getTag();
		KDLogger.info("onMakeListener code = " + item.code + ",did = "
				+ item.did);
		fragment.confirmServe("" + item.code, "" + item.did);
	}

}
