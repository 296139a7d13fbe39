/*
 * Lets the seller pick a date range for order statistics and opens the result screen with it.
 * onCreate inflates the layout, then initViews sets both dates to today and moves endCalendar one
 * day ahead, then initListeners routes the back arrow, the two date labels and the search button
 * to onClick. Tapping a date label shows a DatePickerDialog built by onCreateDialog, with a
 * listener that is given this activity. The search button passes beginDate, endDate and the
 * formatted endCalendar to OrderStatisticsResultActivity.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**订单统计：统计首页
 *
 */
public class OrderStatisticsIndexActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	private Button searchButton;
	TextView beginTimeView;
	TextView endTimeView;	
	
	
	/**
	 * Captured once when the activity is constructed. Both pickers open on this day and initViews
	 * formats it as the default range, so it does not follow the clock while the screen stays
	 * open.
	 */
	private Calendar today = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	String beginDate = null;
	String endDate = null;
	/**
	 * Starts at the moment of construction and is moved one day forward by initViews. search
	 * formats it as reallyEndValue, so with the defaults begin and end are today and
	 * reallyEndValue is the following day.
	 */
	Calendar endCalendar = Calendar.getInstance();

	
	
	/**查询
	 */
	private void search() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("beginValue", beginDate);
			bundle.putString("endValue", endDate);
			// Taken from endCalendar at the moment of the search, not from the endDate string.
			bundle.putString("reallyEndValue", dateFormat.format(endCalendar.getTime()));
			launchActivity(OrderStatisticsResultActivity.class, bundle, false);
		}
	}
	

	@Override
	protected void initViews() {
		
		backButton = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(getResources().getString(R.string.test_financialStatement));		
		beginTimeView = (TextView) findViewById(R.id.orderStatisticsIndex_tv_beginTime);
		endTimeView = (TextView) findViewById(R.id.orderStatisticsIndex_tv_endTime);
		searchButton = (Button) findViewById(R.id.orderStatisticsIndex_btn_search);
		
		beginDate = dateFormat.format(today.getTime());
		endDate = dateFormat.format(today.getTime());
		beginTimeView.setText(beginDate);
		endTimeView.setText(endDate);
		
		//实际截止时间为所选截止日期的次日
		endCalendar.add(Calendar.DATE, 1);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.commonTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.orderStatisticsIndex_tv_beginTime) {
			showDialog(1);
		} else if(view.getId() == R.id.orderStatisticsIndex_tv_endTime) {
			showDialog(2);
		} else if(view.getId() == R.id.orderStatisticsIndex_btn_search) {
			search();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderstatisticsindex);
		initViews();
		initListeners();		
	}
	
	/**
	 * Reached through the deprecated showDialog, which builds each id's dialog once and then
	 * reuses it, so a picker keeps its last date between openings. Any id other than 1 or 2
	 * returns null.
	 */
	@Override
	@Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
            	dialog = new DatePickerDialog(
                        this,
                        new StatisticsIndexStartDateListener(this),
                        today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH)) ;
            	((DatePickerDialog) dialog).setMessage("请选择开始时间");
                break;
            case 2:
            	dialog = new DatePickerDialog(
                        this,
                        new StatisticsIndexEndDateListener(this),
                        today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH)) ;
            	((DatePickerDialog) dialog).setMessage("请选择截止时间");
                break;
        }
        return dialog;
    }

}
