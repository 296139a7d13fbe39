/*
 * Sends the edited name of an existing taste to the server. On success it renames the taste in the
 * local table and closes the edit screen with RESULT_OK. doInBackground trims the field text,
 * stores it in the activity's menuTasteName, and posts it together with menuTasteId. It returns
 * the body, or null on a thrown exception. onPostExecute reads that stored name back, so the local
 * rename uses exactly the value that was posted.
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

class EditMenuTasteTask extends AsyncTask<String, Integer, String> {
	
	final MenuTasteEditActivity activity;
	
	EditMenuTasteTask(MenuTasteEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String token = SettingsPrefs.getString(activity, "key_login_token");
		String url = ServerConfig.getServerUrl(activity) + "/menutaste/update?token="
				+ token;
		HttpHelper client = new HttpHelper(activity);
		String result = null;
		String name = activity.nameEdit.getText().toString().trim();
		// This write is what onPostExecute later reads for the DAO update, so the posted and
		// stored names match.
		activity.menuTasteName	= name;
		
		NameValuePair  nameValuePair1 = new BasicNameValuePair("menutaste.id",String.valueOf(activity.menuTasteId));
		NameValuePair  nameValuePair2 = new BasicNameValuePair("menutaste.name",activity.menuTasteName);
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(nameValuePair1);
		nvps.add(nameValuePair2);
		
		try {
			// Exceptions are only printed; the resulting null becomes the long failure toast.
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
		KDLogger.log("MenuTasteEditTask  result= " + result);
		activity.dismissProgress();
		if (result == null) {
			activity.showLongToast(R.string.toast_menuTasteEdit_fail);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("code");
				if (errorCode == 1) {
					// The toast shows the untrimmed field text, read before the next line clears
					// the field.
					activity.showToast("口味 "+ activity.nameEdit.getText().toString() + " 编辑成功");
					activity.nameEdit.setText("");
			
					// Success needs "code" equal to 1. The id from the launching intent and the
					// stored name update the local row, and RESULT_OK makes the list reload.
					activity.dao.updateName(activity.menuTasteId,activity.menuTasteName);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					activity.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_menuTasteEdit_fail);
			}
		}
	}
	
}
