/*
 * Starts a refresh of CancelOrderAgreedActivity: it shows the spinner, loads page 1 at the current
 * pageSize, then calls onRefresh.
 */
package com.fenvonix.app.seller;

class AgreedRefreshRunnable implements Runnable {
	
	private final CancelOrderAgreedActivity activity;

	AgreedRefreshRunnable(CancelOrderAgreedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
		activity.loadPage(1, activity.pageSize);
		activity.onRefresh();
	}

}
