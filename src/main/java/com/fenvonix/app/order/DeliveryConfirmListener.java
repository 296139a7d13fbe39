package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

/**
 * Confirm button of the assign prompt in WaiterServerFragment.
 */
class DeliveryConfirmListener implements DialogInterface.OnClickListener {
	private final String orderId;
	private final String orderDetailId;
	final WaiterServerFragment fragment;

	DeliveryConfirmListener(WaiterServerFragment fragment, String orderId,
			String orderDetailId) {
		super();
		this.fragment = fragment;
		this.orderId = orderId;
		this.orderDetailId = orderDetailId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network only a toast is shown. Otherwise the order and detail ids are posted,
		// and the progress stays up until WaiterDeliverOrderTask dismisses it.
		if (CommonUtils.isNetworkAvailable(fragment.getActivity()) == false) {
			fragment.showShortToast(R.string.toast_network_error);
		} else {
			new WaiterDeliverOrderTask(fragment).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, orderId, orderDetailId);

			fragment.showProgress(R.string.message_deliverying);
		}
	}

}
