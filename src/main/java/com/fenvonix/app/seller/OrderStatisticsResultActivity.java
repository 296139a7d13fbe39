/*
 * Shows order statistics for the range passed in by the index screen. onCreate must read
 * beginValue, endValue and reallyEndValue from the intent extras before initViews, because
 * initViews builds the date label from them. loadData then shows a progress message and starts
 * OrderCountTask on the thread pool. The list is backed by resultData through
 * OrderStatisticsAdapter, and the top bar's action passes the same three values on to
 * OrderStatisticsDetailActivity.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.OrderStatisticsAdapter;
import com.fenvonix.app.utils.CommonUtils;

import java.util.ArrayList;

public class OrderStatisticsResultActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView titleView;
	private TextView opView;
	private TextView dateView;
	private ListView resultList;	
	
	
	TextView totalMoneyView;
	
	String beginDate;
	String endDate;
	String reallyEndDate;
	
	
	/**
	 * Raw list handed to the adapter by reference. Like totalMoney and totalMoneyView it is
	 * package-private, so any class in this package can fill it.
	 */
	ArrayList resultData = new ArrayList();
	OrderStatisticsAdapter adapter;
	double totalMoney;
	
	
	private void loadData() {
		showProgress(R.string.message_searchMenuing);
		new OrderCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
	}
	
	
	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		titleView = (TextView) findViewById(R.id.threeViewtTopBar_tv_title);
		titleView.setText(R.string.myOrderStatistics);
		opView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opView.setText(R.string.salesDetail);
		
		dateView = (TextView) findViewById(R.id.orderStatisticsResult_tv_orderDate);
		// Equal bounds, for example both today, show a single date; otherwise the label reads
		// "begin ~ end". beginValue must be present in the extras, since the comparison is called
		// on it.
		if(this.beginDate.equalsIgnoreCase(this.endDate)) {
			dateView.setText(beginDate);
		} else {
			dateView.setText(beginDate + " ~ " + endDate);
		}
		
		resultList = (ListView) findViewById(R.id.orderStatisticsResult_lv_result);
		totalMoneyView = (TextView) findViewById(R.id.orderStatisticsResult_tv_totalMoney);
		
		adapter = new OrderStatisticsAdapter(this, resultData);
		resultList.setAdapter(adapter);
	}
	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		opView.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.threeViewtTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.threeViewtTopBar_tv_op) {
			if(!CommonUtils.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.toast_network_error));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("beginValue", beginDate);
				bundle.putString("endValue", endDate);
				bundle.putString("reallyEndValue", reallyEndDate);
				launchActivity(OrderStatisticsDetailActivity.class, bundle, false);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderstatisticsresult);
		Bundle bundle = getIntent().getExtras();
		beginDate = bundle.getString("beginValue"); 
		endDate = bundle.getString("endValue");	
		reallyEndDate = bundle.getString("reallyEndValue");	
		initViews();
		initListeners();
		loadData();
	}

}
