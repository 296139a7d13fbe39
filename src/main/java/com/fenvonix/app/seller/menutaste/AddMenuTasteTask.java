/*
 * Sends a new taste name to the server in the background and applies the reply to the add screen
 * on the UI thread. doInBackground posts the trimmed name from the activity's field with a fixed
 * flag of "1". It returns the raw body, or null when the post throws. onPostExecute closes the
 * progress dialog. On success it stores the taste in the local table, sets RESULT_OK and finishes,
 * which makes the list screen reload.
 */
package com.fenvonix.app.seller.menutaste;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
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

class AddMenuTasteTask extends AsyncTask<String, Integer, String> {
	
	final MenuTasteAddActivity activity;
	
	AddMenuTasteTask(MenuTasteAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String token = SettingsPrefs.getString(activity, "key_login_token");
		// The login token from preferences goes in the query string, while the two form fields go
		// in the POST body.
		String url = ServerConfig.getServerUrl(activity) + "/menutaste/add?token="
				+ token;
		HttpHelper client = new HttpHelper(activity);
		String result = null;
		String name = activity.nameEdit.getText().toString().trim();
		
		NameValuePair  nameValuePair1 = new BasicNameValuePair("menutaste.name",name);
		NameValuePair  nameValuePair2 = new BasicNameValuePair("menutaste.flag","1");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(nameValuePair1);
		nvps.add(nameValuePair2);
		
		try {
			// Each of the three caught exceptions is only printed, so result stays null and
			// onPostExecute shows the long failure toast.
			result = client.post(url, nvps);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		KDLogger.log("MenuTasteAddTask   result= " + result);
		activity.dismissProgress();
		if (result == null) {
			activity.showLongToast(R.string.toast_menuTasteAdd_fail);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("code");
				// Only a code of 1 counts as success; any other code shows the server's "msg" text
				// and keeps the screen open.
				if (errorCode == 1) {
					activity.showToast("添加口味 "+ activity.nameEdit.getText().toString() + " 成功");
					// The local row id is the integer under the reply's "error" key. The name is
					// read from the field again and trimmed, as in doInBackground.
					activity.dao.insert(jsonObject.getInt("error"), activity.nameEdit.getText().toString().trim());
					
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					activity.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_menuTasteAdd_fail);
			}
		}
	}
	
}
