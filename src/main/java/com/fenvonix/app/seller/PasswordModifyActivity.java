/*
 * Changes the seller's password once a verification code has been sent. onCreate creates the
 * HttpHelper before initViews and initListeners run. The send-code button calls sendCode, the
 * confirm button and the top bar's save text both call modifyPassword, and the forgot-password
 * button opens PasswordResetActivity. sendCode and modifyPassword each check the network, then
 * start their task on the thread pool and show a progress message.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.reset.PasswordResetActivity;
import com.fenvonix.app.utils.CommonUtils;

/**密码修改
 */
public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;	
	EditText verifyCodeEdit;
	private Button sendCodeButton;	
	private Button confirmButton;	
	private TextView saveView;
	private Button forgetPasswordButton;
	
	/**
	 * Package-private and built in onCreate with this activity, so it exists before any click can
	 * start a task.
	 */
	HttpHelper apiClient;
	

	/**发送验证码
	 */
	private void sendCode() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			new PasswordModifyVerifyCodeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.message_codeSending);
		}
	}

	
	/**修改密码
	 */
	private void modifyPassword() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// Checks stop at the first failure, in this order: old, new and confirm password
			// non-blank, new equal to confirm, then the verification code.
			if(oldPasswordEdit.getText()==null||oldPasswordEdit.getText().toString().trim().length()==0) {
				showToast(getResources().getString(R.string.toast_oldPassword_is_null));
			} else if(newPasswordEdit.getText()==null||newPasswordEdit.getText().toString().trim().length()==0) {
				showToast(getResources().getString(R.string.toast_newPassword_is_null));
			} else if(confirmPasswordEdit.getText()==null||confirmPasswordEdit.getText().toString().trim().length()==0) {
				showToast(getResources().getString(R.string.toast_confirmPassword_is_null));
    		} else if(!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
    			showToast(getResources().getString(R.string.toast_newPassword_is_notEqual));
    		} else if(verifyCodeEdit.getText()==null||verifyCodeEdit.getText().toString().trim().length()==0) {
    			showToast(getResources().getString(R.string.verifyCodeHint));
	        } else {			
		        new PasswordModifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				showProgress(R.string.message_modifyPasswording);
	        }	
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		oldPasswordEdit = (EditText) findViewById(R.id.passwordModify_et_oldPassword);
		newPasswordEdit = (EditText) findViewById(R.id.passwordModify_et_newPassword);		
		verifyCodeEdit = (EditText) findViewById(R.id.passwordModify_et_verifyCode);
		sendCodeButton = (Button) findViewById(R.id.passwordModify_btn_sendCode);		
		confirmPasswordEdit = (EditText) findViewById(R.id.passwordModify_et_confirmPassword);		
		confirmButton = (Button) findViewById(R.id.passwordModify_btn_confirm);		
		forgetPasswordButton = (Button) findViewById(R.id.passwordModify_btn_forgetPassword);
		
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.modifyPassword));
		saveView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		saveView.setText(R.string.save);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);		
		sendCodeButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.threeViewtTopBar_img_back) {
			this.finish();
		} else if(view.getId() == R.id.passwordModify_btn_confirm) {
			modifyPassword();		
		} else if(view.getId() == R.id.passwordModify_btn_forgetPassword) {
			// Opens the reset screen without any network or field check.
			launchActivity(PasswordResetActivity.class, false);
		} else if(view.getId() == R.id.passwordModify_btn_sendCode) {
			sendCode();
		} else if(view.getId() == R.id.threeViewtTopBar_tv_op) {
			// Takes the same path as the confirm button, so either control submits the change.
			modifyPassword();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		apiClient = new HttpHelper(PasswordModifyActivity.this);
		initViews();
		initListeners();
	}

}
