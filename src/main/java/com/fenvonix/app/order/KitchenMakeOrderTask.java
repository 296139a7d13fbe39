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

	final KitchenOrderFragment fragment;

	KitchenMakeOrderTask(KitchenOrderFragment owner) {
		fragment = owner;
	}

	protected String sendMakeOrder(String params[]) {
		String context = null;
		if (fragment.getActivity() == null) {
			// Without an activity no request is made. The task is cancelled, so onPostExecute does
			// not run.
			cancel(true);
		} else {
			String token = SettingsPrefs.getString(
					fragment.getActivity(), "key_login_token");
			String url = (new StringBuilder(
					String.valueOf(ServerConfig.getServerUrl(fragment.getActivity())))).append(
					"/order/issue?token=").append(token).append("&oid=")
					.append(params[0]).append("&did=").append(params[1])
					.toString();

			// 日志中隐藏token
			KDLogger.debug("MakeOrderTaskUrl = " + url.replace("token=" + token, "token=***"));
			HttpHelper httphelper = new HttpHelper(fragment.getActivity());
			try {
				if (false) {
					throw (IOException) null;
				}
				if (false) {
					throw (URISyntaxException) null;
				}
				// Any caught exception leaves context null, which handleMakeResult reports as a
				// serving failure.
				context = httphelper.post(url, null);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
		}
		return context;
	}

	protected void handleMakeResult(String context) {
		super.onPostExecute(context);
		KDLogger.debug("MakeOrderTaskTask   result= " + context);
		// Closes the progress dialog opened in ConfirmDialogListener before any outcome is shown.
		fragment.dismissProgress();
		if (context == null) {
			fragment.showLongToast(R.string.toast_serving_fail);
		} else {
			try {
				JSONObject jobj = new JSONObject(context);
				int i = jobj.getInt("code");
				// The server's msg is shown whether or not the call succeeded.
				fragment.showShortToast(jobj.getString("msg"));
				if (i == 1) {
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
		return sendMakeOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleMakeResult((String) result);
	}

}
