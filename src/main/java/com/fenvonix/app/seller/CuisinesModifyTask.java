/*
 * Saves the cuisine chosen in CuisinesModifyActivity. doInBackground posts the spinner's selected
 * position as business.cuisines to /business/updateuser. onPostExecute then dismisses the progress
 * dialog, shows the result and caches the position under key_cuisines on success. It finishes the
 * activity on every outcome.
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

class CuisinesModifyTask extends AsyncTask<String, Void, String> {

	/** * 口味修改操作页面 * */
	private final CuisinesModifyActivity activity;

	CuisinesModifyTask( CuisinesModifyActivity activity) {
		this.activity =  activity ;
	}

	/**
	 * The args are ignored; every input comes from the activity and the stored settings.
	 */
	private String requestUpdate(String... args) {
		final String token = SettingsPrefs
				.getString(activity, "key_login_token");
		final String url = ServerConfig.getServerUrl(activity)
				+ "/business/updateuser?token=" + token;

		HttpHelper httpHelper = new HttpHelper(activity);
		int cuisinesID;
		// Both branches yield the selected position, so no selection is sent as "-1"; the server
		// receives an index, not a label.
		if (activity.cuisinesSpinner.getSelectedItemPosition() != -1){
			cuisinesID = activity.cuisinesSpinner.getSelectedItemPosition();
		} else {
			cuisinesID =-1;
		}

		NameValuePair cuisinesPair = new BasicNameValuePair("business.cuisines",
				String.valueOf(cuisinesID));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(cuisinesPair);

		try {
			// Network and URI errors are printed and give null, which is shown as the fail toast.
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

		KDLogger.debug("CuisinesModifiedTask   result= " + result);

		activity.dismissProgress();
		if (result == null) {
			activity.showLongToast(R.string.toast_modifyCuisine_fail);
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// Code 1 stores the position read from the spinner at this point; any other code
				// shows the server's msg.
				if (obj.getInt("code") == 1) {
					activity.showToast(R.string.toast_modifyCuisines_ok);
					SettingsPrefs.putInt(activity, "key_cuisines",
							activity.cuisinesSpinner.getSelectedItemPosition());
				} else {
					activity.showToast(obj.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_modifyCuisine_fail);
			}

		}
		// Reached on every outcome, so a failed save also closes the screen.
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
