/*
 * Reads the values passed in the intent and starts an authorise request straight from onCreate. A
 * progress dialog stays up while AuthoriseLoginTask runs on the thread pool, and the task is kept
 * so onDestroy can cancel it.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.os.Bundle;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.CommonUtils;

/**
 * 请求授权
 * 
 */
public class AuthoriseReqActivity extends BaseActivity {

	/**
	 * Package-private, so other classes in this package can read these values.
	 */
	String cId;
	String menuTypeId;
	private int authoriseType;
	HttpHelper requestHelper = null;
	private AuthoriseLoginTask authoriseTask = null; // 请求授权Task

	/**
	 * 开始请求授权
	 */
	private void startAuthorise() {
		// Without a network only a toast appears and no task starts, so no progress dialog is left
		// open.
		if (!CommonUtils.isNetworkAvailable(this)) { // 无网络
			showToast(getResources().getString(R.string.toast_network_error));
		} else {
			showProgress(R.string.message_authorising);
			authoriseTask = new AuthoriseLoginTask(this);
			authoriseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	protected void initHelper() {
		requestHelper = new HttpHelper(this);
	}

	protected void bindListeners() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorisereq);

		// Expects extras holding cId, menuTypeId and authoriseType; getExtras returns null when
		// the intent has none, and the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		cId = bundle.getString("cId");
		menuTypeId = bundle.getString("menuTypeId");
		authoriseType = bundle.getInt("authoriseType");

		initHelper();
		bindListeners();

		startAuthorise();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (authoriseTask != null) {
			// cancel(true) lets the running task's thread be interrupted; clearing the field drops
			// the reference.
			authoriseTask.cancel(true);
			authoriseTask = null;
		}
	}

}
