/*
 * Negative button of the dialog that asks whether to stop an over-discount. It keeps a reference
 * to the fragment but takes no action.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;

class OverDiscountStopCancelListener implements DialogInterface.OnClickListener {
		final OverDiscountFragment fragment;

		OverDiscountStopCancelListener(OverDiscountFragment overDiscountFragment) {
			fragment = overDiscountFragment;
		}

		/**
		 * Left empty because the dialog closes itself on click, so nothing else is needed.
		 */
		public void onClick(DialogInterface dialog, int which) {
		}
	}
