/*
 * Edits the seller's email: the field is filled from "key_login_email", and Save submits it
 * through EmailModifyTask. saveEmail checks connectivity first, then rejects an empty or
 * all-whitespace entry. Only after both checks does it start the task on the thread pool and show
 * a progress message.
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

public class EmailModifyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView opView;
	EditText emailEdit;

	private void saveEmail() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else if(emailEdit.getText() == null || emailEdit.getText().toString().trim().length() == 0) {
			showToast(getResources().getString(R.string.toast_email_is_null));
		} else {
			new EmailModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.message_modifyEmailing);
		}
	}

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		opView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opView.setText(getResources().getString(R.string.save));
		TextView titleView = (TextView) findViewById(R.id.threeViewtTopBar_tv_title);
		titleView.setText(getResources().getString(R.string.emailModify));
		emailEdit = (EditText) findViewById(R.id.emailModify_et_name);
		// A missing email (null, or the text "null" a login stores for none) leaves the field empty.
		String email = SettingsPrefs.getString(this, "key_login_email");
		if (email == null || "null".equals(email)) {
			email = "";
		}
		emailEdit.setText(email);
		// Puts the cursor after the filled-in text; with the empty-string fallback this is
		// position 0.
		emailEdit.setSelection(email.length());
	}

	protected void bindListeners() {
		backView.setOnClickListener(this);
		opView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without saving anything typed.
		if(v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if(v.getId() == R.id.threeViewtTopBar_tv_op) {
			saveEmail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_modify);
		initViews();
		bindListeners();
	}
}
