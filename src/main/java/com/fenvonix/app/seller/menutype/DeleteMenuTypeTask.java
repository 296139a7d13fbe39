/*
 * Deletes one menu type on the server by id and, on success, removes it from the local database
 * and from the list on screen. doInBackground passes the id to requestDelete, which issues a GET
 * to /menutype/delete with the token and id in the query string. onPostExecute hands the reply to
 * handleResult on the main thread. A null reply or unparseable JSON gives the fail toast, and any
 * code other than 1 shows the server's msg.
 */
package com.fenvonix.app.seller.menutype;

import android.os.AsyncTask;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/** 删除菜谱类型异步任务*/
class DeleteMenuTypeTask extends AsyncTask{

	/**
	 * The list whose selected type is deleted on the server, then locally on success.
	 */
	final MenuTypeListActivity activity;
	
	DeleteMenuTypeTask(MenuTypeListActivity activity){
		this.activity = activity;
	}
	
	/** 向服务端请求删除分类*/
	protected String requestDelete(Integer... param){
		String token = SettingsPrefs.getString(activity, "key_login_token");
		int menuTypeId = param[0];
		// For token abc and id 5 the logged URL ends in ?token=***&id=5, because the pattern stops
		// at the first &.
		String deleteMenuTypeUrl = ServerConfig.getServerUrl(activity) + "/menutype/delete" + "?token=" + token +"&id=" + menuTypeId;
		// 日志中隐藏登录令牌
		KDLogger.log("deleteMenuTypeUrl = " + deleteMenuTypeUrl.replaceAll("token=[^&]*", "token=***"));
		String result =  null;
		HttpGetClient httpGetClient = new HttpGetClient(activity);
		try {
			result = httpGetClient.get(deleteMenuTypeUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 处理请求的结果*/
	protected void handleResult(String result){
		super.onPostExecute(result);
		activity.dismissProgress();
		KDLogger.log("DeleteMenuTypeTask result = " + result);
		if(result == null){
			activity.showLongToast(R.string.toast_deletemenutype_fail);
		}else{
			try {
				JSONObject rJson = new JSONObject(result);
				int code = rJson.getInt("code");
				
				if(code == 1){
					// The database row goes first because its id is read from menuTypes at
					// selectedPosition. Removing the list entry earlier would make that read
					// return the next row or run past the end.
					activity.showToast(R.string.toast_deletemenutype_ok);
					//删除数据库中的数据
					activity.database.deleteById(((Order)activity.menuTypes.get(activity.selectedPosition)).orderId);
					activity.menuTypes.remove(activity.selectedPosition);
					activity.adapter.notifyDataSetChanged();
				}else {
					activity.showToast(rJson.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast(R.string.toast_deletemenutype_fail);
			}
		}
	}

	@Override
	protected String doInBackground(Object... ids) {
		return requestDelete((Integer[])ids);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}
}
