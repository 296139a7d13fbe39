/*
 * User centre showing the nickname, username and head picture from SettingsPrefs, with rows that
 * open the profile detail, settings, discount, statistics and desk-code screens. onCreate builds
 * displayOptions and then calls initViews and bindListeners, but leaves the views empty. onResume
 * fills them every time the screen returns, so edits made in the screens it opens appear without a
 * restart.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 我的：用户中心，点击首页左上角头像进入
 */
public class UserInfoMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private ImageView headPicView;
	private TextView nickNameView;
	private TextView usernameView;
	/**
	 * Memory and disk caching mean a head picture already fetched is not downloaded again on each
	 * resume.
	 */
	private DisplayImageOptions displayOptions;

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.profile_userInfoMain);
		headPicView = (ImageView) findViewById(R.id.userInfoMain_img_headPic);
		nickNameView = (TextView) findViewById(R.id.userInfoMain_tv_nickName);
		usernameView = (TextView) findViewById(R.id.userInfoMain_tv_username);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		// Rows are bound by id without a field, because only their click matters.
		findViewById(R.id.userInfoMain_layout_userInfo).setOnClickListener(this);
		findViewById(R.id.userInfoMain_layout_settings).setOnClickListener(this);
		findViewById(R.id.userInfoMain_layout_discount).setOnClickListener(this);
		findViewById(R.id.userInfoMain_layout_statistics).setOnClickListener(this);
		findViewById(R.id.userInfoMain_layout_deskCode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen; every other row opens its screen on top of this one through
		// launchActivity.
		if (v.getId() == R.id.commonTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.userInfoMain_layout_userInfo) {
			launchActivity(UserInfoDetailActivity.class, false);
		} else if (v.getId() == R.id.userInfoMain_layout_settings) {
			launchActivity(KDSettingsActivity.class, false);
		} else if (v.getId() == R.id.userInfoMain_layout_discount) {
			launchActivity(MyDiscountIndexActivity.class, false);
		} else if (v.getId() == R.id.userInfoMain_layout_statistics) {
			launchActivity(OrderStatisticsIndexActivity.class, false);
		} else if (v.getId() == R.id.userInfoMain_layout_deskCode) {
			launchActivity(DeskCodeCreateActivity.class, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_main);
		// Must exist before onResume, which passes it to ImageLoader; the 200 radius rounds the
		// picture.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every return, so a name or picture changed in the profile screens shows here.
		nickNameView.setText(SettingsPrefs.getString(this, "key_login_rolename"));
		usernameView.setText(SettingsPrefs.getString(this, "key_login_username"));
		String headFileName = SettingsPrefs.getString(this, "key_login_pic");
		// The text "null" counts as no picture and shows the bundled drawable; any other name is
		// loaded from the server's /images/ path.
		if (headFileName == null || "null".equals(headFileName)) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tab_me_on, headPicView, displayOptions);
		} else {
			ImageLoader.getInstance().displayImage(ServerConfig.getServerUrl(this) + "/images/" + headFileName, headPicView, displayOptions);
		}
	}
}
