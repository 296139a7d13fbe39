/*
 * Deletes a search result after confirmation. With no network the click only shows the network
 * error toast and no request is made.
 */
package com.fenvonix.app.seller;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.utils.CommonUtils;

/**
 * Confirm button for deleting a search result. It sends that row's id to MenuSearchDeleteMenuTask
 * on the thread pool.
 */
class MenuSearchDeleteConfirmListener implements DialogInterface.OnClickListener {
    final MenuSearchClickListener listener;

    MenuSearchDeleteConfirmListener(MenuSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isNetworkAvailable(listener.activity)) {
            listener.activity.showToast(listener.activity.getResources().getString(R.string.toast_network_error));
        } else {
            Integer[] params = new Integer[1];
            // selectedPosition is read at click time, so it must still point at the row the dialog
            // was opened for. The id is wrapped in a one-element Integer array to match the task's
            // varargs.
            MenuItem product = listener.activity.results.get(listener.activity.selectedPosition);
            params[0] = product.id;
            MenuSearchDeleteMenuTask deleteTask = new MenuSearchDeleteMenuTask(listener.activity);
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
