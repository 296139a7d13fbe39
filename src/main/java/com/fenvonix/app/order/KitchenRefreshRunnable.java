/*
 * Starts a manual refresh of the kitchen list: it shows the spinner, loads page 1, then runs the
 * fragment's own onRefresh handler.
 */
package com.fenvonix.app.order;

class KitchenRefreshRunnable implements Runnable {

	final KitchenOrderFragment fragment;

	KitchenRefreshRunnable(KitchenOrderFragment owner) {
		fragment = owner;
	}

	@Override
	public void run() {
		// Turns on the spinner that finishLoading later turns off.
		fragment.refreshLayout.setRefreshing(true);
		fragment.loadOrders(1, fragment.pageSize);
		fragment.onRefresh();
	}
}
