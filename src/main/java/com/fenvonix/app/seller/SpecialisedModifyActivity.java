/*
 * Edits a stored text value kept under key_specialised. initViews loads that value into the field
 * and puts the cursor at its end. The top bar's save text calls save, which checks the network and
 * then a non-blank value before it starts SpecialisedModifyTask and shows progress.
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

/**经营特色设置
 *
 */
public class SpecialisedModifyActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView saveView;
	EditText valueEdit;
	

	/**保存
	 */
	private void save() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
		    // Input made only of whitespace is rejected, because the check trims first.
		    if(valueEdit.getText()==null||valueEdit.getText().toString().trim().length()==0) {
			    showToast(getResources().getString(R.string.toast_specialised_is_null));
		    } else {
			    new SpecialisedModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				showProgress(R.string.message_modifySpecialising);
		    }
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);		
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.specialised));
		saveView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		saveView.setText(getResources().getString(R.string.save));
		valueEdit = (EditText) findViewById(R.id.specialisedModify_et_value);
		// A null result leaves the field empty, since TextView treats null text as empty. Unlike
		// the role-name screen, the text "null" is not filtered out here.
		valueEdit.setText(SettingsPrefs.getString(this, "key_specialised"));
		valueEdit.setSelection(valueEdit.getText().length());
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.threeViewtTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.threeViewtTopBar_tv_op) {
			save();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialised_modify);
		initViews();
		initListeners();		
	}

}
