/*
 * Connects order broadcasts to the waiter screen so its list is refreshed as soon as one arrives.
 */
package com.fenvonix.app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any order broadcast reloads page 1 in mode 0 and clears notification id 0.
 */
class WaiterNewOrderReceiver extends BroadcastReceiver {
	final WaiterServerFragment fragment;

	WaiterNewOrderReceiver(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadMode = 0;
		fragment.loadPage(1, fragment.pageSize);

		// The manager may be null, and then only the reload is done.
		if (fragment.notificationManager != null) {
			fragment.notificationManager.cancel(0);
		}
	}
}
