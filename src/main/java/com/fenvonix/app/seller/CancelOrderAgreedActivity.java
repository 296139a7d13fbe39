/*
 * Lists agreed cancellation requests page by page between two dates. Pull-to-refresh reloads the
 * first page, and a footer spinner loads the next page when scrolling stops on the last data row.
 * AgreedOrderListTask does the fetch. loadMode records which gesture started a load so that
 * resetLoadState can adjust page afterwards. The top-right button swaps to the rejected list and
 * finishes this screen.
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

import com.fenvonix.app.adapter.CancelOrderAgreedAdapter;
import com.fenvonix.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 同意取消请求
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CancelOrderAgreedActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView backImage;
	private TextView opText;
	TextView beginTimeText;
	TextView endTimeText;
	private Button searchButton;
	SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private AgreedOrderListTask task;
	CancelOrderAgreedAdapter adapter; // 列表适配器
	// loadNextPage stops once page would pass this count.
	int maxPage; // 服务器返回的总页数
	// Adapter index of the last visible data row, set in onScroll and checked when scrolling
	// stops.
	private int lastItemPosition; // 滑到最后一个item的position
	private ProgressBar footerProgress;
	private TextView footerTip;

	Calendar beginCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// The adapter is built on this same list.
	ArrayList items = new ArrayList();

	String beginDate = null; // 开始日期
	String endDate = null; // 结束日期
	// One day after today: initViews moves endCalendar forward one day before formatting it.
	String queryEndDate = null; // 查询结束日期

	// While true, loadPage starts no task and only resets the state.
	boolean loading = false;
	private int page = 1; // 用于请求时页码
	int pageSize = 20; // 每次请求数据的大小
	// Read by resetLoadState: a failed mode 2 load steps page back, a successful mode 1 load sets
	// page to 1, and mode 0 leaves page alone.
	int loadMode = 0; // 0：未刷新；1：下拉刷新；2：滑到底部刷新

	/**
	 * 加载某页的数据
	 */
	void loadPage(int page, int pageSize) {
		// Every path either starts a task or calls resetLoadState(false), so the spinner and
		// footer are cleared whenever no fetch happens.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error)); // 断网提示
			resetLoadState(false);
		} else if (!loading) {
			task = new AgreedOrderListTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page, pageSize);
		} else {
			// 剩余情况是正在加载中，故直接重置状态就好。
			resetLoadState(false);
		}
	}

	/**
	 * 刷新完成后重置状态
	 */
	void resetLoadState(boolean result) {
		refreshLayout.setRefreshing(false);
		footerProgress.setVisibility(View.GONE);

		if (loadMode == 1) { // 下拉刷新
			if (result) {
				page = 1;
			}
		}

		if (loadMode == 2) {
			if (!result) {
				// E.g. loadNextPage moved page from 3 to 4 and the load failed: page returns to 3,
				// so the next scroll asks for page 4 again.
				page--;
			}
		}
	}

	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		footerProgress.setVisibility(View.VISIBLE);
		loadMode = 2;
		page++;
		// Example: maxPage 3 and page 3 gives page 4, which equals maxPage + 1, so the no-more
		// toast shows and resetLoadState(false) steps page back to 3 with no request sent.
		if (page == maxPage + 1) {
			showLongToast(R.string.toast_myproduct_more_fail); // 没有更多
			resetLoadState(false);
			return;
		}

		loadPage(page, pageSize);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		Log.d("devtag", "下拉刷新");
		loadMode = 1;
		// Always requests page 1; page itself is set to 1 only when resetLoadState is called with
		// true in mode 1.
		loadPage(1, pageSize); // 重新加载首页
	}

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.cancelOrderAgreed);
		opText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opText.setText(R.string.cancelOrderRejected);

		beginTimeText = (TextView) findViewById(R.id.cancelOrderAgreed_tv_beginTime);
		endTimeText = (TextView) findViewById(R.id.cancelOrderAgreed_tv_endTime);
		searchButton = (Button) findViewById(R.id.cancelOrderAgreed_btn_search);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.cancelOrderAgreed_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		listView = (ListView) findViewById(R.id.cancelOrderAgreed_lv_result);

		View view = getLayoutInflater().inflate(R.layout.layout_footer_loadmore, null);
		footerProgress = (ProgressBar) view.findViewById(R.id.footer_loadmore_progress);
		footerTip = (TextView) view.findViewById(R.id.footer_loadmore_tip);
		// Added before setAdapter, which older ListView versions require for footers.
		listView.addFooterView(view); // 脚步部分
		adapter = new CancelOrderAgreedAdapter(this, items);
		listView.setAdapter(adapter); // 设置数据适配器

		// Both shown dates start as today, read from beginCalendar.
		beginDate = dateFormat.format(beginCalendar.getTime());
		endDate = dateFormat.format(beginCalendar.getTime());
		beginTimeText.setText(beginDate);
		endTimeText.setText(endDate);
		// Moves endCalendar one day ahead, rolling into the next month or year when today is the
		// last day.
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		queryEndDate = dateFormat.format(endCalendar.getTime());
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		opText.setOnClickListener(this);
		beginTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) { // 关闭界面
			finish();
		} else if (v.getId() == R.id.cancelOrderAgreed_tv_beginTime) { // 选择开始时间
			showDialog(1);
		} else if (v.getId() == R.id.cancelOrderAgreed_tv_endTime) { // 选择结束时间
			showDialog(2);
		} else if (v.getId() == R.id.cancelOrderAgreed_btn_search) { // 启动搜索
			// Posting to the refresh layout runs AgreedRefreshRunnable later on the UI thread,
			// after work already queued there.
			refreshLayout.post(new AgreedRefreshRunnable(this));
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) { // 打开取消请求拒绝界面
			// Finishes this screen, so switching between the agreed and rejected lists does not
			// stack screens.
			launchActivity(CancelOrderRejectActivity.class, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelorderagreed);
		initViews(); // 初始化界面
		bindListeners(); // 监听各种事件
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dateDialog = null;
		// With managed dialogs, showDialog calls this only the first time an id is used and reuses
		// that dialog afterwards. Id 1 picks the start date and id 2 the end date, both opening on
		// beginCalendar's date; any other id returns null.
		switch (id) {
		case 1:
			dateDialog = new DatePickerDialog(this, new AgreedBeginDateListener(this), beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
			dateDialog.setMessage("请选择开始时间");
			break;
		case 2:
			dateDialog = new DatePickerDialog(this, new AgreedEndDateListener(this), beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH));
			dateDialog.setMessage("请选择截止时间");
			break;
		}

		return dateDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) { // 取消订单列表Task
			// cancel(true) lets the task's thread be interrupted; clearing the field drops the
			// reference.
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Subtracts one to turn the count into an index and one more for the footer row, e.g. 20
		// items, first visible 15 and 6 rows visible: rows 15 to 20 show, row 20 is the footer,
		// and lastItemPosition is 19.
		lastItemPosition = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滑到底部
			// Loads more only once scrolling stops with the last data row in view; with an adapter
			// count of 20 that means lastItemPosition 19.
			if (lastItemPosition == adapter.getCount() - 1) {
				Log.d("devtag", "滑到底部");
				loadNextPage();
			}
		}
	}
}
