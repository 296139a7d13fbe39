/*
 * Runs one 派菜 request off the UI thread. doInBackground builds the serviceissue URL from the saved
 * login token and the two params, posts it with HttpHelper, and returns the raw reply or null on
 * failure. onPostExecute runs back on the UI thread: it dismisses the fragment's progress dialog,
 * toasts the outcome, and reloads page 1 on success.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts /order/serviceissue for one order. params[0] is the order code (oid) and params[1] is did.
 */
class BusinessDeliverOrderTask extends AsyncTask<String, Void, String> {
	/**
	 * The fragment is read on both threads: getActivity in the background, and its UI methods
	 * afterwards.
	 */
	final BusinessOrderFragment fragment;
	BusinessDeliverOrderTask(BusinessOrderFragment fm) {
		this.fragment = fm;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		// Without an attached activity there is no context for prefs or HTTP. After cancel(true),
		// onCancelled runs instead of onPostExecute.
		if (fragment.getActivity() == null) {
			cancel(true);
		} else {
			String token = SettingsPrefs.getString(fragment.getActivity(),
					"key_login_token");
			// For example, code "A12" and did "7" give …/order/serviceissue?token=…&oid=A12&did=7.
			String deliveryUrl = ServerConfig.getServerUrl(fragment.getActivity())+ "/order/serviceissue?token=" + token + "&oid="
					+ params[0] + "&did=" + params[1];
			// the login token is masked in the log
			KDLogger.info("deliveryOrderTaskUrl = " + deliveryUrl.replace("token=" + token, "token=***"));
			HttpHelper httpHelper = new HttpHelper(fragment.getActivity());

			// Any of these exceptions leaves result null, which onPostExecute reports with the
			// failure toast.
			try {
				result = httpHelper.post(deliveryUrl, null);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		KDLogger.info("deliveryOrderTaskUrl   result= " + result);
		// The progress dialog is dismissed before any outcome toast.
		fragment.dismissProgress();
		if (result == null) {
			fragment.showLongToast(R.string.toast_deliverying_fail);
		} else {
			try {
				JSONObject jObject = new JSONObject(result);
				// A reply missing code or msg throws JSONException. It then gets the failure toast
				// and no reload, even when code was 1.
				int code = jObject.getInt("code");
				// The server's msg is shown for every code. Only code 1 reloads the first page.
				fragment.showShortToast(jObject.getString("msg"));
				if (code == 1) {
					fragment.loadMode = 0;
					fragment.loadPage(1, fragment.pageSize);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				fragment.showShortToast(R.string.toast_deliverying_fail);
			}
		}
	}

}
