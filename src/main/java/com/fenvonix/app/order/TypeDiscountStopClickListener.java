/*
 * Forwards a click on a category's stop button to the fragment's confirmStop, passing the object
 * held in the button's tag.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.Order;

/**
 * Each stop button's tag must hold its row's Order, or the cast fails.
 */
class TypeDiscountStopClickListener implements View.OnClickListener
{
	final TypeDiscountFragment	fragment;

	TypeDiscountStopClickListener(TypeDiscountFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.confirmStop((Order) v.getTag());
		
	}
}
