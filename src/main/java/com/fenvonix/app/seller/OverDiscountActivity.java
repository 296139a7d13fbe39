/*
 * Collects a satisfy amount, a reduce amount, an end date and a remark, and submits them.
 * initViews finds the fields, prefills the end date with the current time and creates the
 * OverDiscountDao that publish consults. initListeners sends the back arrow, the publish button,
 * the end-date field and its row to onClick. Tapping the end date shows the DatePickerDialog from
 * onCreateDialog, with a listener that is given this activity. publish runs its checks in order
 * before it starts OverDiscountTask.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonix.app.db.OverDiscountDao;
import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**设置满就减：满就减设置
 *
 */
public class OverDiscountActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	EditText satisfyAmountEdit;
	EditText reduceAmountEdit;
	private LinearLayout notApplyLayout;
	private TextView notApplyView;
	private LinearLayout endDateLayout;
	EditText endDateEdit;
	EditText remarkEdit;
	private Button publishButton;
	
	//time
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Includes time to the second, so the prefilled end date is the exact moment initViews ran.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	/**
	 * Created in initViews. publish uses it to look for an existing record with the same satisfy
	 * amount.
	 */
	OverDiscountDao overDiscountManager = null;
	

	/**发布
	 */
	private void publish() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
		} else {
			// Checks stop at the first failure, in this order: network, satisfy amount, reduce
			// amount, end date, then a local duplicate. The amounts are only checked as non-blank
			// after trimming; they are not parsed as numbers.
			if(satisfyAmountEdit.getText()==null||satisfyAmountEdit.getText().toString().trim().length()==0) {
				showToast(getResources().getString(R.string.toast_satisfy_is_null));
			}
			else if(reduceAmountEdit.getText()==null||reduceAmountEdit.getText().toString().trim().length()==0) {
    			showToast(getResources().getString(R.string.toast_reduce_is_null));
    		} else if(!CommonUtils.isDateInFuture(endDateEdit.getText().toString().trim())) {
    			showToast(getResources().getString(R.string.toast_enddate_is_invalid));
	        } else {	
	        	// The lookup uses the trimmed satisfy text, so "100 " and "100" match the same
	        	// record. A match shows that record's satisfy and reduce values and publishes
	        	// nothing.
	        	OverDiscountInfo overDiscountInfo = this.overDiscountManager.findBySatisfy(satisfyAmountEdit.getText().toString().trim());
	        	if (overDiscountInfo != null) {
	        		showToast(getResources().getString(R.string.toast_overDiscount_isExist, overDiscountInfo.satisfy, overDiscountInfo.reduce));
	        	} else {
			        // Starting the task before showProgress does no harm, because AsyncTask
			        // delivers onPostExecute on the main thread after this click handler has
			        // returned.
			        new OverDiscountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					showProgress(R.string.message_publishOverDiscounting);
	        	}
	        }	
		}
	}

	@Override
	protected void initViews() {
		
		//nav
		backButton = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.discountWhenOver);
		
		satisfyAmountEdit = (EditText) findViewById(R.id.overDiscount_et_satisfy);
		reduceAmountEdit = (EditText) findViewById(R.id.overDiscount_et_reduce);
		notApplyLayout = (LinearLayout) findViewById(R.id.overDiscount_layout_notApply);
		notApplyView = (TextView) findViewById(R.id.overDiscount_tv_notApply);		
		endDateLayout = (LinearLayout) findViewById(R.id.overDiscount_layout_endDate);
		endDateEdit = (EditText) findViewById(R.id.overDiscount_et_endDate);
		endDateEdit.setText(dateFormat.format(calendar.getTime()));
		remarkEdit = (EditText) findViewById(R.id.overDiscount_et_remark);
		
		publishButton = (Button) findViewById(R.id.overDiscount_btn_publish);
		
		this.overDiscountManager = new OverDiscountDao(this);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);		
		publishButton.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.commonTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.overDiscount_et_endDate
				|| view.getId() == R.id.overDiscount_layout_endDate) {
			showDialog(1);
		} else if(view.getId() == R.id.overDiscount_btn_publish) {
			publish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overdiscount);
		initViews();
		initListeners();		
	}
	
	/**
	 * Only id 1 yields a dialog. It opens on the day held by the construction-time calendar, and
	 * showDialog reuses it after the first creation.
	 */
	@Override
	@Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
            	dialog = new DatePickerDialog(
                        this,
                        new OverDiscountDateListener(this),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            	((DatePickerDialog) dialog).setMessage("请选择开始时间");
                break;
        }
        return dialog;
    }

}
