/*
 * Changes the account's bound mobile number. The screen pre-fills the number stored under
 * key_login_mobile. The send-code button starts a MobileChangeVerifyCodeTask, and the top bar's
 * save text validates the inputs before starting a MobileModifyTask. Both tasks run on the thread
 * pool, and each shows a progress message right after it starts. With no network, both are skipped
 * and a toast is shown instead.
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
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

// 手机号码修改
public class MobileChangeActivity extends BaseActivity implements
		View.OnClickListener {
	EditText mobileEdit;// 手机号码
	EditText verifyCodeEdit;// 验证码
	/**
	 * Created in onCreate before initViews runs.
	 */
	HttpHelper httpHelper;
	private ImageView backImage;//返回图标
	private TextView saveText;//顶部栏的保存文字
	private Button sendCodeButton;//发送验证码

	private void sendVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			// The task starts before showProgress is called, but its results are delivered on the
			// main thread only after this method returns, so the progress message is already up.
			new MobileChangeVerifyCodeTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
			showProgress(R.string.message_codeSending);
		}
	}

	// 提交手机号码修改
	private void submitMobileChange() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
		} else {
			String mobile = mobileEdit.getText().toString().trim();
			// The checks stop at the first failure, in this order: empty number, number rejected
			// by CommonUtils.isPhoneNumber, then empty verification code. The modify task starts
			// only when all three pass.
			if (mobileEdit.getText() == null || mobile.length() == 0) {
				showToast(getResources().getString(
						R.string.toast_mobile_is_null));
			} else if (mobile == null || !CommonUtils.isPhoneNumber(mobile)) {// 手机号码无效
				showToast(R.string.toast_mobileNumber_invalid);
			} else if (verifyCodeEdit.getText() == null
					|| verifyCodeEdit.getText().toString().trim().length() == 0) {// 验证码为空
				showToast(getResources().getString(R.string.verifyCodeHint));
			} else {
				new MobileModifyTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
				showProgress(R.string.message_modifyMobiling);
			}
		}
	}

	protected void initViews() {
		backImage=(ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		saveText=(TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		saveText.setText(getResources().getString(R.string.save));
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString
				(R.string.changeBindMobile));
		mobileEdit = (EditText) findViewById(R.id.mobileModify_et_mobile);
		verifyCodeEdit = (EditText) findViewById(R.id.mobileModify_et_verifyCode);
		sendCodeButton= (Button) findViewById(R.id.mobileModify_btn_sendCode);
		String bindedMobile=SettingsPrefs.getString(this,
				"key_login_mobile");
		// Appending "" turns the stored value into a String before it is set into the box.
		mobileEdit.setText(bindedMobile+"");
		// Puts the cursor at the end of the pre-filled number.
		mobileEdit.setSelection((bindedMobile+"").length());
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		saveText.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_modify);
		httpHelper = new HttpHelper(this);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.threeViewtTopBar_img_back){//返回
			MobileChangeActivity.this.finish();
		}else if(view.getId()==R.id.threeViewtTopBar_tv_op){
			 submitMobileChange();
		}else if(view.getId()==R.id.mobileModify_btn_sendCode){
			sendVerifyCode();
		}
	}
}
