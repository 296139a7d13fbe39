/*
 * Sends a renamed menu type to the server in the background and, on success, updates the local row
 * and closes the edit screen. requestUpdate, reached through doInBackground, trims the text in
 * nameEditText and stores it in the activity's menuTypeName. It then posts that name with the
 * activity's menuTypeId to /menutype/update, with the login token in the query. handleResult,
 * reached through onPostExecute on the main thread, hides progress and parses the JSON reply. Code
 * 1 writes the new name by id and finishes with RESULT_OK; other codes show the server's msg.
 */
package com.fenvonix.app.seller.menutype;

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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 编辑菜谱类型的任务*/
class EditMenuTypeTask extends AsyncTask{

	final MenuTypeEditActivity activity;
	
	EditMenuTypeTask(MenuTypeEditActivity activity) {
		this.activity = activity;
	}
	
	/** 向服务端请求修改分类*/
	protected String requestUpdate(String... params){
		String token = SettingsPrefs.getString(activity, "key_login_token");
		String loadUrl = ServerConfig.getServerUrl(activity) + "/menutype/update" + "?token=" + token;
		String result = null;
		HttpHelper httpHelper = new HttpHelper(activity);
		
		// handleResult later reads this field for the local update, so the stored name is exactly
		// the trimmed text that was sent.
		activity.menuTypeName = activity.nameEditText.getText().toString().trim();

		ArrayList rawParams = new ArrayList();
		
		BasicNameValuePair id = new BasicNameValuePair("menutype.id", String.valueOf(activity.menuTypeId));
		BasicNameValuePair name = new BasicNameValuePair("menutype.name", activity.menuTypeName);
		
		rawParams.add(id);
		rawParams.add(name);
		
		try {
			// Protocol, I/O and URI errors are printed and leave result null, which gives the fail
			// toast.
			result = httpHelper.post(loadUrl, rawParams);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	/**处理请求的结果*/
	protected void handleResult(String result){
		super.onPostExecute(result);
		KDLogger.log("MenuTypeEditTask  result= " + result);
		activity.dismissProgress();
		if(result == null){
			activity.showLongToast(R.string.toast_menuTypeEdit_fail);
		}else{
			try {
				JSONObject rJson = new JSONObject(result);
				int code = rJson.getInt("code");
				
				if(code ==1){
					// The toast shows the untrimmed field text, while the database receives the
					// trimmed menuTypeName.
					activity.showToast("分类 " + activity.nameEditText.getText().toString() + " 编辑成功");
					activity.database.updateName(activity.menuTypeId, activity.menuTypeName);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}else {
					activity.showToast(rJson.getString("msg"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_menuTypeEdit_fail);
			}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return requestUpdate((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}
}
