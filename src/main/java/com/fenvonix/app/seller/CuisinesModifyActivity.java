/*
 * Lets the seller pick a cuisine from a spinner and submit it. onCreate inflates the layout,
 * initViews preselects the spinner from the stored "key_cuisines" index, and bindListeners wires
 * the back and save buttons. Save checks connectivity before it starts CuisinesModifyTask and
 * shows a progress message.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

public class CuisinesModifyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView opView;
	Spinner cuisinesSpinner;

	private void saveCuisines() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// Runs on the shared thread pool instead of the default serial executor, so it does
			// not queue behind other AsyncTasks; the progress message is shown right after the
			// task starts.
			new CuisinesModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.message_modifyCuisining);
		}
	}

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		TextView titleView = (TextView) findViewById(R.id.threeViewtTopBar_tv_title);
		titleView.setText(getResources().getString(R.string.cuisines));
		opView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opView.setText(getResources().getString(R.string.save));
		cuisinesSpinner = (Spinner) findViewById(R.id.cuisinesModify_spinner_value) ;
		int selectItem = SettingsPrefs.getInt(this, "key_cuisines");
		// -1 means there is no saved choice, so the spinner keeps its layout default.
		if(selectItem != -1) {
			cuisinesSpinner.setSelection(selectItem);
		}
	}

	protected void bindListeners() {
		backView.setOnClickListener(this);
		opView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if(v.getId() == R.id.threeViewtTopBar_tv_op) {
			saveCuisines();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuisines_modify);
		initViews();
		bindListeners();
	}
}
