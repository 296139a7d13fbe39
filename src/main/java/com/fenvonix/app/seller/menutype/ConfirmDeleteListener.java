/*
 * Runs when the user confirms deletion. If the network is up, it shows a progress message and
 * starts DeleteMenuTypeTask on the thread pool with the orderId of the list row at
 * selectedPosition.
 */
package com.fenvonix.app.seller.menutype;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{

	final MenuActionListener menuActionListener;
	
	ConfirmDeleteListener(MenuActionListener listener){
		this.menuActionListener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network only a toast appears, and neither the progress message nor the request
		// starts.
		if(!CommonUtils.isNetworkAvailable(menuActionListener.activity)){
			menuActionListener.activity.showToast(menuActionListener.activity.getResources().getString(R.string.toast_network_error));
			return;
		}
		menuActionListener.activity.showProgress(R.string.message_deleteMenuTyping);
		DeleteMenuTypeTask task = new DeleteMenuTypeTask(menuActionListener.activity);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{((Order)menuActionListener.activity.menuTypes.get(menuActionListener.activity.selectedPosition)).orderId});
	}
}
