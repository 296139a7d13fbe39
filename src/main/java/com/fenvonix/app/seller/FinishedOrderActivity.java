/*
 * Lists completed orders in pages of 20 between two dates, with pull-to-refresh and load-more at
 * the bottom of the list. Refresh and scroll set loadMode and call loadOrders, which starts
 * OrderListTask unless the device is offline or a load is flagged as running. hideLoading then
 * clears the spinners and adjusts currentPage according to the mode and the outcome. The date
 * fields open DatePickerDialogs whose listeners receive this activity, search posts a refresh
 * runnable to the swipe layout, and onDestroy cancels any running task.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvonix.app.adapter.FinishedOrderAdapter;
import com.fenvonix.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FinishedOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	private ImageView backView;
	private Button searchButton;
	SwipeRefreshLayout refreshLayout;
	TextView beginTimeView;
	TextView endTimeView;
	private ListView listView;
	FinishedOrderAdapter orderAdapter;
	Calendar beginCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	ArrayList orders = new ArrayList();
	String beginDate = null;
	String endDate = null;
	String tomorrowDate = null;
	/**
	 * When true, loadOrders starts no new task and only runs hideLoading(false).
	 */
	boolean loading = false;
	private OrderListTask loadOrdersTask;
	int totalPages;
	private int lastVisibleIndex;
	/**
	 * 1-based page of the last request; loadNextPage raises it before asking, and hideLoading
	 * lowers it again when a load-more fails.
	 */
	private int currentPage = 1;
	int pageSize = 20;
	// 0: 初始, 1: 下拉刷新, 2: 加载更多
	int loadMode = 0;
	private ProgressBar footerProgress;
	private TextView footerTip;

	void loadOrders(int pageNum, int pageSize) {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
			// With no network the request still counts as failed, so a pending load-more rolls its
			// page back.
			hideLoading(false);
		} else if(!loading) {
			loadOrdersTask = new OrderListTask(this);
			loadOrdersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNum, pageSize);
		} else {
			hideLoading(false);
		}
	}

	/**
	 * 加载完毕后,隐藏各种Loading显示
	 */
	void hideLoading(boolean success) {
		refreshLayout.setRefreshing(false);
		footerProgress.setVisibility(View.GONE);
		// A successful refresh resets paging to page 1. A failed load-more steps back. Example:
		// page 3 fails, currentPage returns to 2, and the next scroll asks for 3 again.
		if(loadMode == 1 && success) {
			currentPage = 1;
		}
		if(loadMode == 2 && !success) {
			currentPage--;
		}
	}

	private void loadNextPage() {
		footerProgress.setVisibility(View.VISIBLE);
		loadMode = 2;
		currentPage++;
		// A request past the last page is refused. Example: totalPages is 3 and page 3 is shown;
		// currentPage becomes 4, the no-more toast appears, and hideLoading(false) sets it back to
		// 3.
		if(currentPage == totalPages + 1) {
			showLongToast(R.string.toast_myproduct_more_fail);
			hideLoading(false);
		} else {
			loadOrders(currentPage, pageSize);
		}
	}

	@Override
	public void onRefresh() {
		Log.d("devuser", "下拉刷新");
		loadMode = 1;
		// Always asks for page 1; currentPage drops to 1 only once hideLoading(true) confirms
		// success.
		loadOrders(1, pageSize);
	}

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.commonTopBar_img_back);
		TextView titleView = (TextView) findViewById(R.id.commonTopBar_tv_title);
		titleView.setText(R.string.finishedOrder);
		beginTimeView = (TextView) findViewById(R.id.finishedOrder_tv_beginTime);
		endTimeView = (TextView) findViewById(R.id.finishedOrder_tv_endTime);
		searchButton = (Button) findViewById(R.id.finishedOrder_btn_search);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.finishedOrder_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		listView = (ListView) findViewById(R.id.finishedOrder_lv_result);
		View footer = getLayoutInflater().inflate(R.layout.layout_footer_loadmore, null);
		footerProgress = (ProgressBar) footer.findViewById(R.id.footer_loadmore_progress);
		footerTip = (TextView) footer.findViewById(R.id.footer_loadmore_tip);
		// The footer is an extra list row after the adapter's items, and onScroll has to allow for
		// it.
		listView.addFooterView(footer);
		orderAdapter = new FinishedOrderAdapter(this, orders);
		listView.setAdapter(orderAdapter);
		// Both the begin and end labels start at today's date; endCalendar is moved one day ahead
		// only to derive tomorrowDate.
		beginDate = dateFormat.format(beginCalendar.getTime());
		endDate = dateFormat.format(beginCalendar.getTime());
		beginTimeView.setText(beginDate);
		endTimeView.setText(endDate);
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		this.tomorrowDate = dateFormat.format(endCalendar.getTime());
	}

	protected void bindListeners() {
		backView.setOnClickListener(this);
		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.commonTopBar_img_back) {
			finish();
		} else if(v.getId() == R.id.finishedOrder_tv_beginTime) {
			// Ids 1 and 2 are the ones onCreateDialog maps to the start and end date pickers.
			showDialog(1);
		} else if(v.getId() == R.id.finishedOrder_tv_endTime) {
			showDialog(2);
		} else if(v.getId() == R.id.finishedOrder_btn_search) {
			refreshLayout.post(new OrderRefreshRunnable(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishedorder);
		initViews();
		bindListeners();
	}

	/**
	 * 对话框获取时间
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog datePickerDialog = null;
		// Any other id leaves the dialog null.
		switch(id) {
		case 1:
			datePickerDialog = new DatePickerDialog(this, new StartDateListener(this), beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setMessage("请选择开始时间");
			break;
		case 2:
			datePickerDialog = new DatePickerDialog(this, new EndDateListener(this), beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setMessage("请选择截止时间");
			break;
		}
		return datePickerDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadOrdersTask != null) {
			// true lets the running task be interrupted; the field is then cleared.
			loadOrdersTask.cancel(true);
			loadOrdersTask = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 20 orders plus the footer make 21 rows. At the bottom, first 12 and visible 9
		// give 12+9-1 = 20, which is the footer, and the second -1 turns that into 19, the last
		// order, matching getCount()-1.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading more waits until scrolling stops with the last order in view, so one fling
		// triggers one request.
		if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == orderAdapter.getCount() - 1) {
			Log.d("devuser", "滑到底部");
			loadNextPage();
		}
	}
}
