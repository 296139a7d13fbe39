/*
 * Loads one page of orders with pending cancel requests and fills the fragment's list.
 * doInBackground posts to the order statistics endpoint with the page number, page size, fixed
 * status filters and an optional tid. onPostExecute parses the JSON on the main thread, stores
 * totalPage, replaces or appends items depending on fragment.loadMode, and calls finishLoading
 * with the outcome. The fragment's loading flag is set while the task runs and cleared on both the
 * result path and the cancel path, which is what lets loadPage refuse overlapping loads.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CancelOrderListTask extends AsyncTask {
	final CancelRequestFragment fragment;
	
	CancelOrderListTask(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * Expects ret to carry totalPage and list. Any missing key throws JSONException up to
	 * handleResult, which treats it as a failed load.
	 */
	private void parseOrders(JSONObject jsonObject)	throws JSONException {
		fragment.totalPage = jsonObject.getInt("totalPage");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		int orderCounts = jsonArray.length();
		// Modes 0 and 1 replace the list, while mode 2 appends to it: for example, 5 shown items
		// plus a page of 5 gives 10.
		if (fragment.loadMode!=2) {
			fragment.items.clear();
		}
		for (int i = 0; i < orderCounts; i++) {
			JSONObject orderobj = jsonArray.getJSONObject(i);
			OrderItem orderitem = new OrderItem();
			orderitem.total = orderobj.getInt("total");
			orderitem.dremark = orderobj.getString("dremark");
			orderitem.status = orderobj.getInt("status");
			orderitem.remark = orderobj.getString("remark");
			orderitem.createDate = orderobj.getString("createdate");
			orderitem.did = orderobj.getInt("did");
			orderitem.code = orderobj.getString("code");
			orderitem.type = orderobj.getInt("type");
			// org.json's getString returns "null" for a JSON null, so a null taste leaves the
			// field at its default instead of failing in getInt.
			if (!"null".equals(orderobj.getString("taste")))
				orderitem.taste = orderobj.getInt("taste");
			orderitem.amount = orderobj.getString("amount");
			orderitem.otherFee = orderobj.getInt("otherfee");
			orderitem.price = orderobj.getString("price");
			orderitem.deskNo = orderobj.getString("deskno");
			orderitem.name = orderobj.getString("name");
			orderitem.money = orderobj.getString("money");
			orderitem.dstatus = orderobj.getString("dstatus");
			fragment.items.add(orderitem);
		}
		fragment.adapter.notifyDataSetChanged();
		// An empty page still counts as success; the toast only tells the user that nothing was
		// found.
		if (orderCounts==0)	{
			fragment.showShortToast(R.string.toast_canceledRequest_nofound);
		}
	}
	
	protected String fetchCancelOrders(Integer... params) {
		// This is set from the background thread, so loadPage only sees it once the task has
		// actually started running.
		fragment.loading = true;
		if (fragment.getActivity()==null) {
			// Cancelling routes the null result to onCancelled, which clears loading again.
			cancel(true);
			return null;
		}
		int pn = params[0];
		int ps = params[1];
		String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
		
		HttpHelper httpHelper = new HttpHelper(fragment.getActivity());
		ArrayList pairs = new ArrayList();
		
		StringBuffer orderListUrl = new StringBuffer(ServerConfig.getServerUrl(fragment.getActivity()) + "/order/orderstatistics?token="
				+ token);
		orderListUrl.append("&pn="+pn);
		orderListUrl.append("&ps="+ps);
		// status and dstatus are fixed filters sent with every page request.
		orderListUrl.append("&status=1");
		orderListUrl.append("&dstatus=3");
		
		String menuId = SettingsPrefs.getString(fragment.getActivity(), "key_authorised_menutype");
		// tid is added only for a stored value that is neither empty nor "0".
		if (!"".equals(menuId)&&!"0".equals(menuId)) {
			orderListUrl.append("&tid="+menuId);
		}
		// the login token is masked in the log
		KDLogger.debug("GetRequestCancelOrderListTask url = " + orderListUrl.toString().replace("token=" + token, "token=***"));
		
		String result = null;
		try
		{
			// Any exception from the post is logged and becomes a null result, which handleResult
			// reports as a failure.
			result = httpHelper.post(orderListUrl.toString(), pairs);

		} catch (Exception exception)
		{
			exception.printStackTrace();
			KDLogger.error("GetRequestCancelOrderListTask error:" + exception);
			result = null;
		}
		return result;
	}

	
	/**
	 * Runs instead of handleResult after cancel(true), whether it comes from onDestroy, from
	 * loadPage replacing the task or from a missing activity.
	 */
	protected void handleCancelled(String result) {
		super.onCancelled(result);
		fragment.loading = false;
		fragment.finishLoading(false);
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		fragment.loading = false;
		if (result==null) {
			fragment.showShortToast(R.string.toast_get_cancelorderlist_fail);
			fragment.finishLoading(false);
		} else {
			try {
				KDLogger.debug("GetOrderListTask result = " + result);

				JSONObject jsonResult = new JSONObject(result);
				int code = jsonResult.getInt("code");
				// Only code 1 is success. Any other code shows the server's msg and reports
				// failure, so a load-more steps page back.
				if (code==1) {
					JSONObject ret = jsonResult.getJSONObject("ret");
					parseOrders(ret);
					
					fragment.finishLoading(true);
				} else {
					fragment.finishLoading(false);
					fragment.showLongToast(jsonResult.getString("msg"));
				}
				
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				fragment.showShortToast(R.string.toast_get_cancelorderlist_fail);
				fragment.finishLoading(false);
			}
		}
	};
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast works because loadPage passes an Integer[] {pn, ps} as the whole varargs array.
		return fetchCancelOrders((Integer[]) params);
	}

	@Override
	protected void onCancelled(Object result) {
		handleCancelled((String) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
