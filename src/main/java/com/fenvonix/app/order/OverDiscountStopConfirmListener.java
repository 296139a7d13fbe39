/*
 * Carries one discount from the confirmation prompt into a StopOverDiscountTask, after checking
 * that a network is available.
 */
package com.fenvonix.app.order;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

class OverDiscountStopConfirmListener implements DialogInterface.OnClickListener {
    final OverDiscountFragment fragment;
    /**
     * The discount chosen when the prompt was built. Only its id is used.
     */
    private final OverDiscountInfo item;

    OverDiscountStopConfirmListener(OverDiscountFragment overDiscountFragment, OverDiscountInfo discount) {
        fragment = overDiscountFragment;
        item = discount;
    }

    /**
     * Positive button of the stop dialog. Without network only a toast is shown. Otherwise the id
     * is sent to the task as a string, and a blocking progress dialog stays up until the task's
     * result handler dismisses it.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.showShortToast(R.string.toast_network_error);
        } else {
            (new StopOverDiscountTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                item.id + ""
            });
            // Called right after the task is started on the thread pool, so it does not wait for
            // the request. Example: an id of 42 is sent to the task as "42".
            fragment.showProgress(R.string.message_stopDiscounting);
        }
    }
}
