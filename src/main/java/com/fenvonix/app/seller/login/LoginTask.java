/*
 * Logs in by posting the username, password, login code and stored cid to the URL given as the
 * first parameter. A code 1 reply has its profile fields from ret stored in SettingsPrefs, then
 * InitDataTask starts and the loading dialog is shown. A null reply or a JSON error gives the
 * generic failure toast; any other code shows the server's msg.
 */
package com.fenvonix.app.seller.login;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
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

class LoginTask extends AsyncTask {
	final LoginActivity activity;
	
	LoginTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	protected String doLogin(String... params) {
		activity.loggingIn = true;
		// The code is spent even if this attempt fails, so the next login() fetches a new one.
		activity.hasLoginCode = false;

		// Read on the worker thread; login() has already rejected blank values.
		String accountName = activity.etAccount.getText().toString().trim();
		String password = activity.etPassword.getText().toString().trim();

		BasicNameValuePair usernamePair = new BasicNameValuePair("username",
				accountName);
		BasicNameValuePair passwordPair = new BasicNameValuePair("password",
				password);
		BasicNameValuePair codePair = new BasicNameValuePair("code",
				activity.loginCode);
		String cid = SettingsPrefs.getString(activity,
				"key_login_cid");
		BasicNameValuePair cidPair = new BasicNameValuePair("cid", cid);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(usernamePair);
		nameValuePairs.add(passwordPair);
		nameValuePairs.add(codePair);
		nameValuePairs.add(cidPair);
		try {
			return activity.httpClient.post(params[0], nameValuePairs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Any of the three caught exceptions gives null, which handleResult reports as a failed
		// login.
		return null;
	}

	/**
	 * A cancelled login resets only loggingIn; hasLoginCode stays false.
	 */
	protected void handleCancel(String result) {
		super.onCancelled(result);
		activity.loggingIn = false;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// Closed first so that every failure path leaves no dialog; a success opens a new one
		// after starting InitDataTask.
		activity.dismissProgress();
		// 返回内容含 token，日志中只记录是否有返回
		KDLogger.log("devuser", "LoginTask result received = " + (result != null));
		activity.loggingIn = false;
		if (result == null) {
			activity.showToast(activity.getResources().getString(R.string.toast_login_fail));
		} else {
			try {
				JSONObject jObject = new JSONObject(result);
				if (jObject.getInt("code") == 1) {
					// ret is read as a string and parsed again, so both a nested object and a
					// string holding JSON are accepted.
					String ret = jObject.getString("ret");
					JSONObject jRet = new JSONObject(ret);

					// A missing key throws partway through, so the keys before it are saved, the
					// later ones are not, and InitDataTask is not started.
					SettingsPrefs.putString(activity,
							"key_login_token", jRet.getString("token"));
					SettingsPrefs.putString(activity,
							"key_login_username", jRet.getString("username"));
					SettingsPrefs.putString(activity,
							"key_login_rolename", jRet.getString("rolename"));
					SettingsPrefs.putString(activity,
							"key_login_address", jRet.getString("address"));
					SettingsPrefs
							.putString(activity, "key_login_email",
									jRet.getString("email"));
					SettingsPrefs.putString(activity,
							"key_login_mobile", jRet.getString("mobile"));
					SettingsPrefs
							.putString(activity, "key_login_pic",
									jRet.getString("pic"));
					SettingsPrefs.putString(activity,
							"key_averagecost", jRet.getString("consumptionpercapita"));
					SettingsPrefs.putString(activity,
							"key_specialised", jRet.getString("specialised"));
					SettingsPrefs.putString(activity, "key_logo",
							jRet.getString("logo"));
					SettingsPrefs.putString(activity,
							"key_bankCode", jRet.getString("bankcode"));
					SettingsPrefs.putInt(activity,
							"key_login_id", jRet.getInt("id"));
					// A JSON null comes back from getString as "null", and then the previous
					// key_cuisines value is kept; a number such as 3 is stored as 3.
					if(!"null".equals(jRet.getString("cuisines")))
						SettingsPrefs.putInt(activity, "key_cuisines", jRet.getInt("cuisines"));
					// InitDataTask reads the key_login_token value saved above.
					new InitDataTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
					activity.showProgress(R.string.message_loadingInitData);
				} else {
					activity.showToast(jObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(activity.getResources().getString(R.string.toast_login_fail));
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doLogin((String[])params);
	}

	@Override
	protected void onCancelled(Object result) {
		handleCancel((String) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
