/*
 * Shows all of the seller's discounts under two tabs. Tapping a radio button swaps an
 * OverDiscountFragment or a TypeDiscountFragment into the content container. currentTab remembers
 * which tab is shown, so tapping the active tab again leaves its fragment in place.
 */
package com.fenvonix.app.seller;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvonix.app.order.OverDiscountFragment;
import com.fenvonix.app.order.TypeDiscountFragment;

// 我的全部优惠
public class MyDiscountListActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImage;//返回图标
	private RadioButton typeRadio;//买单时点
	private RadioButton overRadio;//满额优惠
	/**
	 * Starts at Integer.MAX_VALUE, which matches neither 0 nor 1, so the first click on either tab
	 * always loads that tab's fragment.
	 */
	private int currentTab=Integer.MAX_VALUE;//当前选中的顶部导航菜单项,0:类型优惠，1满额优惠

	protected void initViews() {
		backImage=(ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.myDiscount);
		typeRadio=(RadioButton) findViewById(R.id.myDiscountList_radio_discountWhenType);
		overRadio=(RadioButton) findViewById(R.id.myDiscountList_radio_discountWhenOver);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		typeRadio.setOnClickListener(this);
		overRadio.setOnClickListener(this);
		// Simulated after the listeners are attached so that the type tab opens by default.
		// currentTab MAX_VALUE is not 0, so it becomes 0 and a TypeDiscountFragment is placed in
		// the container.
		typeRadio.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscountlist);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		//返回
		if(view.getId()==R.id.commonTopBar_img_back){
			MyDiscountListActivity.this.finish();
		}else if(view.getId()==R.id.myDiscountList_radio_discountWhenOver){//满额优惠
			if(currentTab!=1){
				currentTab=1;
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				// replace removes whatever fragment the container holds. The transaction is not
				// added to the back stack, so Back closes the activity instead of returning to the
				// previous tab.
				transaction.replace(R.id.myDiscountList_layout_content,new OverDiscountFragment());
				transaction.commit();
			}
		}else if(view.getId()==R.id.myDiscountList_radio_discountWhenType){//买单优惠
			if(currentTab!=0){
				currentTab=0;
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				transaction.replace(R.id.myDiscountList_layout_content,new TypeDiscountFragment());
				transaction.commit();
			}
		}
	}
}
