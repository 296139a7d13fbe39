/*
 * Shows the refresh spinner and loads page 1; onRefresh then sets loadMode to 1 and calls loadPage
 * again.
 */
package com.fenvonix.app.order;

class WaiterRefreshRunnable implements Runnable {
	final WaiterServerFragment fragment;

	WaiterRefreshRunnable(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
		fragment.loadPage(1, fragment.pageSize);
		fragment.onRefresh();
	}
}
