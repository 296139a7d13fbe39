/*
 * Shows the refresh spinner, reloads page 1 at the activity's page size, then calls the activity's
 * onRefresh.
 */
package com.fenvonix.app.seller;

class OrderRefreshRunnable implements Runnable{

    final FinishedOrderActivity activity;

    OrderRefreshRunnable(FinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.loadOrders(1, activity.pageSize);
        activity.onRefresh();
    }

};
