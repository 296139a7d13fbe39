/*
 * Reacts to a broadcast by reloading the first page of the kitchen order list and clearing a
 * posted notification, using state held by the owning fragment.
 */
package com.fenvonix.app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KitchenNewOrderReceiver extends BroadcastReceiver {

	final KitchenOrderFragment fragment;

	KitchenNewOrderReceiver(KitchenOrderFragment owner) {
		fragment = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Mode 0 makes the task replace the list with page 1.
		fragment.loadMode = 0;
		fragment.loadOrders(1, fragment.pageSize);
		// The manager may be unset, and then only the reload happens.
		if (fragment.notificationManager != null) {
			// Clears the notification with id 0 once a reload has been started.
			fragment.notificationManager.cancel(0);
		}
	}
}
