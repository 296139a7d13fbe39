/*
 * Saves the per-capita spending entered in AverageCostModifyActivity. doInBackground posts the
 * trimmed costEdit text as business.consumptionpercapita to /business/updateuser. onPostExecute
 * then dismisses the progress dialog, shows the result, caches the value locally on success and
 * closes the screen.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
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

class AverageCostModifyTask extends AsyncTask<String, Void, String> {
	
	/** * 人均消费修改操作页面 * */
	private final AverageCostModifyActivity activity;

	AverageCostModifyTask(AverageCostModifyActivity activity) {
		this.activity = activity;
	}

	/**
	 * The args are ignored. Network and URI errors are printed and return null, which handleResult
	 * shows as the fail toast.
	 */
	private String requestUpdate(String... args) {
		String token = SettingsPrefs
				.getString(activity, "key_login_token");
		String url = ServerConfig.getServerUrl(activity) + "/business/updateuser?token="
				+ token;

		HttpHelper httpHelper = new HttpHelper(activity);

		// An empty field is sent as an empty string, because no check is made here.
		String cost = activity.costEdit.getText().toString().trim();

		NameValuePair costPair = new BasicNameValuePair(
				"business.consumptionpercapita", cost);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(costPair);

		try {
			return httpHelper.post(url, params);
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

		KDLogger.debug("AverageCostModifyTask   result= " + result);

		activity.dismissProgress();
		if (result == null) {
			activity.showLongToast(R.string.toast_modifyAverageCost_fail);
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// Only code 1 stores the value under key_averagecost; it is read again from
				// costEdit and trimmed the same way as the value that was sent.
				if (obj.getInt("code") == 1) {
					activity.showToast(R.string.toast_modifyAverageCost_ok);

					SettingsPrefs.putString(activity,
							"key_averagecost", activity.costEdit
									.getText().toString().trim());

				} else {
					activity.showToast(obj.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_modifyAverageCost_fail);
			}

		}
		// Reached on every outcome, including failures, so the user has to reopen the screen to
		// retry.
		activity.finish();
	}

	@Override
	protected String doInBackground(String... args) {
		return requestUpdate(args);
	}

	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
