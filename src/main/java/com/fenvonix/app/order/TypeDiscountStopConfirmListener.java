/*
 * Positive button of the category-discount stop prompt. It checks the network, then starts
 * StopTypeDiscountTask for the chosen category and shows a progress dialog.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class TypeDiscountStopConfirmListener implements DialogInterface.OnClickListener
{
	/**
	 * The category chosen when the prompt was built. Its orderId is sent as the id and its orderNo
	 * as the name.
	 */
	private final Order	menuType;
	final TypeDiscountFragment			fragment;

	TypeDiscountStopConfirmListener(TypeDiscountFragment fragment, Order menuType) {
		super();
		this.fragment = fragment;
		this.menuType = menuType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Without a network only a toast is shown and no request is sent.
		if (CommonUtils.isNetworkAvailable(fragment.getActivity()) == false)
		{
			fragment.showShortToast(R.string.toast_network_error);
		}
		else
		{
			// The category id goes as a string, then the name. The progress stays up until
			// StopTypeDiscountTask dismisses it.
			new StopTypeDiscountTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, menuType.orderId+"",menuType.orderNo);
			
			// Called right after the task starts on the thread pool, so it does not wait for the
			// request.
			fragment.showProgress(R.string.message_stopDiscounting);
		}
	}

}
