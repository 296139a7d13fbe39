/*
 * Login screen with account and password fields, a remember-account box, a login button and a
 * scan-login button. Logging in takes two steps: LoadLoginCodeTask gets a code, then LoginTask
 * posts the credentials with it, and a success chains into InitDataTask. The three tasks share
 * state through this class's package-private fields: the flags, httpClient, loginCode and the
 * three JSON strings. LoginTask clears hasLoginCode, so each login attempt fetches a fresh code
 * first.
 */
package com.fenvonix.app.seller.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.AuthoriseLoginActivity;
import com.fenvonix.app.seller.BaseActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText etAccount;
	EditText etPassword;
	private CheckBox cbRemember;

	private Button btnLogin;
	/**
	 * True while a LoginTask is running; login() starts no second one while it is set.
	 */
	boolean loggingIn = false;
	// 每次需要登陆时，都应重行获取验证码
	boolean loadingCode = false;
	boolean hasLoginCode = false;
	String loginCode = null;

	private LoadLoginCodeTask loadCodeTask = null;
	HttpHelper httpClient = null;
	private Button btnScanLogin;
	/**
	 * Written by InitDataTask on its worker thread and read again in its onPostExecute.
	 */
	String menuTypeJson = null;
	String menuTasteJson = null;
	String discountJson = null;

	/******************* 异步任务区 ************************/
	/**
	 * 加载登录验证码，autoLogin 为 true 时加载完成后自动登录。
	 */
	private void loadLoginCode(boolean autoLogin) {
		// With no network, the progress dialog that login() may have opened is closed here.
		if(!CommonUtils.isNetworkAvailable(this)){
			showToast(getResources().getString(R.string.toast_network_error));
			dismissProgress();
		}else{
			if (loadCodeTask == null)
				loadCodeTask = new LoadLoginCodeTask(this, autoLogin);

			// 可能之前还在的加载，需要终止。
			if (loadingCode) {
				KDLogger.log("canceled = " + loadCodeTask.cancel(true));
				loadingCode = false;
			}

			// An AsyncTask instance can be executed only once, so a held task that has already run
			// throws here. The catch drops it and recurses, and the recursion builds a new task
			// that can run.
			try {
				loadCodeTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
			} catch (Exception e) {
				// 此方法只允许全局调用一次，而要取消当前的Task，并运行新Task，需要重新生成Task
				KDLogger.log("第二次获取验证码...");
				loadCodeTask = null;
				loadLoginCode(autoLogin);
			}
		}
	}

	private void restoreAccount() {
		if (SettingsPrefs.getBoolean(this, "key_is_remember_account")) {
			String username = SettingsPrefs.getString(this,
					"key_login_username");
			etAccount.setText(username);
			cbRemember.setChecked(true);
			etPassword.requestFocus();
		}
	}

	/**
	 * Each attempt first resets the saved authorised menu type and current user. Without a code it
	 * opens the progress dialog and fetches one with autoLogin, which calls back into this method.
	 * With a code it checks the trimmed fields and starts LoginTask, leaving the dialog open for
	 * LoginTask to close.
	 */
	final void login() {
		SettingsPrefs.putString(LoginActivity.this, "key_authorised_menutype", "");
		SettingsPrefs.putInt(LoginActivity.this, "key_current_user", 0);
		if(!CommonUtils.isNetworkAvailable(this)){
			showToast(getResources().getString(R.string.toast_network_error));
		}else{
			if (!hasLoginCode) {
				showProgress(R.string.message_logining);
				loadLoginCode(true);
			} else {
				showProgress(R.string.message_logining);
				if (!loggingIn) {
					if (etAccount.getText() == null
							|| etAccount.getText().toString().trim().length() == 0) {
						showToast(getResources().getString(R.string.toast_loginAccount_is_null));
						dismissProgress();
					} else if (etPassword.getText() == null
							|| etPassword.getText().toString().trim().length() == 0) {
						showToast(getResources().getString(R.string.toast_password_is_null));
						dismissProgress();
					} else {
						// 保存是否记住帐户。
						if (cbRemember.isChecked()) {
							SettingsPrefs.putBoolean(this,
									"key_is_remember_account", true);
						} else {
							SettingsPrefs.putBoolean(this,
									"key_is_remember_account", false);
						}
	
						// Passed to LoginTask as params[0].
						String login_url = ServerConfig.getServerUrl(this)
								+ "/business/login";
						new LoginTask(LoginActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { login_url });
					}
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		// Created before any task can run, since both LoadLoginCodeTask and LoginTask post through
		// this helper.
		httpClient = new HttpHelper(this);
		etAccount = (EditText) findViewById(R.id.login_et_account);
		etPassword = (EditText) findViewById(R.id.login_et_password);
		cbRemember = (CheckBox) findViewById(R.id.login_cb_accountRemember);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		btnScanLogin = (Button) findViewById(R.id.login_btn_loginByScanCode);
		restoreAccount();
	}

	/**
	 * 绑定事件监听器.
	 */
	protected void bindListeners() {
		btnLogin.setOnClickListener(this);
		btnScanLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_login) {
			login();
		}else if (v.getId() == R.id.login_btn_loginByScanCode) {
				// Scan login is opened only when a network is available.
				if(CommonUtils.isNetworkAvailable(this)){
					launchActivity(AuthoriseLoginActivity.class, true);
				}else{
					showToast(R.string.toast_network_error);
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		bindListeners();
	}
}
