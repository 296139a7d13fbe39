/*
 * Base for the seller screens: every screen is fixed to portrait with no title bar. It offers
 * helpers for centred toasts, one reusable progress dialog, confirm and list dialogs, and starting
 * other screens with an optional Bundle and an option to finish the current one. Subclasses call
 * super.onCreate before their own setContentView, which keeps the title-bar request valid.
 */
package com.fenvonix.app.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

/**
 * 自定义原始Activity类，Activity的基础
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * One dialog per screen, created on the first showProgress call and reused after that;
	 * dismissProgress hides it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * @param resId
	 *            resource ID
	 */
	public void showToast(int resId) {
		showToast(getResources().getString(resId));
	}

	/**
	 * 启动一个新界面并返回结果
	 */
	public void launchActivityForResult(@SuppressWarnings("rawtypes") Class targetActivity, Bundle bundle, int requestCode) {
		// Extras are added only when a bundle is given; the result comes back through
		// onActivityResult with the same requestCode.
		Intent intent = new Intent(this, targetActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动一个新的界面
	 * 
	 * @param finishCurrent
	 *            是否finish当前Activity
	 */
	protected void launchActivity(@SuppressWarnings("rawtypes") Class targetActivity, Bundle bundle, boolean finishCurrent) {
		Intent intent = new Intent(this, targetActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
		// finish runs after startActivity, so the next screen is already requested when this one
		// closes; this lets a screen replace itself, as the login and cancel-list screens do.
		if (finishCurrent) {
			this.finish();
		}
	}

	/**
	 * 启动一个新的界面
	 * 
	 * @param finishCurrent
	 *            是否finish当前Activity
	 */
	public void launchActivity(@SuppressWarnings("rawtypes") Class targetActivity, boolean finishCurrent) {
		launchActivity(targetActivity, null, finishCurrent);
	}

	/**
	 * 显示Toast
	 */
	public void showToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		// Centres the toast instead of using the default position near the bottom.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * @param title
	 *            对话框标题
	 * @param msg
	 *            对话框主体
	 */
	public void showConfirmDialog(String title, String msg, String yesText, DialogInterface.OnClickListener OKListener, String noText, DialogInterface.OnClickListener cancleListener) {
		// Uses the Holo light dialog theme; a null title is skipped so only the message shows.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);

		if (title != null) {
			builder.setTitle(title);
		}

		builder.setMessage(msg).setPositiveButton(yesText, OKListener).setNegativeButton(noText, cancleListener).show();
	}

	/**
	 * 列表选择对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param items
	 *            列表项字符串数组
	 * @param OKListener
	 *            单击列表项后，对列表项处理函数
	 */
	protected void showListDialog(String title, String[] items, DialogInterface.OnClickListener OKListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}

		// A tap on an item calls OKListener with that item's index, and the list dialog closes.
		builder.setItems(items, OKListener).show();
	}

	/**
	 * @param resId
	 *            resource ID
	 */
	public void showLongToast(int resId) {
		showLongToast(getResources().getString(resId));
	}

	/**
	 * 显示Toast
	 */
	protected void showLongToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * 取消进度对话框
	 */
	public void dismissProgress() {
		// Does nothing if showProgress was never called or the dialog is already hidden.
		if (this.progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * @param resId
	 *            resource ID
	 */
	public void showProgress(int resId) {
		this.showProgress(getResources().getString(resId));
	}

	/**
	 * 显示进度对话框
	 */
	protected void showProgress(String message) {
		if (this.progressDialog == null) {
			progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		}

		// A call while the dialog is showing changes nothing, so the first message stays until the
		// dialog is dismissed.
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			// Not cancelable, so the back key cannot close it; it stays until dismissProgress
			// runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which subclasses call after this
		// super call returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Finds the screen's views; screens that have this step override it. */
	protected void initViews() {
	}

	/** Wires the screen's listeners; screens that have this step override it. */
	protected void initListeners() {
	}

}
