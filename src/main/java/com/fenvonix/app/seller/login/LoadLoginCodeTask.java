/*
 * Fetches the login code that LoginTask later sends with the credentials, by posting isimg=1 to
 * /business/img. The returned string and the loadingCode and hasLoginCode flags are stored on
 * LoginActivity. When autoLogin is set, a received code leads straight back into login(); a null
 * result closes the progress dialog and shows a failure toast.
 */
package com.fenvonix.app.seller.login;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

class LoadLoginCodeTask extends AsyncTask {
	final LoginActivity activity;
	boolean autoLogin = false;

	public LoadLoginCodeTask(LoginActivity activity, boolean autoLogin) {
		super();
		this.activity = activity;
		this.autoLogin = autoLogin;
	}

	protected String loadCode(String... params) {
		// Set from the worker thread so that loadLoginCode can tell a fetch is still running and
		// cancel it before starting another.
		activity.loadingCode = true;
		String loginCodeUrl = ServerConfig.getServerUrl(activity)
				+ "/business/img";
		/* 如果登陆地址需要加key，在此加BasicNameValuePair */
		BasicNameValuePair identify = new BasicNameValuePair("isimg", "1");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(identify);
		try {
			return activity.httpClient.post(loginCodeUrl, nameValuePairs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Each of the three caught exceptions ends here, and handleResult treats null as a failed
		// fetch.
		return null;
	}

	/**
	 * After cancel(true) the framework calls onCancelled instead of onPostExecute, so the flags
	 * must be reset here.
	 */
	protected void handleCancel(String result) {
		super.onCancelled(result);
		activity.loadingCode = false;
		activity.hasLoginCode = false;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		KDLogger.log("devuser", "LoadLoginCodeTask result = " + result);
		activity.loadingCode = false;
		activity.loginCode = result;
		if (result != null) {
			activity.hasLoginCode = true;
			// login() now sees hasLoginCode set and goes on to LoginTask instead of fetching
			// another code.
			if (autoLogin)
				activity.login();
		} else {
			activity.hasLoginCode = false;
			activity.dismissProgress();
			activity.showLongToast(R.string.toast_login_fail);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadCode((String[]) params);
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
