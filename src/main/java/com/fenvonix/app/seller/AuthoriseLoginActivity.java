/*
 * Shows a QR code built from the login cId stored in settings and returns to the login screen on
 * the back icon or the back key. generateQrCode runs after initViews because it draws into
 * qrImage, and onDestroy releases the bitmap it created.
 */
package com.fenvonix.app.seller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.seller.login.LoginActivity;
import com.fenvonix.app.utils.QrCodeUtils;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码授权登录
 * 
 */
public class AuthoriseLoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private ImageView qrImage;
	/**
	 * Set only when the code is generated; it stays null if building the JSON fails, and onDestroy
	 * then skips recycling.
	 */
	private Bitmap qrBitmap;

	/**
	 * 生成cId二维码
	 */
	private void generateQrCode() {
		JSONObject json = new JSONObject();
		try {
			// The QR content is a one-field JSON object whose cId is the stored key_login_cid
			// value.
			json.put("cId", SettingsPrefs.getString(this, "key_login_cid"));
			qrBitmap = QrCodeUtils.createQrCode(json.toString());
			qrImage.setImageBitmap(qrBitmap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.loginByScanCode);
		qrImage = (ImageView) findViewById(R.id.authoriseInfo_img_content);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commonTopBar_img_back) {
			launchActivity(LoginActivity.class, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authoriseinfo);
		initViews();
		bindListeners();

		generateQrCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the bitmap from the view before recycling it, so the view no longer points at a
		// recycled bitmap.
		qrImage.setImageBitmap(null);
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
	}

	/**
	 * 监听返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens the login screen and finishes this one, the same as the back icon; the method
			// returns false for every key.
			launchActivity(LoginActivity.class, true);
		}
		return false;
	}

}
