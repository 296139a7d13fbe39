/*
 * On any broadcast it reloads page 1 of BusinessOrderFragment with loadMode 0, which replaces the
 * list, then cancels notification id 0 if a manager is set.
 */
package com.fenvonix.app.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderRefreshReceiver extends BroadcastReceiver {
	final BusinessOrderFragment fragment;
	OrderRefreshReceiver(BusinessOrderFragment fm){
		this.fragment = fm;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadMode = 0;
		fragment.loadPage(1, fragment.pageSize);

		if (fragment.notificationManager != null) {
			fragment.notificationManager
					.cancel(0);
		}

	}

}
