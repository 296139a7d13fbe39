/*
 * Shows the refresh spinner, asks the activity to load its current page at its page size, then
 * calls its refreshList.
 */
package com.fenvonix.app.seller;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.loadProducts(activity.currentPage, activity.pageSize);
        activity.refreshList();
    }
}
