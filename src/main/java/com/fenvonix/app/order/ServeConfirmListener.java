/*
 * Offline, it only shows a network-error toast; online it starts the task with {code, did} and
 * shows the serving progress message.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

/**
 * Dialog button handler that posts the issue request for one order through BusinessMakeOrderTask.
 */
class ServeConfirmListener implements DialogInterface.OnClickListener {
	final BusinessOrderFragment fragment;

	private final String orderCode;
	private final String orderDid;

	ServeConfirmListener(BusinessOrderFragment fm,String code, String did) {
		this.fragment =fm;
		orderCode = code;
		orderDid = did;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.showShortToast(R.string.toast_network_error);
		} else {
			// THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of queuing
			// behind them on the default serial executor.
			new BusinessMakeOrderTask(fragment).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {orderCode,orderDid });
			fragment.showProgress(R.string.message_serving);
		}
	}

}
