/*
 * Shows the waiter's order list with pull-to-refresh and scroll-to-bottom paging, and opens
 * confirmation dialogs to assign an order item or request its cancellation. loadPage checks the
 * network, cancels any running WaiterOrderListTask and starts a new one on the thread pool with
 * the page number and size. finishLoading then hides both spinners and moves currentPage according
 * to loadMode. WaiterRefreshRunnable, posted from onCreateView, starts the first load once the
 * view is attached. WaiterNewOrderReceiver hears six order actions only while the fragment is
 * resumed.
 */
package com.fenvonix.app.order;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvonix.app.adapter.WaiterOrderAdapter;
import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

public class WaiterServerFragment extends BaseFragment implements OnRefreshListener, OnScrollListener
{
	/**
	 * Only the newest list task is held; loadPage cancels the previous one with interruption
	 * before replacing it.
	 */
	private WaiterOrderListTask			loadTask;
	SwipeRefreshLayout					refreshLayout;
	private ListView					listView;
	ArrayList<OrderItem>				orders					= new ArrayList<OrderItem>();
	WaiterOrderAdapter					orderAdapter;
	NotificationManager					notificationManager		= null;
	boolean								loading					= false;
	private int							currentPage				= 1;
	int									pageSize				= 5;
	/**
	 * onRefresh sets this to 1 and loadMore sets it to 2. Any value other than 2 counts as a
	 * refresh in finishLoading, so a successful load resets currentPage to 1.
	 */
	int									loadMode				= 0;
	private IntentFilter				filter;
	private ProgressBar					footerProgress;
	private TextView					footerTip;
	private int							lastVisibleItem;
	int									lastPage;

	private BroadcastReceiver			newOrderReceiver		= new WaiterNewOrderReceiver(this);

	private OnClickListener				assignClickListener	= new WaiterAssignClickListener(this);
	private OnClickListener				cancelRequestClickListener = new WaiterCancelRequestClickListener(this);

	void loadPage(int page, int size)
	{

		// With no network the request is skipped, but finishLoading(false) still runs, so both
		// spinners stop and a load-more gives back its page.
		if (CommonUtils.isNetworkAvailable(getActivity()) == false)
		{
			showShortToast(getResources().getString(R.string.toast_network_error));
			finishLoading(false);
			return;
		}
		// While loading is set, no new task starts, and the caller's spinners are stopped through
		// finishLoading(false).
		if (!loading)
		{
			if (loadTask != null)
			{
				loadTask.cancel(true);
				loadTask = null;
			}

			loadTask = new WaiterOrderListTask(this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { page, size });
		}
		else
		{
			finishLoading(false);
			return;
		}

	}

	void confirmAssign(String orderNo, String detailId)
	{
		// The confirm button starts the assign request for this order number and detail id; the
		// cancel button changes nothing.
		showConfirmDialog("提示 ", "确认派菜吗？", "确认", new DeliveryConfirmListener(this, orderNo, detailId), "取消", new DeliveryCancelListener(this));
	}

	/**
	 * Stops both indicators. A failed load-more undoes its increment, so page 3 falls back to 2. A
	 * successful reload of page 1 (refresh, broadcast or action) resets to page 1.
	 */
	void finishLoading(boolean success)
	{
		refreshLayout.setRefreshing(false);
		footerProgress.setVisibility(View.GONE);
		if (loadMode != 2 && success)
		{
			currentPage = 1;
		}
		if (loadMode == 2 && !success)
		{
			currentPage--;
		}
	}

	final void confirmCancelRequest(String orderNo, String detailId)
	{
		showConfirmDialog("提示 ", "确认申请撤单吗？", "确认", new CancelRequestConfirmListener(this, orderNo, detailId), "取消", new CancelRequestCancelListener(this));
	}

	private void loadMore()
	{
		footerProgress.setVisibility(View.VISIBLE);
		loadMode = 2;
		currentPage++;

		// With lastPage 2 and currentPage 2, the increment gives 3, which equals 2 + 1, so a toast
		// is shown and currentPage returns to 2 without any request.
		if (currentPage == lastPage + 1)
		{
			showLongToast(R.string.toast_myproduct_more_fail);
			finishLoading(false);
			return;
		}
		loadPage(currentPage, pageSize);
	}

	@Override
	public void onRefresh()
	{
		Log.d("sample_dev", "下拉刷新");
		loadMode = 1;
		loadPage(1, pageSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		filter = new IntentFilter("com.fenvonix.seller.action.order.new");
		filter.addAction("com.fenvonix.seller.action.order.maked");
		filter.addAction("com.fenvonix.seller.action.order.deliveried");
		filter.addAction("com.fenvonix.seller.action.order.requestcancle");
		filter.addAction("com.fenvonix.seller.action.order.canceledsuccess");
		filter.addAction("com.fenvonix.seller.action.order.canceledfailed");
		// Kept so WaiterNewOrderReceiver can cancel notification id 0.
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_waiterserver, null);

		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.waiterServer_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_blue_bright);

		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) root.findViewById(R.id.waiterServer_listView);
		listView.setDividerHeight(0);

		View footer = inflater.inflate(R.layout.layout_footer_loadmore, null);

		footerProgress = (ProgressBar) footer.findViewById(R.id.footer_loadmore_progress);
		footerTip = (TextView) footer.findViewById(R.id.footer_loadmore_tip);

		listView.addFooterView(footer);
		// The adapter wraps the same orders list. Its rows get the assign and cancel-request
		// listeners, which read the row's OrderItem from the view tag.
		orderAdapter = new WaiterOrderAdapter(getActivity(), orders);
		orderAdapter.setAssignClickListener(assignClickListener);
		orderAdapter.setCancelRequestClickListener(cancelRequestClickListener);
		listView.setAdapter(orderAdapter);
		listView.setOnScrollListener(this);
		// Posting waits until the layout is attached, so the spinner and the first load act on a
		// view that has been laid out.
		refreshLayout.post(new WaiterRefreshRunnable(this));
		return root;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unregisterReceiver(newOrderReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getActivity().registerReceiver(newOrderReceiver, filter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// One is subtracted for the last index and one for the footer row. For example, first 2
		// with 4 visible gives 2 + 4 - 1 - 1 = 4, the fifth order, because position 5 is the
		// footer.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loading more waits until scrolling stops with the final order in view.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == orderAdapter.getCount() - 1)
		{
			// 滑动到最底部了
			Log.d("sample_dev", "滑到底部");
			loadMore();
		}
	}
}
