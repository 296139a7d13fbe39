/*
 * Hub screen for the seller's discount settings. Each tap either closes the screen or opens the
 * all-discounts list, the type discount screen or the over-amount discount screen; the add button
 * is wired up but does nothing.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// 我的优惠活动
public class MyDiscountIndexActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImage;//返回图标
	private Button addDiscountButton;//添加优惠活动按钮
	private RelativeLayout showAllLayout;//查看所有优惠活动布局
	private Button typeDiscountButton;//买单减增设置按钮
	private Button overDiscountButton;//满额优惠设置按钮

	/**
	 * Every view used by bindListeners is looked up here, which is why onCreate calls initViews
	 * first.
	 */
	protected void initViews() {
		backImage=(ImageView) findViewById(R.id.mydiscount_img_back);
		((TextView) findViewById(R.id.mydiscount_tv_title)).setText(getResources().getString
				(R.string.test_myDiscount));
		addDiscountButton=(Button) findViewById(R.id.mydiscount_topBar_addDiscount);
		showAllLayout=(RelativeLayout) findViewById(R.id.mydiscount_layout_showAllDiscount);
		typeDiscountButton=(Button) findViewById(R.id.mydiscount_btn_discountWhenType);
		overDiscountButton=(Button) findViewById(R.id.mydiscount_btn_discountWhenOver);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		addDiscountButton.setOnClickListener(this);
		showAllLayout.setOnClickListener(this);
		typeDiscountButton.setOnClickListener(this);
		overDiscountButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscount);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		// All five bound views share this one listener, and the action is chosen by comparing the
		// clicked view's id.
		if(view.getId()==R.id.mydiscount_img_back){
			MyDiscountIndexActivity.this.finish();
		}else if(view.getId()==R.id.mydiscount_topBar_addDiscount){
			// 点击添加优惠活动按钮时不做处理
		}else if(view.getId()==R.id.mydiscount_layout_showAllDiscount){
			launchActivity(MyDiscountListActivity.class, false);
		}else if(view.getId()==R.id.mydiscount_btn_discountWhenType){
			launchActivity(TypeDiscountActivity.class, false);
		}else if(view.getId()==R.id.mydiscount_btn_discountWhenOver){
			launchActivity(OverDiscountActivity.class, false);
		}
	}
}
