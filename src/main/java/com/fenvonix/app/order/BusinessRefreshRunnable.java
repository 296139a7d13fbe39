/*
 * Drives a refresh on the fragment. It touches refreshLayout, so it must run on the UI thread.
 */
package com.fenvonix.app.order;

/**
 * Shows the refresh spinner first, then loads page 1 and calls onRefresh.
 */
class BusinessRefreshRunnable implements Runnable {

	final BusinessOrderFragment fragment;
	BusinessRefreshRunnable(BusinessOrderFragment fm){
		this.fragment = fm;
	}
	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
		fragment.loadPage(1, fragment.pageSize);
		fragment.onRefresh();
	}
}
