/*
 * Marks one dish of an order as served and then updates the kitchen order screen. doInBackground
 * passes the String[] params to sendMakeOrder, which puts the token, order code and dish id into
 * the URL and posts it with no body. onPostExecute passes the response string, or null, to
 * handleMakeResult on the UI thread. Both steps go through the owning fragment's activity,
 * loadMode, pageSize and progress dialog.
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
 * Marks one dish of an order as served and reloads page 1 on success. Params are {orderCode,
 * dishId}.
 */
class KitchenMakeOrderTask extends AsyncTask {

	/**
	 * The owning screen. Every UI update and the reload after success go through it.
	 */
	final KitchenOrderFragment fragment;

	KitchenMakeOrderTask(KitchenOrderFragment owner) {
		fragment = owner;
	}

	/**
	 * params[0] is the order code and params[1] the dish id, appended to the URL as they are.
	 * Returns the response body, or null when there is no activity or the post throws.
	 */
	protected String sendMakeOrder(String params[]) {
		String result = null;
		if (fragment.getActivity() == null) {
			// Without an activity no request is made. The task is cancelled, so onPostExecute does
			// not run.
			cancel(true);
		} else {
			String token = SettingsPrefs.getString(
					fragment.getActivity(), "key_login_token");
			// Example: order code A1 and dish 7 give .../order/issue?token=...&oid=A1&did=7.
			String url = ServerConfig.getServerUrl(fragment.getActivity()) + "/order/issue?token=" + token
					+ "&oid=" + params[0] + "&did=" + params[1];

			// 日志中隐藏token
			KDLogger.debug("MakeOrderTaskUrl = " + url.replace("token=" + token, "token=***"));
			HttpHelper httphelper = new HttpHelper(fragment.getActivity());
			try {
				// Any caught exception leaves result null, which handleMakeResult reports as a
				// serving failure.
				result = httphelper.post(url, null);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Runs on the UI thread. A JSON body whose code or msg is missing, or a body that is not JSON,
	 * throws JSONException and also ends in the failure toast.
	 */
	protected void handleMakeResult(String result) {
		super.onPostExecute(result);
		KDLogger.debug("MakeOrderTaskTask   result= " + result);
		// Closes the progress dialog opened in ConfirmDialogListener before any outcome is shown.
		fragment.dismissProgress();
		if (result == null) {
			fragment.showLongToast(R.string.toast_serving_fail);
		} else {
			try {
				JSONObject response = new JSONObject(result);
				int code = response.getInt("code");
				// The server's msg is shown whether or not the call succeeded.
				fragment.showShortToast(response.getString("msg"));
				if (code == 1) {
					// Reloads page 1 so the list reflects the served dish.
					fragment.loadMode = 0;
					fragment.loadOrders(1, fragment.pageSize);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				fragment.showShortToast(R.string.toast_serving_fail);
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The task is a raw AsyncTask, so the varargs arrive typed as Object[]. The cast holds
		// only when the caller passes a String[].
		return sendMakeOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Hands the background result to handleMakeResult. The cast expects a String or null.
		handleMakeResult((String) result);
	}

}
