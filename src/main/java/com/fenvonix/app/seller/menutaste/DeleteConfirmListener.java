/*
 * Runs when the user confirms deleting a taste. It checks connectivity, shows a progress dialog,
 * and starts DeleteMenuTasteTask on the thread pool with the id of the long-pressed taste.
 */
package com.fenvonix.app.seller.menutaste;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final MenuTasteOptionListener optionsListener;

	DeleteConfirmListener(MenuTasteOptionListener optionsListener) {
		this.optionsListener = optionsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network only a toast appears and nothing is sent.
		if (!CommonUtils.isNetworkAvailable(optionsListener.activity)) {
			optionsListener.activity.showToast(optionsListener.activity
					.getResources().getString(R.string.toast_network_error));
		} else {
			optionsListener.activity.showProgress(R.string.message_deleteMenuTasting);
			// The id is taken from items at selectedPosition now, and the task reads that same
			// position again when the reply arrives.
			new DeleteMenuTasteTask(optionsListener.activity)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							optionsListener.activity.items.get(
									optionsListener.activity.selectedPosition)
									.menuTypeId);
		}
	}

}
