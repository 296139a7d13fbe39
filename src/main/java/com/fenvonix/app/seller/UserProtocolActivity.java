/*
 * Static user-agreement screen whose only control is the back button, which closes it. onCreate
 * sets the layout before initViews looks up views in it.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**用户协议
 *
 */
public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;

	@Override
	protected void initViews() {
		// Only the top bar is looked up; everything else on screen comes from the layout itself.
		backButton = (ImageView) findViewById(R.id.commonTopBar_img_back);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.profile_userProtocol);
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
		setContentView(R.layout.activity_userprotocol);
		initViews();
		initListeners();
	}
}
