/*
 * Deletes one taste by id through a GET request. On success it removes the taste from the local
 * table and from the on-screen list. doInBackground returns the body, or null when any exception
 * is thrown. onPostExecute closes the progress dialog, then either reports failure or applies the
 * deletion.
 */
package com.fenvonix.app.seller.menutaste;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;
import com.fenvonix.app.model.MenuType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除口味
 */
class DeleteMenuTasteTask extends AsyncTask<Integer, Integer, String> {
	
	final MenuTasteListActivity activity;
	
	DeleteMenuTasteTask(MenuTasteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		String token = SettingsPrefs.getString(activity, "key_login_token");
		// The id comes from DeleteConfirmListener as the single parameter.
		int id = params[0]; // 口味ID
		String baseUrl = ServerConfig.getServerUrl(activity);
		String url = baseUrl
				+ "/menutaste/delete?token=" + token + "&id=" + id;
		// 日志中不输出登录令牌
		KDLogger.log("deleteMenuTasteUrl = " + baseUrl + "/menutaste/delete?token=***&id=" + id);
		HttpGetClient client = new HttpGetClient(activity);
		String result = null;
		try {
			// Any exception is only printed, so result stays null and the long failure toast
			// follows.
			result = client.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.dismissProgress();
		if (result == null) {
			activity.showLongToast(R.string.toast_deletemenutaste_fail);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("code");
				// Only code 1 deletes; other codes show the server's "msg".
				if (errorCode == 1) {
					activity.showToast(R.string.toast_deletemenutaste_ok);
					
					// The row removed is whichever sits at selectedPosition when the reply
					// arrives, so that position must still hold the taste whose id was sent.
					MenuType deleteMenuType = activity.items.get(activity.selectedPosition);
					activity.dao.deleteById(deleteMenuType.menuTypeId);
					// The DAO row is deleted before the list entry, and notifyDataSetChanged
					// redraws the adapter, which is built over this same list.
					activity.items.remove(activity.selectedPosition);
					
					activity.adapter.notifyDataSetChanged();
				} else {
					activity.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_deletemenutaste_fail);
			}
		}
	}

}
