/*
 * Handles the positive button of the agree dialog. It checks the network, then starts
 * AgreeCancelTask with the order code and did captured when the dialog was built. It also shows a
 * non-cancelable progress dialog, which the task closes when it finishes.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class AgreeConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CancelRequestFragment fragment;

	AgreeConfirmListener(CancelRequestFragment cancelRequestFragment, String code, String did) {
		fragment = cancelRequestFragment;
		orderCode = code;
		this.did = did;
	}

	private final String orderCode;
	private final String did;

	public void onClick(DialogInterface dialoginterface, int i) {
		if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.showShortToast(R.string.toast_network_error);
		} else {
			(new AgreeCancelTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
				orderCode, did
			});
			// The dialog is shown after the task starts, yet it still appears before the task's
			// onPostExecute can dismiss it: both run on the main thread, and this handler finishes
			// first.
			fragment.showProgress(R.string.message_agreeCanceling);
		}
	}
}
