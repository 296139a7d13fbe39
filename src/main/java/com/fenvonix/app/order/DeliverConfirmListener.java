/*
 * Offline, it only shows a network-error toast; online it starts the task on the thread pool with
 * the code and did captured at construction, then shows the delivering progress message.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

/**
 * Dialog button handler that posts the serviceissue request for one order through
 * BusinessDeliverOrderTask.
 */
class DeliverConfirmListener implements DialogInterface.OnClickListener {
	private final String orderCode;
	private final String orderDid;
	final BusinessOrderFragment fragment;
	DeliverConfirmListener(BusinessOrderFragment fm,String code, String did) {
		this.fragment=fm;
		orderCode = code;
		orderDid = did;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.showShortToast(R.string.toast_network_error);
		} else {
			new BusinessDeliverOrderTask(fragment).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {orderCode,orderDid });
			fragment.showProgress( R.string.message_deliverying);
		}
	}

}
