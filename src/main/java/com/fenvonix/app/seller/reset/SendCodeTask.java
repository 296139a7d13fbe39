/*
 * Background half of sending a reset code. doInBackground posts to the code endpoint with the
 * login token and no form fields through a new HttpHelper. onPostExecute dismisses progress and
 * toasts the outcome.
 */
package com.fenvonix.app.seller.reset;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a verification code to the bound mobile; its msg is shown whatever
 * the code.
 */
class SendCodeTask extends AsyncTask<String, Void, String> {
	final PasswordResetActivity activity;

	SendCodeTask(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... blank) {
		// A missing token becomes the text "null" through concatenation.
		String url = ServerConfig.getServerUrl(activity) + "/business/code?token=" + SettingsPrefs.getString(activity, "key_login_token");
		try {
			return new HttpHelper(activity).post(url);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Null after a network or URI error, which onPostExecute answers with the long failure
		// toast.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.dismissProgress();
		KDLogger.log("PasswordReset SendCodeTask result = " + result);
		if (result == null) {
			activity.showLongToast(R.string.toast_sendCode_fail);
			return;
		}
		try {
			// A reply that is not JSON or lacks msg falls into the catch and shows the short
			// failure toast instead.
			activity.showToast(new JSONObject(result).getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast(R.string.toast_sendCode_fail);
		}
	}
}
