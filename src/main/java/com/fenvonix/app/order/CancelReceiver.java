package com.fenvonix.app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelReceiver extends BroadcastReceiver {
	final CancelRequestFragment fragment;
	
	CancelReceiver(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * Reloads in mode 0, so items are replaced and, once the load succeeds, paging restarts at page
	 * 1. It then clears notification id 0.
	 */
	public void onReceive(Context context, Intent intent) {
		fragment.loadMode = 0;
		fragment.loadPage(1, fragment.pageSize);
		if (fragment.notificationManager!=null) {
			fragment.notificationManager.cancel(0);
		}
	}
}
