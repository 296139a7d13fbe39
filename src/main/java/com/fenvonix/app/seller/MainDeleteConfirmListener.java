/*
 * Confirm button of the main list's delete dialog. With no network it only shows the network error
 * toast. Otherwise it starts MainDeleteMenuTask on the thread pool with the id of the product at
 * the activity's selected position.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.utils.CommonUtils;

class MainDeleteConfirmListener implements DialogInterface.OnClickListener {
    final MainMenuClickListener listener;

    MainDeleteConfirmListener(MainMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isNetworkAvailable(listener.activity)) {
            listener.activity.showToast(listener.activity.getResources().getString(R.string.toast_network_error));
        } else {
            new MainDeleteMenuTask(listener.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    listener.activity.products.get(listener.activity.selectedPosition).id);
        }
    }
}
