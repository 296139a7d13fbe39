/*
 * Starts a refresh of CancelOrderRejectActivity: it shows the spinner, loads page 1 at the current
 * pageSize, then calls onRefresh.
 */
package com.fenvonix.app.seller;

class RejectRefreshRunnable implements Runnable {
	private final CancelOrderRejectActivity activity;

	RejectRefreshRunnable(CancelOrderRejectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
		activity.loadPage(1, activity.pageSize);
		activity.onRefresh();
	}
}
