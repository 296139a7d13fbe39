/*
 * Shows the orders whose cancel was requested, with pull-to-refresh, paging on scroll, and agree
 * and reject buttons on each row. Every load goes through loadPage, which starts a
 * CancelOrderListTask. loadMode tells that task and finishLoading how to treat the result:
 * onRefresh sets 1, loadMore sets 2 (the only mode that appends), and a successful agree or
 * reject, or the broadcast receiver, sets 0. The page counter moves forward before a load-more
 * request and is rolled back if that request fails. The receiver is registered only between
 * onResume and onPause.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvonix.app.adapter.CancelOrderAdapter;
import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

public class CancelRequestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	CancelOrderAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	
	private ListView listView;
	private TextView footerTip;
	private ProgressBar footerProgress;
	/**
	 * Position of the last data row on screen; onScroll keeps it current and onScrollStateChanged
	 * reads it when scrolling stops.
	 */
	private int lastVisibleIndex;
	/**
	 * Set from each successful response; loadMore compares page against it.
	 */
	int totalPage;
	

	ArrayList<OrderItem> items = new ArrayList<OrderItem>();
	NotificationManager notificationManager = null;
	/**
	 * True while a list task is in its background or result phase.
	 */
	boolean loading = false;
	/**
	 * The last page loaded; it is reset to 1 after every successful reload.
	 */
	private int page = 1;
	int pageSize = 5;
	int loadMode = 0;
	
	private BroadcastReceiver cancelReceiver = new CancelReceiver(this);
	private CancelOrderListTask loadTask;
	private View.OnClickListener rejectClickListener = new RejectClickListener(this);
	private IntentFilter filter;
	private View.OnClickListener agreeClickListener = new AgreeClickListener(this);

	void loadPage(int pn, int ps) {
		if (!CommonUtils.isNetworkAvailable(getActivity())) {
			showShortToast(getResources().getString(R.string.toast_network_error));
			finishLoading(false);
		} else {
			// A load already in flight wins: the new request is dropped and reported as failed,
			// which in mode 2 undoes the page++ made by loadMore.
			if (!loading) {
				if (loadTask!=null) {
					// Cancelling the previous task keeps two tasks from writing into items.
					loadTask.cancel(true);
					loadTask = null;
				}
				loadTask = new CancelOrderListTask(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{pn, ps});
			} else {
				finishLoading(false);
			}
		}
	}


	/**
	 * A successful reload of page 1 (modes 0 and 1) resets page to 1. A failed load-more steps
	 * page back so the same page is tried next time.
	 */
	void finishLoading(boolean success) {
		refreshLayout.setRefreshing(false);
		footerProgress.setVisibility(View.GONE);
		// Also stops the pull spinner and hides the footer progress in every case.
		if (loadMode!=2&&success) {
			page = 1;
		}
		if (loadMode==2&&!success) {
			page--;
		}
	}
	
	/**
	 * Confirming starts RejectCancelTask through RejectConfirmListener with the given code and
	 * did.
	 */
	void confirmReject(String code ,String did)
	{
		showConfirmDialog("\u63d0\u793a ", "\u786e\u8ba4\u62d2\u7edd\u64a4\u5355\u5417\uff1f", "\u786e\u8ba4", new RejectConfirmListener(this, code, did), "\u53d6\u6d88", new RejectDismissListener(this));
	}

	/**
	 * Same flow as confirmReject, except the positive button starts AgreeCancelTask.
	 */
	final void confirmAgree(String code, String did) {
		showConfirmDialog("\u63d0\u793a ", "\u786e\u8ba4\u540c\u610f\u64a4\u5355\u5417\uff1f", "\u786e\u8ba4", new AgreeConfirmListener(this, code, did), "\u53d6\u6d88", new AgreeDismissListener(this));
	}


	private void loadMore() {
		footerProgress.setVisibility(View.VISIBLE);
		loadMode = 2;
		page++;
		// Stops at the last page. With totalPage 3 and page 3, page becomes 4, so the toast shows
		// and finishLoading puts page back to 3.
		if (page==(totalPage+1)) {
			showLongToast(R.string.toast_myproduct_more_fail);
			finishLoading(false);
		} else {
			loadPage(page, pageSize);
		}
	}
	
	@Override
	public void onRefresh() {
		Log.d("devlog", "\u4e0b\u62c9\u5237\u65b0");
		loadMode = 1;
		loadPage(1, pageSize);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		// Any of the three actions triggers the same reload through CancelReceiver.
		filter = new IntentFilter("com.fenvonix.seller.action.order.requestcancle");
		filter.addAction("com.fenvonix.seller.action.order.canceledsuccess");
		filter.addAction("com.fenvonix.seller.action.order.canceledfailed");
		// Kept so CancelReceiver can clear notification id 0.
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_cancelrequest, null);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.cancelRequest_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,  
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,  
                android.R.color.holo_blue_bright);  
		refreshLayout.setOnRefreshListener(this);
		
		listView = (ListView) contentView.findViewById(R.id.cancelRequest_listView);
		listView.setDividerHeight(0);
		// footer
		View footerView = inflater.inflate(R.layout.layout_footer_loadmore, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_loadmore_progress);
		footerTip = (TextView) footerView.findViewById(R.id.footer_loadmore_tip);
		// The footer is added before setAdapter, which older ListView versions require; onScroll
		// also counts it as a row.
		listView.addFooterView(footerView);
		
		adapter = new CancelOrderAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		adapter.setAgreeClickListener(agreeClickListener);
		adapter.setRejectClickListener(rejectClickListener);
		
		// Posting delays the first load until the view is attached, so the refresh spinner can be
		// shown.
		refreshLayout.post(new InitialRefreshRunnable(this));
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask!=null) {
			// Cancelling ends in the task's onCancelled, which clears loading and calls
			// finishLoading.
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(cancelReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(cancelReceiver, filter);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The extra minus one skips the footer row. With 5 items plus the footer, first 0 and 6
		// visible, the result is 4, the index of the last item.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A load-more starts only when scrolling stops with the last item in view, for example
			// lastVisibleIndex 4 against an adapter count of 5.
			if(lastVisibleIndex == adapter.getCount()-1){
				Log.d("devlog", "\u6ed1\u5230\u5e95\u90e8");
				loadMore();
			}
		}
	}
	
}
