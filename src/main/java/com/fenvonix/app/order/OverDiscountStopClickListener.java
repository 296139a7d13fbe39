/*
 * Turns a click on a stop button in the over-discount list into a call to confirmStopDiscount for
 * that row's discount.
 */
package com.fenvonix.app.order;

import android.view.View;

import com.fenvonix.app.model.OverDiscountInfo;

class OverDiscountStopClickListener implements View.OnClickListener {
	/**
	 * Fragment that receives the clicked row's discount.
	 */
	final OverDiscountFragment fragment;

	OverDiscountStopClickListener(OverDiscountFragment overDiscountFragment) {
		fragment = overDiscountFragment;
	}

	/**
	 * The clicked view's tag must hold the OverDiscountInfo. Nothing is stopped until the user
	 * confirms the dialog.
	 */
	public void onClick(View view) {
		fragment.confirmStopDiscount((OverDiscountInfo) view.getTag());
	}
}
