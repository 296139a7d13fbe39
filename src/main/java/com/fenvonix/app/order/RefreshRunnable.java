package com.fenvonix.app.order;

/**
 * Shows the refresh spinner first, then loads page 1 and calls onRefresh.
 */
class RefreshRunnable implements Runnable {

	final BusinessOrderFragment fragment;
	RefreshRunnable(BusinessOrderFragment fm){
		this.fragment = fm;
	}
	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
		fragment.loadPage(1, fragment.pageSize);
		fragment.onRefresh();
	}
}
