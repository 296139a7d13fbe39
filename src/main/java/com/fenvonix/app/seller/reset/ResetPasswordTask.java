/*
 * Background half of the password reset. doInBackground posts the trimmed new password and code
 * with the login token in the query. onPostExecute on the UI thread dismisses progress and reports
 * the result.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the new password and the code to changepass, without the old password. The screen
 * closes only on code 1.
 */
class ResetPasswordTask extends AsyncTask<String, Void, String> {
	final PasswordResetActivity activity;

	ResetPasswordTask(PasswordResetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... blank) {
		// Concatenation turns a missing token into the text "null" in the query.
		String url = ServerConfig.getServerUrl(activity) + "/business/changepass?token=" + SettingsPrefs.getString(activity, "key_login_token");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The EditTexts are read on the worker thread, so the text present when the task runs is
		// what gets sent.
		params.add(new BasicNameValuePair("newpass", activity.newPasswordEdit.getText().toString().trim()));
		params.add(new BasicNameValuePair("code", activity.verifyCodeEdit.getText().toString().trim()));
		try {
			return new HttpHelper(activity).post(url, params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException or a URISyntaxException, and the null result gets the
		// long failure toast.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.dismissProgress();
		KDLogger.log("PasswordReset ResetPasswordTask result = " + result);
		if (result == null) {
			activity.showLongToast(R.string.toast_modifyPassword_fail);
			return;
		}
		try {
			JSONObject jsonResult = new JSONObject(result);
			// msg is shown before code is read, so a reply with msg but no code shows that message
			// and then the short failure toast from the catch.
			activity.showToast(jsonResult.getString("msg"));
			if (jsonResult.getInt("code") == 1) {
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast(R.string.toast_modifyPassword_fail);
		}
	}
}
