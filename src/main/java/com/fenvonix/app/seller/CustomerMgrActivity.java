/*
 * Hosts the order screens for user roles read from "key_current_user": 1 is kitchen, 2 is waiter,
 * 0 is merchant, and other values show the back arrow and the generic title. Radio tabs swap
 * fragments into customMgr_layout_content, and the top-right text view acts as a link whose label
 * follows the tab. onCreate must obtain the fragment manager before bindListeners, because
 * bindListeners clicks the new-order tab to load the first fragment. It then starts
 * ForegroundService, which only the double-back exit for kitchen and waiter users stops.
 */
package com.fenvonix.app.seller;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvonix.app.order.BusinessOrderFragment;
import com.fenvonix.app.order.CancelRequestFragment;
import com.fenvonix.app.order.KitchenOrderFragment;
import com.fenvonix.app.order.WaiterServerFragment;
import com.fenvonix.app.service.ForegroundService;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.SettingsPrefs;

public class CustomerMgrActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private RadioButton newOrderRadio;
	private RadioButton reservedOrderRadio;
	private RadioButton cancelInfoRadio;
	private TextView finishedTextView;
	private TextView titleView;
	private FragmentManager fragmentManager;
	/**
	 * Starts at a value that no view id matches, so the first click on the new-order tab always
	 * loads its fragment instead of being skipped as a repeat.
	 */
	private int currentTabId = Integer.MAX_VALUE;
	private int userRole;
	/**
	 * Set by the first back press of a kitchen or waiter user; a second press while it is true
	 * stops the service and closes the screen.
	 */
	boolean backPressed = false;
	private Handler hideTipHandler = new CustomerMgrHandler(this);

	private void startKeepAliveService() {
		Intent intent = new Intent(this, ForegroundService.class);
		startService(intent);
	}

	private void stopKeepAliveService() {
		Intent intent = new Intent(this, ForegroundService.class);
		stopService(intent);
	}

	protected void initViews() {
		backView = (ImageView) findViewById(R.id.customMgr_img_back);
		newOrderRadio = (RadioButton) findViewById(R.id.customMgr_radio_newOrder);
		reservedOrderRadio = (RadioButton) findViewById(R.id.customMgr_radio_reservedOrder);
		cancelInfoRadio = (RadioButton) findViewById(R.id.customMgr_radio_orderCancelInfo);
		finishedTextView = (TextView) findViewById(R.id.customMgr_tv_finished);
		titleView = (TextView) findViewById(R.id.customMgr_tv_title);
		userRole = SettingsPrefs.getInt(CustomerMgrActivity.this, "key_current_user");
		// Kitchen and waiter users get no back arrow, so their only way out is the double back
		// press in onKeyDown.
		if(userRole == 1) {
			backView.setVisibility(View.GONE);
			titleView.setText("后厨端");
		} else if(userRole == 2) {
			backView.setVisibility(View.GONE);
			titleView.setText("服务员端");
		} else {
			backView.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getString(R.string.customerMgr));
		}
	}

	protected void bindListeners() {
		newOrderRadio.setOnClickListener(this);
		reservedOrderRadio.setOnClickListener(this);
		cancelInfoRadio.setOnClickListener(this);
		finishedTextView.setOnClickListener(this);
		backView.setOnClickListener(this);
		// Must come after the listener is set, or the click would not reach onClick and no
		// fragment would load.
		newOrderRadio.performClick();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.customMgr_radio_newOrder) {
			// Clicking the active tab again does nothing, so its fragment is not rebuilt.
			if(currentTabId != R.id.customMgr_radio_newOrder) {
				currentTabId = R.id.customMgr_radio_newOrder;
				FragmentTransaction ft = fragmentManager.beginTransaction();
				finishedTextView.setText("已完成订单");
				if(userRole == 2) {
					titleView.setText("服务端");
					ft.replace(R.id.customMgr_layout_content, new WaiterServerFragment());
				} else if(userRole == 1) {
					titleView.setText("后厨端");
					ft.replace(R.id.customMgr_layout_content, new KitchenOrderFragment());
				} else if(userRole == 0) {
					titleView.setText("商家端");
					KDLogger.log("商家查看订单");
					ft.replace(R.id.customMgr_layout_content, new BusinessOrderFragment());
				}
				ft.commit();
			}
		} else if(v.getId() == R.id.customMgr_radio_reservedOrder) {
			// 预订订单页点击不做处理
		} else if(v.getId() == R.id.customMgr_radio_orderCancelInfo) {
			if(currentTabId != R.id.customMgr_radio_orderCancelInfo) {
				currentTabId = R.id.customMgr_radio_orderCancelInfo;
				titleView.setText("撤单信息");
				finishedTextView.setText("已完成撤单");
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.customMgr_layout_content, new CancelRequestFragment());
				ft.commit();
			}
		} else if(v.getId() == R.id.customMgr_img_back) {
			finish();
		} else if(v.getId() == R.id.customMgr_tv_finished) {
			// The label is the only record of which list to open: the cancel tab sets it to the
			// completed-cancellations text and the new-order tab sets it to the completed-orders
			// text.
			if("已完成撤单".equalsIgnoreCase(finishedTextView.getText().toString().trim())) {
				launchActivity(CancelOrderAgreedActivity.class, false);
			} else {
				launchActivity(FinishedOrderActivity.class, false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custommgr);
		fragmentManager = getFragmentManager();
		initViews();
		bindListeners();
		startKeepAliveService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK && (userRole == 1 || userRole == 2)) {
			if(!backPressed) {
				showToast("再按一次返回键退出");
				backPressed = true;
				// hideTipHandler receives message 222 after 2000 ms; the press returns true, so
				// the activity stays open.
				hideTipHandler.sendEmptyMessageDelayed(222, 2000);
			} else {
				stopKeepAliveService();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
