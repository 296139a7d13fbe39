/*
 * Shows the swipe-refresh spinner, then loads page 1 at the activity's page size and refreshes its
 * list, in that order.
 */
package com.fenvonix.app.seller;

class StatisticsDetailRefreshRunnable implements Runnable {
    final OrderStatisticsDetailActivity activity;

    StatisticsDetailRefreshRunnable(OrderStatisticsDetailActivity orderStatisticsDetailActivity) {
        this.activity = orderStatisticsDetailActivity;
    }

    public void run() {
        activity.swipeRefresh.setRefreshing(true);


        activity.loadOrders(1, activity.pageSize);
        activity.refreshList();

    }
}
