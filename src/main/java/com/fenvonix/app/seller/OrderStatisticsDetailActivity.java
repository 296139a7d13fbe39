/*
 * Lists the orders for a date range and pages through them. onCreate reads beginValue, endValue
 * and reallyEndValue from the intent, then posts the first load so the refresh spinner can show
 * once layout is done. Every load goes through loadOrders, which starts an OrderDetailSearchTask
 * for one page unless there is no network or loading is set. refreshMode records whether a request
 * was the initial load, a pull-down refresh or a scroll-to-bottom page, and finishLoading uses it
 * to keep pageIndex matching what actually loaded.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvonix.app.adapter.OrderStatisticDetailAdapter;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

// 订单统计详情
public class OrderStatisticsDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	ArrayList orderList = new ArrayList();// 订单列表
	OrderStatisticDetailAdapter orderAdapter = null;// 订单列表适配器
	SwipeRefreshLayout swipeRefresh = null;// 下拉刷新视图
	String beginValue;
	String endValue;
	String reallyEndValue;
	
	/**
	 * While this is true, loadOrders starts no new task and only ends the current refresh.
	 */
	boolean loading = false;// 是否正在加载
	private int pageIndex = 1;// 第一页
	int pageSize = 20;// 每页显示的数量
	int totalPages;// 总页数
	private int lastVisibleItem;// 如果滑到最后一个
	int refreshMode=0;//刷新模式，0初始化加载，1下拉刷新，2上滑加载更多
	private ImageView backImage;// 返回图标
	private TextView titleView;// 标题
	private TextView dateView;// 日期
	private ListView listView;// 数据列表
	private ProgressBar footerProgress; //底部的进度条
	private TextView footerTip;//底部的提示信息

	// 查询信息
	void loadOrders(int pageIndex, int pageSize) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
			finishLoading(false);
		} else {
			if (!loading) {
				new OrderDetailSearchTask(this)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Integer[] { pageIndex, pageSize });
			} else {
				// A request made while another is still running is dropped. finishLoading still
				// runs, so the spinners stop and a dropped next-page request gives back its page
				// number.
				finishLoading(false);
			}
		}
	}

	//结束加载
	void finishLoading(boolean success) {
		swipeRefresh.setRefreshing(false);
		footerProgress.setVisibility(View.GONE);
		// A successful pull-down refresh loaded page 1, so paging starts over from there.
		if(refreshMode==1&&success){//下拉加载正常
			pageIndex=1;
		}
		// A failed next-page load undoes the increment from loadNextPage. For example, pageIndex
		// goes from 3 to 4, the load fails, and it returns to 3, so the next scroll to the bottom
		// retries page 4.
		if(refreshMode==2&&!success){//加载更多失败
			pageIndex--;
		}
	}
	
	//加载下一页
	private void loadNextPage(){
		footerProgress.setVisibility(View.VISIBLE);
		refreshMode=2;
		pageIndex++;
		// One past the last page means everything is loaded. With totalPages 3, going from 3 to 4
		// shows the no-more toast, and finishLoading(false) sets pageIndex back to 3.
		if (pageIndex == totalPages + 1) {//已经加载完了
			showLongToast(R.string.toast_myproduct_more_fail);
			finishLoading(false);
		} else {
			loadOrders(pageIndex, pageSize);
		}
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		Log.d("dev_user","下拉刷新");
		refreshMode=1;
		// Always requests page 1; pageIndex itself is reset only when finishLoading reports
		// success.
		loadOrders(1, pageSize);
	}

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
		titleView = (TextView) findViewById(R.id.commonTopBar_tv_title);
		titleView.setText(R.string.salesDetail);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.orderStatisticsDetail_layout_swipeRefresh);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);
		listView=(ListView) findViewById(R.id.orderStatisticsDetail_lv_result);
		//加载底部的加载更多视图
		View footerView = getLayoutInflater().inflate(
				R.layout.layout_footer_loadmore,null);
		footerProgress=(ProgressBar) footerView.findViewById(R.id.footer_loadmore_progress);
		footerTip=(TextView) footerView.findViewById(R.id.footer_loadmore_tip);
		listView.addFooterView(footerView);
		dateView=(TextView) findViewById(R.id.orderStatisticsDetail_tv_orderDate);
		// Dates that are equal, ignoring case, show as one date; otherwise the label reads "begin
		// ~ end". beginValue must already be set here, which is why onCreate reads the extras
		// before calling initViews.
		if(beginValue.equalsIgnoreCase(endValue)){
			dateView.setText(beginValue);			
		}else{
			dateView.setText(beginValue+" ~ "+endValue);
		}
		orderAdapter = new OrderStatisticDetailAdapter(this,orderList);
		listView.setAdapter(orderAdapter);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		listView.setOnScrollListener(this);
		swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderstatisticdetail);
		Bundle bundle=getIntent().getExtras();
		beginValue=bundle.getString("beginValue");
		endValue=bundle.getString("endValue");
		reallyEndValue=bundle.getString("reallyEndValue");
		initViews();
		bindListeners();
		swipeRefresh.post(new Runnable(){

			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				loadOrders(pageIndex,pageSize);
			}
		});
	}
	@Override
	public void onClick(View view) {
		//返回
		if(view.getId()==R.id.commonTopBar_img_back){
			finish();
		}
	}

	//滑动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The second -1 skips the footer row added in initViews. With 20 orders, rows 0-19 hold
		// data and row 20 is the footer, so showing rows 10-20 (first 10, 11 visible) gives 19,
		// the last data index.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page loads only when scrolling has stopped with the last data row on screen.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&&lastVisibleItem==orderAdapter.getCount()-1){
			Log.d("dev_user","滑到底部");
			loadNextPage();
		}
	}

	void refreshList() {
		orderAdapter.notifyDataSetChanged();
	}
}
