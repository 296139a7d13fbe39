/*
 * Shows a screen titled with the system-notification string whose only control, the back arrow,
 * closes it. onCreate sets the layout before initViews looks up the views and initListeners
 * attaches the click handler.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**系统通知
 *
 */
public class SystemNotificationActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	
	
	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.systemNotification);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.commonTopBar_img_back) {
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemnotification);
		initViews();
		initListeners();	
	}
	

}
