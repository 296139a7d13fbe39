/*
 * Loads one page of kitchen orders for KitchenOrderFragment and shares state with it. loading
 * marks a request in flight, loadMode decides whether the list is replaced or appended to, and
 * pageCount receives the server's page total. doInBackground builds the orderstatistics URL with
 * paging, status and dstatus filters and an optional tid, posts it, and returns the raw text.
 * onPostExecute checks code, parses entries into fragment.orders, notifies the adapter and calls
 * finishLoading with the outcome. A cancelled run only calls finishLoading(false).
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of orders with status 1 and dish status 0 or 5 into the fragment's list. Params
 * are {pageIndex, pageSize}.
 */
class GetKitchenOrderListTask extends AsyncTask {

	final KitchenOrderFragment fragment;

	GetKitchenOrderListTask(KitchenOrderFragment owner) {
		fragment = owner;
	}

	/**
	 * Any missing field throws JSONException, which stops parsing; handleResult then reports the
	 * fetch as failed.
	 */
	private void parseOrders(JSONObject retobj) throws JSONException {
		// pageCount is set before the list is read, so it updates even if a later entry fails.
		fragment.pageCount = retobj.getInt("totalPage");
		JSONArray jarray = retobj.getJSONArray("list");
		int size = jarray.length();
		// 加载更多时保留已有数据
		if (fragment.loadMode != 2) {
			fragment.orders.clear();
		}
		// For example, loadMode 2 with 20 orders held and 10 received gives 30, and any other mode
		// gives 10. If an entry throws, the entries before it stay in orders and the adapter is
		// not notified.
		for (int i = 0; i < size; i++) {
			JSONObject orderObj = jarray.getJSONObject(i);
			OrderItem item = new OrderItem();
			item.total = orderObj.getInt("total");
			item.dremark = orderObj.getString("dremark");
			item.status = orderObj.getInt("status");
			item.remark = orderObj.getString("remark");
			item.createDate = orderObj.getString("createdate");
			item.did = orderObj.getInt("did");
			item.code = orderObj.getString("code");
			item.type = orderObj.getInt("type");
			// The server may send the text "null" for taste, in which case taste keeps its
			// default.
			if (!"null".equals(orderObj.getString("taste")))
				item.taste = orderObj.getInt("taste");
			item.amount = orderObj.getString("amount");
			item.otherFee = orderObj.getInt("otherfee");
			item.price = orderObj.getString("price");
			item.deskNo = orderObj.getString("deskno");
			item.name = orderObj.getString("name");
			item.money = orderObj.getString("money");
			item.dstatus = orderObj.getString("dstatus");

			fragment.orders.add(item);
		}

		// Runs on the UI thread from onPostExecute, so the adapter can be notified directly.
		fragment.adapter.notifyDataSetChanged();
		// Only the page just received is checked, so an empty load-more page also shows the empty
		// toast.
		if (size == 0)
			fragment.showShortToast(R.string.text_onGoingOrder_empty);
	}

	/**
	 * Runs on the background thread and returns the raw reply text, or null on failure or cancel.
	 */
	protected String requestOrders(Integer[] params) {
		// Set on the background thread and cleared again in onCancelled or onPostExecute.
		fragment.loading = true;
		// cancel does not stop this method, so it returns at once; onCancelled then runs.
		if (fragment.getActivity() == null) {
			cancel(true);
			return null;
		}
		// params must be an actual Integer[] holding the page index, then the size.
		int pageIndex = params[0];
		int pageSize = params[1];
		String token = SettingsPrefs.getString(fragment.getActivity(),
				"key_login_token");
		HttpHelper httphelper = new HttpHelper(fragment.getActivity());
		StringBuffer stringbuffer = new StringBuffer(ServerConfig.getServerUrl(fragment.getActivity())
						+ "/order/orderstatistics?" + "token=" + token);
		stringbuffer.append("&pn=" + pageIndex);
		stringbuffer.append("&ps=" + pageSize);
		// The filters are fixed: status 1, and dstatus 0 or 5 (new, or cancel refused).
		stringbuffer.append("&status=1");
		stringbuffer.append("&dstatus=0,5");

		String menuType = SettingsPrefs.getString(fragment.getActivity(),
				"key_authorised_menutype");
		// An empty or "0" menu type means no tid filter is sent.
		if (!"".equals(menuType) && !"0".equals(menuType)) {
			stringbuffer.append("&tid=" + menuType);
		}

		// 日志中隐藏token
		KDLogger.debug("url = " + stringbuffer.toString().replace("token=" + token, "token=***"));
		String result;
		try {
			result = httphelper.post(stringbuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			KDLogger.error("GetKitchenOrderListTask error:" + e);
			// A null result makes handleResult show the fetch-failure toast.
			result = null;
		}
		return result;
	}

	/**
	 * Clears loading and tells the fragment the load failed. The result text is not used.
	 */
	protected void finishCancelled(String s) {
		fragment.loading = false;
		fragment.finishLoading(false);

	}

	protected void handleResult(String result) {
		// AsyncTask's own onPostExecute does nothing, so this call has no effect on the outcome.
		super.onPostExecute(result);
		fragment.loading = false;
		KDLogger.debug("GetKitchenOrderListTask result = " + result);
		if (result != null) {
			try {
				JSONObject jobj = new JSONObject(result);
				// Code 1 means success; anything else shows the server's msg.
				if (jobj.getInt("code") == 1) {
					JSONObject retobj = jobj.getJSONObject("ret");
					parseOrders(retobj);
					// finishLoading(true) follows parseOrders, so it runs only when every entry
					// has parsed.
					fragment.finishLoading(true);
				} else {
					fragment.finishLoading(false);
					fragment.showLongToast(jobj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				fragment.finishLoading(false);
				fragment.showShortToast(R.string.toast_get_orderlist_fail);
			}
		} else {
			fragment.showShortToast(R.string.toast_get_orderlist_fail);
			fragment.finishLoading(false);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The raw AsyncTask hands over an Object[], and the cast works only if execute was given
		// an Integer[]. Separate int arguments would be boxed into an Object[] and fail the cast.
		return requestOrders((Integer[]) params);
	}

	@Override
	protected void onCancelled(Object result) {
		// Resets loading and the spinners without touching the list.
		finishCancelled((String) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
