/*
 * Shows a paged list of orders waiting to be served and lets the kitchen mark a dish as served.
 * Pull-to-refresh asks for page 1 and reaching the bottom asks for the next page; both go through
 * loadOrders, which runs GetKitchenOrderListTask. finishLoading then clears the spinners and
 * adjusts page according to loadMode. Tapping an item goes through confirmMakeOrder, and the
 * order-event receiver is registered only between onResume and onPause.
 */
package com.fenvonix.app.order;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvonix.app.adapter.KitchenOrderAdapter;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

public class KitchenOrderFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, OnScrollListener {

	private ListView listView;
	private ProgressBar footerProgress;
	private TextView footerTip;
	SwipeRefreshLayout refreshLayout;
	ArrayList orders = new ArrayList();// 待出菜的菜单
	KitchenOrderAdapter adapter;
	// 更新待出菜
	NotificationManager notificationManager = null;
	/**
	 * Checked by loadOrders: while true, a new request is refused and finishLoading(false) runs
	 * instead.
	 */
	boolean loading = false;
	private GetKitchenOrderListTask orderTask;
	private int lastVisibleIndex, page = 1;
	int pageCount;
	/**
	 * loadMode tells GetKitchenOrderListTask whether to replace the list (0, 1) or append to it (2). It
	 * also tells finishLoading how to adjust page.
	 */
	int pageSize = 5, loadMode = 0;// 0-初始 1-下拉刷新 2-滑动到底部加载

	// 监听是否有新订单
	private BroadcastReceiver newOrderReceiver = new KitchenNewOrderReceiver(this);
	private IntentFilter filter;// 广播过滤器

	private View.OnClickListener clickListener = new OrderClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_kitchenserver,null);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.kitchenServer_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) view.findViewById(R.id.kitchenServer_listView);
		listView.setDividerHeight(0);

		View footerView = inflater.inflate(R.layout.layout_footer_loadmore,null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_loadmore_progress);
		footerTip = (TextView) footerView.findViewById(R.id.footer_loadmore_tip);

		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		listView.addFooterView(footerView);

		adapter = new KitchenOrderAdapter(getActivity(), orders);
		adapter.setClickListener(clickListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		refreshLayout.post(new KitchenRefreshRunnable(this));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 広播
		filter = new IntentFilter("com.fenvonix.seller.action.order.new");
		filter.addAction("com.fenvonix.seller.action.order.maked");
		filter.addAction("com.fenvonix.seller.action.order.requestcancle");
		filter.addAction("com.fenvonix.seller.action.order.canceledsuccess");
		filter.addAction("com.fenvonix.seller.action.order.canceledfailed");

		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(orderTask!=null){
			orderTask.cancel(true);
			orderTask = null;
		}
	}

	/**
	 * 监听的广播暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		// This pairs with the register in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(newOrderReceiver);
	}// onPause()

	/**
	 * 重新注册广播  监听的广播开启
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(newOrderReceiver, filter);
	}// onResume()

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		Log.d("zhangsan", "下拉刷新");
		loadMode = 1;
		loadOrders(1, pageSize);
	}// onRefresh()

	/**
	 * 滑动，
	 **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One minus turns the count into an index and the other skips the footer: first 0 with 6
		// visible (5 rows plus footer) gives 4.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;// 减1为减去footer
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == adapter.getCount() - 1) {
			Log.d("zhangsan", "滑到底部");
			loadMore();
		}
	}

	/**
	 * 上提刷新
	 */
	private void loadMore() {
		footerProgress.setVisibility(ProgressBar.VISIBLE);
		loadMode = 2;
		// page is raised before the check, and finishLoading(false) lowers it again. With
		// pageCount 3 and page 3, page becomes 4 = pageCount+1, so no request is sent, a toast
		// shows and page returns to 3.
		page++;
		if (page == pageCount+1) {
			showLongToast(R.string.toast_myproduct_more_fail);
			finishLoading(false);
		} else {
			loadOrders(page, pageSize);
		}
	}

	void loadOrders(final int pageIndex,final int pageSize) {
		// Without a network nothing is requested; finishLoading(false) stops the spinners and
		// undoes loadMore's page++.
		if (!CommonUtils.isNetworkAvailable(getActivity())) {
			showShortToast(getResources().getString(R.string.toast_network_error));
			finishLoading(false);
		}else if(!loading){
			// Any earlier task is cancelled before the new one replaces the reference.
			if (orderTask !=null) {
				orderTask.cancel(true);
				orderTask = null;
			}
			orderTask = new GetKitchenOrderListTask(this);
			orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { pageIndex, pageSize });
		}else {
			finishLoading(false);
		}
	}

	// 结束刷新
	void finishLoading(boolean success) {
		refreshLayout.setRefreshing(false);
		footerProgress.setVisibility(ProgressBar.GONE);
		// A successful reload (refresh, broadcast or action) loaded page 1, so paging restarts there.
		if (loadMode != 2 && success) {
			page = 1;
		}
		// A failed append undoes loadMore's page++, so the next scroll asks for the same page:
		// page 2 becomes 3, fails, and returns to 2.
		if (loadMode == 2 && !success) {
			page--;
		}
	}

	/**
	 * Shows the serve confirmation; its confirm button passes code and did to
	 * ConfirmDialogListener.
	 */
	void confirmMakeOrder(final String code, final String did) {
		showConfirmDialog("提示 ", "确认出菜吗？", "确认",new ConfirmDialogListener(this,code, did), "取消",
				new CancelDialogListener(this));
	}// 出菜
	
}
