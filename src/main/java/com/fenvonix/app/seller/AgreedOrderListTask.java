/*
 * Fetches one page of order statistics for CancelOrderAgreedActivity and shows it in that
 * activity's list. doInBackground builds the URL from the token, the fixed filters and the paging
 * values, posts the date range as form fields and returns the raw body or null. onPostExecute then
 * clears loading and resets the load state, and on code 1 parseOrders fills items and refreshes
 * the adapter. The task shares loading, maxPage, loadMode and items with the activity.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AgreedOrderListTask extends
		AsyncTask<Integer, Void, String> {
	
	private final CancelOrderAgreedActivity activity;	
	AgreedOrderListTask(CancelOrderAgreedActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Reads totalPage into maxPage, then maps each entry of list to an OrderItem; a missing key
	 * throws JSONException, which onPostExecute reports as a search failure.
	 */
	private void parseOrders(JSONObject retObj) throws JSONException {
		activity.maxPage = retObj.getInt("totalPage");
		JSONArray orderArray = retObj.getJSONArray("list");
		int size = orderArray.length();

		// Only loadMode 2 keeps the rows already shown, so the new page is appended; every other
		// mode replaces the list, even when the page is empty.
		if (activity.loadMode != 2) {
			activity.items.clear();
		}
	
		JSONObject orderObj;
		for (int i = 0; i < size; i++) {
			orderObj = orderArray.getJSONObject(i);

			OrderItem item = new OrderItem();
			item.total = orderObj.getInt("total");
			item.dremark = orderObj.getString("dremark");
			item.status = orderObj.getInt("status");
			item.remark = orderObj.getString("remark");
			item.createDate = orderObj.getString("createdate");
			item.did = orderObj.getInt("did");
			item.code = orderObj.getString("code");
			item.type = orderObj.getInt("type");
			// org.json returns the text "null" for a JSON null, so such a taste is skipped and
			// item.taste keeps its default.
			if (!"null".equals(orderObj.getString("taste"))) {
				item.taste = orderObj.getInt("taste");
			}

			item.amount = orderObj.getString("amount");
			item.otherFee = orderObj.getInt("otherfee");
			item.price = orderObj.getString("price");
			item.deskNo = orderObj.getString("deskno");
			item.name = orderObj.getString("name");
			item.money = orderObj.getString("money");
			item.dstatus = orderObj.getString("dstatus");
			
			activity.items.add(item);
		}

		activity.adapter.notifyDataSetChanged();
		if (size == 0) {
			activity.showToast(R.string.toast_orderStatistics_nofound);
		}
	}
	
	@Override
	protected String doInBackground(Integer... params) {

		activity.loading = true;

		// Expects at least two arguments: the page number first, the page size second.
		int pageno = params[0];
		int pagesize = params[1];

		String token = SettingsPrefs.getString(activity,
				"key_login_token");

		StringBuffer buffer = new StringBuffer(
				ServerConfig.getServerUrl(activity));
		buffer.append("/order/orderstatistics?token=");
		buffer.append(token);

		buffer.append("&status='1'");
		buffer.append("&dstatus='4'");

		buffer.append("&pn=" + pageno);
		buffer.append("&ps=" + pagesize);
		
		HttpHelper httpHelper = new HttpHelper(activity);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (activity.beginDate != null) {
			pairs.add(new BasicNameValuePair("begin", activity.beginDate));
		}

		// The end pair is gated on endDate but sends queryEndDate, the picked end plus one day,
		// which the end-date listener sets together with endDate.
		if (activity.endDate != null) {
			pairs.add(new BasicNameValuePair("end", activity.queryEndDate));
		}

		// the login token is kept out of the log
		String logUrl = buffer.toString();
		if (token != null && token.length() > 0) {
			logUrl = logUrl.replace(token, "***");
		}
		KDLogger
				.debug("GetOrderListTask  = " + logUrl);

		String result = null;
		// Any exception is logged and leaves result null, which onPostExecute shows as a search
		// failure.
		try {
			result = httpHelper.post(buffer.toString(),
					pairs);
		} catch (Exception e) {
			e.printStackTrace();
			KDLogger.error("GetOrderListTask error:" + e);
		}

		return result;
	}
	
	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		
		activity.loading = false;
		activity.resetLoadState(false);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		activity.loading = false;

		if (result == null) {
			activity.showToast(R.string.toast_search_menulist_fail);
			activity.resetLoadState(false);
		} else {
			try {
				KDLogger.debug("GetOrderListTask result = " + result);
				JSONObject jsonObj = new JSONObject(result);
				// The load state is set to success before parsing; if parsing then throws, the
				// catch resets it to failure.
				if (jsonObj.getInt("code") == 1) {
					activity.resetLoadState(true);
					parseOrders(jsonObj.getJSONObject("ret"));
				} else {
					activity.resetLoadState(false);
					activity.showToast(jsonObj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.resetLoadState(false);
				activity.showToast(R.string.toast_search_menulist_fail);
			}
		}
	}

}
