/*
 * Supplies the dismiss action for the category-discount stop prompt and is tied to the fragment
 * that owns that prompt.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

/**
 * Cancel button of the stop prompt; it does nothing, so the discount is left as it is.
 */
class TypeDiscountStopCancelListener implements DialogInterface.OnClickListener
{
	/**
	 * Set by the constructor but never read by onClick.
	 */
	final TypeDiscountFragment			fragment;

	TypeDiscountStopCancelListener(TypeDiscountFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
