/*
 * Handles the serve dialog's confirm button. With a network it starts KitchenMakeOrderTask for the
 * stored order code and dish id and shows a progress message; without one it only shows a
 * network-error toast.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class ConfirmDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final KitchenOrderFragment fragment;
	private final String code;
	private final String did;

	ConfirmDialogListener(KitchenOrderFragment owner,
			String orderCode, String dishId) {
		fragment = owner;
		code = orderCode;
		did = dishId;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
		// AsyncTasks on the default serial executor.
		if (CommonUtils.isNetworkAvailable(fragment.getActivity())) {
			(new KitchenMakeOrderTask(fragment))
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { code, did });
			// Dismissed in KitchenMakeOrderTask's result handler, on success and on failure alike.
			fragment.showProgress(R.string.message_serving);
		} else {
			fragment.showShortToast(R.string.toast_network_error);
		}
	}
}
