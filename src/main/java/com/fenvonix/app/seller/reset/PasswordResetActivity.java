/*
 * Password reset screen in which a verification code replaces the old password. sendCode starts
 * SendCodeTask and resetPassword starts ResetPasswordTask. Each first checks the network, runs its
 * task on the thread pool and shows a progress dialog that the task dismisses when it finishes.
 * ResetPasswordTask reads newPasswordEdit and verifyCodeEdit directly, so those two fields are
 * package-visible while the rest stay private.
 */
package com.fenvonix.app.seller.reset;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;

/**忘记密码：用发到绑定手机的验证码设置新密码，不需要旧密码
 */
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	EditText verifyCodeEdit;
	private Button sendCodeButton;
	private Button confirmButton;

	/**发送验证码
	 */
	private void sendCode() {
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// The dialog is shown after the start call; this still puts it up before the task
			// finishes, because onPostExecute is queued on this same UI thread.
			new SendCodeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.message_codeSending);
		}
	}

	/**重设密码
	 */
	private void resetPassword() {
		// Checks stop at the first failure in this order: network, new password, confirmation,
		// match, code.
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else if(newPasswordEdit.getText().toString().trim().length()==0) {
			showToast(R.string.toast_newPassword_is_null);
		} else if(confirmPasswordEdit.getText().toString().trim().length()==0) {
			showToast(R.string.toast_confirmPassword_is_null);
		} else if(!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
			showToast(R.string.toast_newPassword_is_notEqual);
		} else if(verifyCodeEdit.getText().toString().trim().length()==0) {
			// The hint text doubles as the message for an empty code.
			showToast(R.string.verifyCodeHint);
		} else {
			new ResetPasswordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			showProgress(R.string.message_modifyPasswording);
		}
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.profile_resetPassword);
		newPasswordEdit = (EditText) findViewById(R.id.passwordReset_et_newPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.passwordReset_et_confirmPassword);
		verifyCodeEdit = (EditText) findViewById(R.id.passwordReset_et_verifyCode);
		sendCodeButton = (Button) findViewById(R.id.passwordReset_btn_sendCode);
		confirmButton = (Button) findViewById(R.id.passwordReset_btn_confirm);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.commonTopBar_img_back) {
			finish();
		} else if(view.getId() == R.id.passwordReset_btn_sendCode) {
			sendCode();
		} else if(view.getId() == R.id.passwordReset_btn_confirm) {
			resetPassword();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		initViews();
		initListeners();
	}
}
