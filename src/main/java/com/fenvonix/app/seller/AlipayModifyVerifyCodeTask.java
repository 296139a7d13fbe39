/*
 * Requests a verification code for the logged-in account from the modify screen. requestVerifyCode
 * posts to the code endpoint through the activity's shared httpHelper, with only the token in the
 * URL. handleResult closes the progress dialog and shows either the server's msg or a failure
 * toast. The activity's httpHelper must be set before the task runs.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a verification code and shows the server's reply on the modify page.
 */
class AlipayModifyVerifyCodeTask extends AsyncTask<String, Void, String> {
	
	/** * 授权修改操作页面 * */
	private final AlipayModifyActivity activity;

	AlipayModifyVerifyCodeTask(AlipayModifyActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the response body, or null if the request throws, so onPostExecute can tell a
	 * network failure from a server reply.
	 */
	private String requestVerifyCode(String... params) {
		// The params are not read; the request needs only the token.
		String serverUrl = ServerConfig.getServerUrl(activity);
		String url = serverUrl + "/business/code?token="
				+ SettingsPrefs.getString(activity, "key_login_token");

		try {
			return activity.httpHelper.post(url);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	private void handleResult(String result) {
		super.onPostExecute(result);

		activity.dismissProgress();

		KDLogger.debug("GetVerifyCodeTask result = " + result);

		// A null result means the request failed. A body that is not JSON or has no "msg" also
		// falls back to the failure toast.
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				// The msg is shown whatever the reply's code is.
				activity.showToast(obj.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_sendCode_fail);
			}
		} else {
			// A null result gets a long toast, while a bad body gets a short one.
			activity.showLongToast(R.string.toast_sendCode_fail);
		}

	}

	@Override
	protected String doInBackground(String... params) {
		return requestVerifyCode(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

}
