/*
 * Screen for putting a discount and an end time on the menu categories the user ticks. onCreate
 * loads every category through MenuTypeDao before initViews, because the adapter is built over
 * that list. Tapping a row flips that category's confirmed flag and redraws the list. Tapping the
 * end-date field opens dialog 1, a date picker whose listener is TypeDiscountDateListener. publish
 * validates the input, then starts TypeDiscountSaveTask on the thread pool.
 */
package com.fenvonix.app.seller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.adapter.CategorySelectAdapter;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**设置买单折扣：对勾选的菜品分类设置折扣和截止时间
 *
 */
@SuppressWarnings("unchecked")
public class TypeDiscountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private TextView publishText;
	EditText discountEdit;
	EditText endDateEdit;
	private ListView typeListView;

	/**
	 * Holds the moment the screen was created; it seeds both the end-date text and the picker's
	 * starting day.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Same pattern as the one CommonUtils.isDateInFuture parses, so text written with it can pass
	 * that check.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	MenuTypeDao discountTypeLoader;
	ArrayList<Order> discountTypes;
	CategorySelectAdapter discountAdapter;

	/**发布
	 */
	private void publish() {
		// Checks stop at the first failure in this order: network, empty discount, end time not in
		// the future.
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else if(discountEdit.getText()==null||discountEdit.getText().toString().trim().length()==0) {
			showToast(R.string.toast_discount_is_null);
		} else if(!CommonUtils.isDateInFuture(endDateEdit.getText().toString().trim())) {
			showToast(R.string.toast_enddate_is_invalid);
		} else {
			// Runs on the shared thread pool rather than AsyncTask's serial default executor.
			new TypeDiscountSaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.profile_message_publishTypeDiscounting);
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.profile_typeDiscount);
		publishText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		publishText.setText(R.string.publish);
		discountEdit = (EditText) findViewById(R.id.typeDiscount_et_discount);
		endDateEdit = (EditText) findViewById(R.id.typeDiscount_et_endDate);
		// Prefilled with the creation time itself, which is already not after now when publish
		// runs, so the user has to move the date forward.
		endDateEdit.setText(dateFormat.format(calendar.getTime()));
		typeListView = (ListView) findViewById(R.id.typeDiscount_lv_types);
		// Built over discountTypes, so onCreate must load that list before calling initViews.
		discountAdapter = new CategorySelectAdapter(this, discountTypes);
		typeListView.setAdapter(discountAdapter);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		publishText.setOnClickListener(this);
		endDateEdit.setOnClickListener(this);
		typeListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if(view.getId() == R.id.typeDiscount_et_endDate) {
			showDialog(1);
		} else if(view.getId() == R.id.threeViewtTopBar_tv_op) {
			publish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Order type = discountTypes.get(position);
		// The flag is changed in place on the Order held in discountTypes, and
		// notifyDataSetChanged redraws the list with it.
		type.confirmed = !type.confirmed;
		discountAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typediscount);
		discountTypeLoader = new MenuTypeDao(this);
		discountTypes = discountTypeLoader.getAll();
		initViews();
		initListeners();
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Only id 1, the end-date picker, is built; any other id returns null.
		if (id == 1) {
			// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
			// unchanged.
			DatePickerDialog dialog = new DatePickerDialog(this, new TypeDiscountDateListener(this),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.setMessage("请选择截止时间");
			return dialog;
		}
		return null;
	}
}
