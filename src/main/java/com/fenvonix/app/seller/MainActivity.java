/*
 * Home screen listing the seller's products page by page. Rows are fetched with GetMenuListTask
 * and shown through an adapter that shares the products list. Three paths start a load: the
 * initial post from onCreate (mode 0), pull-to-refresh (mode 1) and scrolling to the footer (mode
 * 2). loadMode tells finishLoading how to correct currentPage when a load ends. Tapping a product
 * stores its position and opens an edit/delete dialog. The foreground service starts with the
 * screen and is stopped by a second back press within two seconds.
 */
package com.fenvonix.app.seller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvonix.app.adapter.IndexMenuAdapter;
import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.service.ForegroundService;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	SwipeRefreshLayout refreshLayout;
	private ListView listView;
	IndexMenuAdapter adapter;
	private EditText searchEdit;
	private ImageView userHeadView;
	private Button addProductButton;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Used only as the upper bound in loadNextPage; this class never sets it.
	 */
	int pageCount;	//列表的总页数
	boolean backPressed = false;
	/**
	 * While true, loadProducts starts no new task; this class only reads the flag.
	 */
	boolean loading = false;
	/**
	 * The same list instance is handed to the adapter, so refreshList only needs to notify it
	 * after the list changes.
	 */
	ArrayList<MenuItem> products = new ArrayList<>();
	private int lastVisibleIndex;
	int currentPage = 1;
	int pageSize = 20;
	/**
	 * Position of the product whose dialog is open, read by the dialog listener.
	 */
	int selectedPosition = -1;
	int loadMode = 0;	//0:进入首页时加载; 1:下拉刷新; 2:滑动到底部加载
	private ProgressBar loadMoreProgress;
	private TextView loadMoreTip;
	
	/**
	 * Clears backPressed two seconds after the first back press, closing the exit window.
	 */
	private Handler backHandler = new MainHandler(this);
	private DialogInterface.OnClickListener menuListener = new MainMenuClickListener(this);
	
	/**
	 * 加载商品列表
	 * @param page 页号
	 * @param pageSize 每页记录数
	 */
	void loadProducts(int page,int pageSize) {
		// Both early exits call finishLoading(false) so spinners stop and a next-page increment is
		// undone.
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
			finishLoading(false);
			return;
		}
		if(loading){
			finishLoading(false);
			return;
		}
		new GetMenuListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,page,pageSize);
	}
	
	/**
	 * 完成加载
	 */
	void finishLoading(boolean isReload){
		refreshLayout.setRefreshing(false);
		loadMoreProgress.setVisibility(View.GONE);
		if(loadMode == 1 && isReload){
			currentPage = 1;
		}
		if(loadMode == 2 && !isReload){
			currentPage--;
		}
	}
	
	private void startForegroundService() {
		startService(new Intent(this,ForegroundService.class));
	}
	
	private void stopForegroundService() {
		stopService(new Intent(this,ForegroundService.class));
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		loadMoreProgress.setVisibility(View.VISIBLE);
		loadMode = 2;
		currentPage++;
		// Example: with pageCount 5 and currentPage 5, the increment gives 6, which equals
		// pageCount+1. A toast says there is no more, and finishLoading(false) restores 5.
		if(currentPage == pageCount + 1){
			showLongToast(R.string.toast_myproduct_more_fail);
			finishLoading(false);
		}else{
			loadProducts(currentPage, pageSize);	//加载下一页数据
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		Log.d("sampleuser", "下拉刷新");
		loadMode = 1;
		loadProducts(1, pageSize);
	}
	
	protected void initViews() {
		searchEdit = (EditText) findViewById(R.id.index_et_searchMenuName);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.main_layout_swipeRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		listView = (ListView) findViewById(R.id.main_lv_content);
		View footerView = getLayoutInflater().inflate(R.layout.layout_footer_loadmore, null);
		loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.footer_loadmore_progress);
		loadMoreTip = (TextView) footerView.findViewById(R.id.footer_loadmore_tip);
		// The footer is added before setAdapter and occupies the row after the last product, which
		// both onItemClick and onScroll account for.
		listView.addFooterView(footerView);
		adapter = new IndexMenuAdapter(this,products);
		listView.setAdapter(adapter);
		userHeadView = (ImageView) findViewById(R.id.index_topBar_userHead);
		addProductButton = (Button) findViewById(R.id.index_topBar_addProduct);
	}
	
	/**
	 * The My Product button does nothing because this screen already is that tab. The customer and
	 * wallet buttons open their screens.
	 */
	public void btnClick(View v) {
		if (v.getId() != R.id.main_radio_myProduct) {
			if (v.getId() == R.id.main_radio_customerMgr) {
				launchActivity(CustomerMgrActivity.class, false);
			}else if (v.getId() == R.id.main_radio_myWallet) {
				launchActivity(MyWalletActivity.class, false);
			}else {
				v.getId();
			}
		}
	}

	protected void bindListeners() {
		searchEdit.setOnClickListener(this);
		userHeadView.setOnClickListener(this);
		addProductButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 (edit product) and code 2 (add product, launched below) reload from page 1 as a
		// refresh.
		if((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK){
			loadMode = 1;
			loadProducts(1, pageSize);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.index_topBar_userHead){
			launchActivity(UserInfoMainActivity.class, false);
		}else if(v.getId() == R.id.index_topBar_addProduct){
			launchActivityForResult(MenuAddActivity.class, null, 2);
		}else if(v.getId() == R.id.index_et_searchMenuName){
			launchActivity(MenuSearchActivity.class, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
		initViews();
		bindListeners();
		// Posted so the refresh spinner and first load run after the layout is attached.
		refreshLayout.post(new MainRefreshRunnable(this));
		startForegroundService();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KDLogger.log("MainActivity currentListViewPosition = "+position);
		// The load-more footer sits after the last product and is no product, so it opens nothing.
		if(position >= products.size()){
			return;
		}
		selectedPosition = position;
		showListDialog(null, new String[]{"修改","删除","取消"}, menuListener);
	}

	/**
	 * 点击返回键提示用户退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The first back press shows a hint and arms the flag. A second press within two seconds
		// stops the service and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backPressed) {
				showToast("再按一次返回键退出");
				backPressed = true;
				backHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				stopForegroundService();
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-selects the My Product tab each time the screen returns.
		findViewById(R.id.main_radio_myProduct).performClick();
		String headFileName = SettingsPrefs.getString(MainActivity.this,"key_login_pic");
		// Same "null" convention as the shop logo: the bundled drawable, otherwise the server's
		// /images/ file.
		if("null".equals(headFileName)){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.tab_me_on, userHeadView, displayOptions);
		}else{
			ImageLoader.getInstance().displayImage(ServerConfig.getServerUrl(this)+"/images/"+headFileName, userHeadView, displayOptions);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The extra minus one skips the footer. Example: with 20 products the footer is row 20;
		// first 13 and 8 visible gives rows 13 to 20, so the value is 19.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling settles, when the last adapter index is visible, so one fling
		// requests at most one page.
		if (scrollState == SCROLL_STATE_IDLE	&& lastVisibleIndex == adapter.getCount() - 1) {
			Log.d("sampleuser", "滑到底部");
			loadNextPage();
		}
	}
	
	/**
	 * Needs a MainActivity despite the Activity field type, since it casts to reach backPressed.
	 */
	class MainHandler extends Handler{
		
		private Activity activity = null;
		
		public MainHandler(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			((MainActivity)activity).backPressed = false;
		}
	}
	
	/**
	 * Performs the initial load: page 1 in mode 0 with the refresh spinner shown.
	 */
	class MainRefreshRunnable implements Runnable{

		Activity activity;
		
		public MainRefreshRunnable(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			refreshLayout.setRefreshing(true);
			currentPage = 1;
			loadMode = 0;
			loadProducts(currentPage, pageSize);
		}
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
	}
}
