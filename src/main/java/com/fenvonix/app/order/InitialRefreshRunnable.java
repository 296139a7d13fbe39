/*
 * Starts the first load: it shows the refresh spinner and requests page 1, then runs onRefresh,
 * which sets mode 1 and requests page 1 again.
 */
package com.fenvonix.app.order;

class InitialRefreshRunnable implements Runnable {
	final CancelRequestFragment fragment;

	InitialRefreshRunnable(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	public void run() {
		fragment.refreshLayout.setRefreshing(true);
		fragment.loadPage(1, fragment.pageSize);
		fragment.onRefresh();
	}
}
