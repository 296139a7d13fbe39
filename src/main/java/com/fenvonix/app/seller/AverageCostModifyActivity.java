/*
 * Edits the average spend value. initViews fills the field from the key_averagecost setting, and
 * the save button runs submitCost. submitCost checks the network and the field, then starts
 * AverageCostModifyTask on the thread pool and shows a progress dialog.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

/**
 * 修改人均消费
 * 
 */
public class AverageCostModifyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView opText;
	/**
	 * Package-private, so other classes in this package can read the entered value.
	 */
	EditText costEdit;

	/**
	 * 提交平均花费
	 */
	private void submitCost() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// 判断人均消费不能为空
			if (costEdit.getText() != null && costEdit.getText().toString().trim().length() != 0) {
				// The task is started and then the dialog shown within the same UI-thread call, so
				// the dialog is up before any result can be posted back.
				new AverageCostModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				showProgress(R.string.message_modifyAverageCosting);
			} else {
				showToast(getResources().getString(R.string.toast_averageCost_is_null));
			}
		}
	}

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.averageCost));
		opText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opText.setText(getResources().getString(R.string.save));

		costEdit = (EditText) findViewById(R.id.averageCostModify_et_value);
		costEdit.setText(SettingsPrefs.getString(this, "key_averagecost"));
		// Places the cursor after the loaded text so typing appends to it.
		costEdit.setSelection(costEdit.getText().length());
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		opText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
			submitCost();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_averagecost_modify);
		initViews();
		bindListeners();
	}

}
