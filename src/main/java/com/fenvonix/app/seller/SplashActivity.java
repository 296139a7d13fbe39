/*
 * Shows the splash layout and initializes the push SDK, then after a delay runs LoginRedirectTask
 * through a Handler created on the main thread. onDestroy cancels the pending run.
 */
package com.fenvonix.app.seller;

import android.os.Bundle;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.SettingsPrefs;

/**启动Activity
 *
 */
public class SplashActivity extends BaseActivity {
   
	private Handler handler = new Handler();
	
	/**延迟跳转到指定页面
	 * @param delayed 延迟跳
	 */
	private void navigateAfterDelay(long delayed) {
		handler.postDelayed(new LoginRedirectTask(this), delayed);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// The first launch with a network waits 6000 ms and sets key_is_app_init. Later launches,
		// and any launch without a network, wait 2000 ms, so an offline first launch leaves the
		// longer wait for a later online launch.
		if(SettingsPrefs.getBoolean(this, "key_is_app_init") || ! CommonUtils.isNetworkAvailable(this)) {	
			navigateAfterDelay(2*1000);
		} else {
			navigateAfterDelay(6*1000);
			SettingsPrefs.putBoolean(this, "key_is_app_init", true);
		}
	}

	@Override
	protected void onDestroy() {
		// A screen left before the delay ends opens nothing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	

}
