/*
 * Sends one agree-to-cancel request for an order on a background thread and reports the outcome on
 * the owning CancelRequestFragment. doInBackground builds a POST URL from the stored login token,
 * the order code and the did. onPostExecute then closes the progress dialog that
 * AgreeConfirmListener opened and toasts the server's message. When the server answers code 1, it
 * reloads page 1 so the handled order drops off the list.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class AgreeCancelTask extends AsyncTask {
	final CancelRequestFragment fragment;
	
	AgreeCancelTask(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * orderIds must hold the order code at index 0 and the did at index 1, which is the order
	 * AgreeConfirmListener passes them in.
	 */
	protected String requestAgreeCancel(String...orderIds) {
		String result = null;
		if (fragment.getActivity()==null) {
			// Without an activity there is no context for the prefs or the HTTP helper.
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, and null is
			// returned.
			cancel(true);
		} else {
			String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
			String agreeCancelUrl = ServerConfig.getServerUrl(fragment.getActivity()) + "/order/cancel?token=" + token
					+ "&oid=" + orderIds[0] + "&did=" + orderIds[1];
			// the login token is masked in the log
			KDLogger.debug("deliveryOrderTaskUrl = " + agreeCancelUrl.replace("token=" + token, "token=***"));

			HttpHelper httpHelper = new HttpHelper(fragment.getActivity());
			try {
				// Each of the three caught exceptions leaves result null, which handleAgreeResult
				// turns into the long failure toast.
				result = httpHelper.post(agreeCancelUrl, null);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	protected void handleAgreeResult(String result) {
		super.onPostExecute(result);
		KDLogger.debug("AgreeRequestTask result= " + result);
		fragment.dismissProgress();
		if (result==null) {
			fragment.showLongToast(R.string.toast_agreeCancel_fail);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				// The server's msg is shown whatever the code is, so a refusal is reported in the
				// server's own words.
				fragment.showShortToast(jsonObject.getString("msg"));
				if (code==1) {
					// Mode 0 makes the list task replace the items instead of appending to them.
					fragment.loadMode = 0;
					fragment.loadPage(1, fragment.pageSize);
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				fragment.showShortToast(R.string.toast_agreeCancel_fail);
			}
		}
	};

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds only because the caller passes a String[] as the whole varargs array.
		return requestAgreeCancel((String[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		handleAgreeResult((String) result);
	}
}
