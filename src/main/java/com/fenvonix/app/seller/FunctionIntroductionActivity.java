/*
 * Shows the function introduction layout under a common top bar whose title is set in initViews;
 * the back arrow is the only control wired, and it just closes the screen.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FunctionIntroductionActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backView;
	private TextView titleView;
	protected void initViews() {
		backView = (ImageView) findViewById(R.id.commonTopBar_img_back);
		titleView = (TextView) findViewById(R.id.commonTopBar_tv_title);
		titleView.setText(R.string.functionIntroduction);
	}
	protected void bindListeners() {
		backView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.commonTopBar_img_back){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.activity_functionintroduction);
		initViews();
		bindListeners();
	}

}
