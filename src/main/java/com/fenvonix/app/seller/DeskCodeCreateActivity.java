/*
 * Builds a table QR code from a desk number, desk type and service cost, saves the image and a
 * local record, then opens the desk code list. onClick checks that the number is not blank and is
 * not already stored, using DeskCodeDao.findByCode. It then builds the order URL from the server
 * address and the stored login id and passes it to saveDeskCode. The DAO is created in onCreate
 * before the views are wired, so every click path can use it.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvonix.app.db.DeskCodeDao;
import com.fenvonix.app.model.DishItem;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.QrCodeUtils;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.File;

/**
 * 生成一个桌码页面
 *
 */
public class DeskCodeCreateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private EditText deskNoEdit;
	private Spinner deskNoTypeSpinner;
	private EditText serviceCostEdit;
	private Button generateButton;
	private TextView opView;
	/**
	 * Null until onCreate creates it; the click handlers depend on that having happened first.
	 */
	DeskCodeDao deskCodeDao = null;

	private void saveDeskCode(String deskCodeUrl) {
		KDLogger.log("deskCodeUrl = " + deskCodeUrl);
		// 保存二维码到本地
		String photoDir = CommonUtils.getPhotoDirectory(this);
		// mkdir creates only the last level, so the photo directory itself must already exist.
		File deskCodeDir = new File(photoDir + "/deskCode");
		if (!deskCodeDir.exists()) {
			deskCodeDir.mkdir();
		}
		String deskCodeImagePath = QrCodeUtils.createQrCode(this, deskCodeUrl, deskCodeDir.getPath());
		KDLogger.log("deskCodeImagePath = " + deskCodeImagePath);
		// The desk code is stored as a DishItem: dishName holds the desk number, quantity the desk
		// type value, remark the QR image path, and price the service cost.
		DishItem item = new DishItem();
		item.dishName = deskNoEdit.getText().toString().trim();
		item.quantity = getResources().getIntArray(R.array.desknotype_values)[deskNoTypeSpinner.getSelectedItemPosition()];
		item.remark = deskCodeImagePath;
		// A blank cost is stored as 0.00; any other text goes to Double.parseDouble, which throws
		// NumberFormatException if the text is not a number.
		if (serviceCostEdit.getText().toString().trim().length() == 0) {
			item.price = 0.00;
		} else {
			item.price = Double.parseDouble(serviceCostEdit.getText().toString().trim());
		}
		deskCodeDao.insert(item);
		launchActivity(DeskCodeListActivity.class, false);
	}

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		deskNoEdit = (EditText) findViewById(R.id.deskcodeCreate_et_deskNo);
		deskNoTypeSpinner = (Spinner) findViewById(R.id.deskcodeCreate_spinner_deskNoType);
		serviceCostEdit = (EditText) findViewById(R.id.deskcodeCreate_et_serviceCost);
		generateButton = (Button) findViewById(R.id.deskcodeCreate_btn_generate);
		opView = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opView.setText(getResources().getString(R.string.lookDeskCode));
		TextView titleView = (TextView) findViewById(R.id.threeViewtTopBar_tv_title);
		titleView.setText(getResources().getString(R.string.deskcodecreate));
	}

	protected void bindListeners() {
		generateButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		opView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.deskcodeCreate_btn_generate) {
			if (deskNoEdit.getText() == null || deskNoEdit.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(R.string.toast_deskNo_isNull));
			} else if (deskCodeDao.findByCode(deskNoEdit.getText().toString().trim()) != null) {
				showToast(getResources().getString(R.string.toast_deskNo_isExist));
			} else {
				int type = 0;
				// With no spinner selection, the URL carries type 0.
				if (deskNoTypeSpinner.getSelectedItemPosition() != -1) {
					type = getResources()
					        .getIntArray(R.array.desknotype_values)[deskNoTypeSpinner.getSelectedItemPosition()];
				}
				int loginId = SettingsPrefs.getInt(this, "key_login_id");
				// Example: login id 12, desk A3, type 1 and cost 5 give the server URL followed by
				// ?bid=12&deskno=A3&deskNoType=1&serviceCost=5.
				String deskCodeUrl = ServerConfig.getServerUrl(this)
				        + "?bid=" + loginId
				        + "&deskno=" + deskNoEdit.getText().toString().trim()
				        + "&" + "deskNoType=" + type
				        + "&" + "serviceCost=" + serviceCostEdit.getText().toString().trim();
				saveDeskCode(deskCodeUrl);
			}
		} else if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
			launchActivity(DeskCodeListActivity.class, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deskcodecreate);
		deskCodeDao = new DeskCodeDao(this);
		initViews();
		bindListeners();
	}
}
