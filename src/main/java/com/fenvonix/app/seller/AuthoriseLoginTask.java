/*
 * Sends an authorisation request for AuthoriseReqActivity and reports the outcome. doInBackground
 * posts tid, cid and the login token to /business/authorise through the activity's requestHelper.
 * onPostExecute then dismisses the progress dialog, shows the result and closes the screen.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class AuthoriseLoginTask extends AsyncTask<String, Void, String> {
	
	/** * 请求授权的页面 * */
	private final AuthoriseReqActivity activity;

	AuthoriseLoginTask(AuthoriseReqActivity activity) {
		this.activity = activity;
	}

	/**
	 * The args are not used; every input comes from the activity's menuTypeId and cId and from the
	 * stored token. Network and URI errors are printed and give null.
	 */
	private String requestAuthorise(String... params) {
		String serverUrl = ServerConfig.getServerUrl(activity);
		String url = serverUrl + "/business/authorise";
		String token = SettingsPrefs
				.getString(activity, "key_login_token");

		NameValuePair tidPair = new BasicNameValuePair("tid",
				activity.menuTypeId);

		KDLogger.debug("tid = " + activity.menuTypeId);

		NameValuePair cidPair = new BasicNameValuePair("cid", activity.cId);
		NameValuePair tokenPair = new BasicNameValuePair("token", token);

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(tidPair);
		valuePairs.add(cidPair);
		valuePairs.add(tokenPair);

		try {
			return activity.requestHelper.post(url, valuePairs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A null or unparseable reply shows the fail toast and leaves the screen open; any parsed
	 * reply, whether success or a server message, finishes the activity.
	 */
	private void handleResult(String result) {
		super.onPostExecute(result);

		KDLogger.debug("loginByCode result : " + result);

		activity.dismissProgress();
		if (result == null) {
			activity.showToast(R.string.toast_authoriselogin_fail);
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// Code 1 counts as success; any other code shows the server's msg text instead.
				if (obj.getInt("code") == 1) {
					activity.showLongToast(R.string.toast_authoriselogin_success);
				} else {
					activity.showLongToast(obj.getString("msg"));
				}
				activity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_authoriselogin_fail);
			}
		}
	}

	@Override
	protected String doInBackground(String... args) {
		return requestAuthorise(args);
	}

	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
