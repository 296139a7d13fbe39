/*
 * Shows the logged-in seller's profile and the entry points to wallet settings. initViews reads
 * the nickname, account name, bound mobile and picture name from SettingsPrefs, then loads the
 * avatar through ImageLoader using the round display options built in onCreate. bindListeners
 * makes the alipay, change-mobile, safe-password and security-settings rows open their edit
 * screens. Other rows, such as balance, bank card and the withdraw button, are only looked up.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

// 我的钱包，点击左上角的头像进入进入，显示用户的个人信息
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;// 返回图标
	private ImageView headPicView;// 头像
	private TextView nickNameView;// 名称
	private TextView securityLevelView;// 账号安全力度
	private TextView usernameView;// 快点账号
	private TextView balanceView;// 账户余额
	private TextView bankCardView;// 银行卡
	private TextView alipayView;// 支付宝
	private TextView realNameView;// 实名认证
	private TextView bindMobileView;// 手机号码
	private TextView changeMobileView;// 更改手机号码
	private TextView safePasswordView;// 安全密码
	private TextView securitySettingsView;// 安全设置
	private Button withdrawButton;// 钱包提现按钮按钮
	/**
	 * Built in onCreate before initViews, which passes it to displayImage for the avatar.
	 */
	private DisplayImageOptions displayOptions;

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
		headPicView = (ImageView) findViewById(R.id.myWallet_img_headPic);
		nickNameView = (TextView) findViewById(R.id.myWallet_tv_nickName);
		securityLevelView = (TextView) findViewById(R.id.myWallet_tv_securityLevel);
		usernameView = (TextView) findViewById(R.id.myWallet_tv_username);
		balanceView = (TextView) findViewById(R.id.myWallet_tv_accountBalance);
		bankCardView = (TextView) findViewById(R.id.myWallet_tv_bankCard);
		alipayView = (TextView) findViewById(R.id.myWallet_tv_alipay);
		realNameView = (TextView) findViewById(R.id.myWallet_tv_realNameAuthentication);
		bindMobileView = (TextView) findViewById(R.id.myWallet_tv_bindMobile);
		changeMobileView = (TextView) findViewById(R.id.myWallet_tv_changeBindMobile);
		safePasswordView = (TextView) findViewById(R.id.myWallet_tv_safePassword);
		securitySettingsView = (TextView) findViewById(R.id.myWallet_tv_securitySettings);
		withdrawButton = (Button) findViewById(R.id.myWallet_btn_withdrawals);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(getResources().getString
				(R.string.myWallet));
		nickNameView.setText("昵称："
				+ SettingsPrefs.getString(this, "key_login_rolename"));
		usernameView.setText("快点账号："
				+ SettingsPrefs.getString(this, "key_login_username"));
		bindMobileView.setText(SettingsPrefs.getString(this,
				"key_login_mobile"));
		//加载头像
		String picName = SettingsPrefs.getString(this, "key_login_pic");
		String loadUrl="";
		// The literal string "null" marks a missing picture and selects a local drawable. Any
		// other value is fetched from the configured server; for example, picName "a.png" gives
		// the server URL plus "/images/a.png".
		if ("null".equals(picName)) {
			loadUrl="drawable://" + R.drawable.tab_me_on;
		} else {
			loadUrl = ServerConfig.getServerUrl(this) + "/images/"
					+ picName;
		}
		// Universal Image Loader's singleton must already have been initialised with a
		// configuration. These options make it cache the avatar both in memory and on disk.
		ImageLoader.getInstance().displayImage(loadUrl, headPicView,displayOptions);
	}

	protected void bindListeners() {
		// The back icon uses its own listener object, so onClick never receives the back icon's
		// id.
		backImage.setOnClickListener(new WalletCloseClickListener(this));
		alipayView.setOnClickListener(this);
		changeMobileView.setOnClickListener(this);
		safePasswordView.setOnClickListener(this);
		securitySettingsView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myWallet_tv_alipay) {
			launchActivity(AlipayModifyActivity.class, false);
		} else if (v.getId() == R.id.myWallet_tv_changeBindMobile) {
			launchActivity(MobileChangeActivity.class, false);
		} else if (v.getId() == R.id.myWallet_tv_safePassword) {
			launchActivity(PasswordModifyActivity.class, false);
		} else if (v.getId() == R.id.myWallet_tv_securitySettings) {
			launchActivity(SecurityQuestionModifyActivity.class, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		//初始化图片加载配置
		displayOptions=new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200))//像素
				.build();
		// initViews runs only after displayOptions is built because it uses them for the avatar;
		// the RoundedBitmapDisplayer rounds the corners with a 200-pixel radius.
		initViews();
		bindListeners();
	}
}
