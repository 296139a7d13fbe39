/*
 * Sends a new menu type to the server in the background and, on success, records it locally and
 * closes the add screen. doInBackground hands off to requestAdd, which posts the trimmed name from
 * the activity's nameEditText with flag "1" to /menutype/add, with the login token in the query
 * string. onPostExecute passes the reply string to handleResult on the main thread, which hides
 * progress and parses the JSON. Code 1 inserts into the activity's database and finishes with
 * RESULT_OK; any other code shows the server's msg.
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

/** 添加菜谱类型任务*/
class AddMenuTypeTask extends AsyncTask{

	final MenuTypeAddActivity activity;
	
	AddMenuTypeTask(MenuTypeAddActivity activity) {
		this.activity = activity;
	}
	
	/** 向服务端请求添加分类*/
	protected String requestAdd(String... params){
		String token = SettingsPrefs.getString(activity, "key_login_token");
		String addUrl = ServerConfig.getServerUrl(activity) + "/menutype/add" + "?token=" + token;
		String result = null;
		HttpHelper httpHelper = new HttpHelper(activity);
		
		BasicNameValuePair newName = new BasicNameValuePair("menutype.name", activity.nameEditText.getText().toString().trim());
		BasicNameValuePair newFlag = new BasicNameValuePair("menutype.flag", "1");

		ArrayList rawParams = new ArrayList();
		rawParams.add(newName);
		rawParams.add(newFlag);
		try {
			// Protocol, I/O and URI errors are only printed and leave result null, which
			// handleResult reports with the fail toast.
			result = httpHelper.post(addUrl, rawParams);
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
		KDLogger.log("MenuTypeAddTask   result= " + result);
		activity.dismissProgress();
		if(result == null){
			activity.showLongToast(R.string.toast_menuTypeAdd_fail);
		}else{
			try {
				JSONObject rJson = new JSONObject(result);
				int code = rJson.getInt("code");
				
				if(code ==1){
					activity.showToast("添加分类 " + activity.nameEditText.getText().toString() + " 成功");
					
					// The local row's id is the integer read from the reply's "error" field,
					// stored with the trimmed name.
					activity.database.insert(rJson.getInt("error"), activity.nameEditText.getText().toString().trim());
					
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}else {
					activity.showToast(rJson.getString("msg"));
				}
			} catch (JSONException e) {
				// A reply that is not JSON lands here, as does one missing code, msg or error.
				e.printStackTrace();
				activity.showToast(R.string.toast_menuTypeAdd_fail);
			}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return requestAdd((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}
}
