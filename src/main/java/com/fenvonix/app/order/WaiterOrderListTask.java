/*
 * Fetches one page of orders for WaiterServerFragment from /order/orderstatistics and fills the
 * fragment's shared orders list and adapter. Params are page number then page size, with fixed
 * status and dstatus filters plus an optional tid taken from preferences. onPostExecute clears the
 * loading flag, and on code 1 parses ret, replacing or appending by loadMode, then calls
 * finishLoading(true); null bodies, other codes and JSON errors call finishLoading(false) with a
 * toast.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WaiterOrderListTask extends AsyncTask<Integer, Void, String> {

	final WaiterServerFragment fragment;

	WaiterOrderListTask(WaiterServerFragment fm) {

		this.fragment = fm;
	}

	private void parseOrderList(JSONObject jObject) throws JSONException {
		// Read before the rows, so lastPage changes even when a later row throws.
		fragment.lastPage = jObject.getInt("totalPage");
		JSONArray jList = jObject.getJSONArray("list");
		int size = jList.length();

		// loadMode 2 appends the new page to the existing rows; every other mode clears first, so
		// a refresh shows only this page.
		if (fragment.loadMode != 2) {
			fragment.orders.clear();
		}

		for (int i = 0; i < size; ++i) {
			JSONObject temp = jList.getJSONObject(i);

			OrderItem item = new OrderItem();

			item.total = temp.getInt("total");
			item.dremark = temp.getString("dremark");
			item.status = temp.getInt("status");
			item.remark = temp.getString("remark");
			item.createDate = temp.getString("createdate");
			item.did = temp.getInt("did");
			item.code = temp.getString("code");
			item.type = temp.getInt("type");
			// getString returns "null" for a JSON null, and the check skips getInt in that case,
			// leaving taste at its default.
			if (!("null".equals(temp.getString("taste")))) {
				item.taste = temp.getInt("taste");
			}
			item.amount = temp.getString("amount");
			item.otherFee = temp.getInt("otherfee");
			item.price = temp.getString("price");
			item.deskNo = temp.getString("deskno");
			item.name = temp.getString("name");
			item.money = temp.getString("money");
			item.dstatus = temp.getString("dstatus");

			fragment.orders.add(item);
		}

		fragment.orderAdapter.notifyDataSetChanged();
		// The adapter is notified before this toast, so an empty page in a replacing mode still
		// shows an empty list.
		if (size == 0) {
			fragment.showShortToast(R.string.text_onGoingOrder_empty);
		}
	}

	@Override
	protected String doInBackground(Integer... params) {

		// Set before the detach check, so a self-cancelled run relies on onCancelled to clear it.
		fragment.loading = true;
		String result = null;

		if (fragment.getActivity() == null) {
			cancel(true);
			return null;
		}

		int pn = params[0];
		int ps = params[1];

		String token = SettingsPrefs.getString(fragment.getActivity(),
				"key_login_token");
		HttpHelper httpHelper = new HttpHelper(fragment.getActivity());
		StringBuffer urlTxt = new StringBuffer(
				ServerConfig.getServerUrl(fragment.getActivity()) + "/order/orderstatistics?token="
						+ token);
		urlTxt.append("&pn=" + pn);
		urlTxt.append("&ps=" + ps);

		urlTxt.append("&status=" + 1);
		urlTxt.append("&dstatus=" + "0,1,5");
		// The tid filter is added only when key_authorised_menutype is non-empty; a stored value
		// 3, for example, appends &tid=3.
		String typeid = SettingsPrefs.getString(fragment.getActivity(),
				"key_authorised_menutype");
		if(!"".equals(typeid)){
			urlTxt.append("&tid=" + typeid);
		}
		// the login token is masked in the log
		KDLogger.info("url = " + urlTxt.toString().replace("token=" + token, "token=***"));

		try {
			result = httpHelper.post(urlTxt.toString());
		} catch (Exception e) {
			e.printStackTrace();
			KDLogger.error("GetWaiterOrderListTask error:" + e);
		}
		return result;
	}

	@Override
	protected void onCancelled(String result) {
		// Clears loading and reports an unsuccessful load when the task cancelled itself for a
		// detached fragment.
		fragment.loading = false;

		fragment.finishLoading(false);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		fragment.loading = false;

		KDLogger.info("GetWaiterOrderListTask result = " + result);

		if (result == null) {
			fragment.showShortToast(R.string.toast_get_orderlist_fail);
			fragment.finishLoading(false);
			return;
		}

		try {
			JSONObject jObject = new JSONObject(result);
			int code = jObject.getInt("code");
			// Only code 1 is parsed; other codes end loading as failed and show the server's msg.
			if (code == 1) {
				jObject = jObject.getJSONObject("ret");
				this.parseOrderList(jObject);
				fragment.finishLoading(true);
			} else {
				fragment.finishLoading(false);
				fragment.showLongToast(jObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Also reached when a row fails mid-parse, and rows added before it stay in orders.
			e.printStackTrace();
			fragment.finishLoading(false);
			fragment.showShortToast(R.string.toast_get_orderlist_fail);
		}

	}

}
