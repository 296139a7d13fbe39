/*
 * Fetches one page of finished-order statistics for FinishedOrderActivity and fills its order list
 * from the reply. The page number and size come in as task arguments, the fixed status filters and
 * the token go in the query string, and the date range goes in the form body. The activity's
 * loading flag is true from the start of the fetch until the task is cancelled or its result is
 * handled, and hideLoading is told whether the call succeeded.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.model.OrderItem;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

class OrderListTask extends AsyncTask<Integer, Void, String> {

    final FinishedOrderActivity activity;

    OrderListTask(FinishedOrderActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads totalPage into the activity, turns each element of list into an OrderItem, then
     * refreshes the adapter once after the loop.
     */
    private void parseOrders(JSONObject retObj) throws JSONException {
        activity.totalPages = retObj.getInt("totalPage");
        JSONArray orderArray = retObj.getJSONArray("list");
        int size = orderArray.length();
        // 加载模式为 2 时保留已有列表
        if (activity.loadMode != 2)
            activity.orders.clear();
        for (int i = 0; i < size; i++) {
            JSONObject orderObj = orderArray.getJSONObject(i);
            OrderItem item = new OrderItem();
            item.total = orderObj.getInt("total");
            item.dremark = orderObj.getString("dremark");
            item.status = orderObj.getInt("status");
            item.remark = orderObj.getString("remark");
            item.createDate = orderObj.getString("createdate");
            item.did = orderObj.getInt("did");
            item.code = orderObj.getString("code");
            item.type = orderObj.getInt("type");
            // org.json returns the text null for a JSON null, so taste keeps its default when the
            // server sends none and is read as an int otherwise.
            if (!"null".equals(orderObj.getString("taste")))
                item.taste = orderObj.getInt("taste");
            item.amount = orderObj.getString("amount");
            item.otherFee = orderObj.getInt("otherfee");
            item.price = orderObj.getString("price");
            item.deskNo = orderObj.getString("deskno");
            item.name = orderObj.getString("name");
            item.money = orderObj.getString("money");
            item.dstatus = orderObj.getString("dstatus");

            activity.orders.add(item);
        }
        activity.orderAdapter.notifyDataSetChanged();
        // An empty page still notifies the adapter, then shows a nothing-found toast.
        if (size == 0)
            activity.showToast(R.string.toast_orderStatistics_nofound);
    }

    protected String fetchOrders(Integer... params) {

        activity.loading = true;

        // Expects at least two arguments, page number then page size; with pn 2 and ps 20 the
        // query ends in &pn=2&ps=20.
        int pageNumber = params[0].intValue();
        int pageSize = params[1].intValue();

        String token = SettingsPrefs.getString(activity, "key_login_token");
        StringBuffer buffer = new StringBuffer(ServerConfig.getServerUrl(activity));
        buffer.append("/order/orderstatistics?token=");
        buffer.append(token);
        buffer.append("&status='1'");
        buffer.append("&dstatus='2'");
        buffer.append("&pn=" + pageNumber);
        buffer.append("&ps=" + pageSize);

        HttpHelper httpHelper = new HttpHelper(activity);

        String result = null;

        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

        // Each bound is sent only when its date has been picked; a null date drops that field
        // entirely.
        if (activity.beginDate != null) {
            BasicNameValuePair beginTimeParams = new BasicNameValuePair("begin", activity.beginDate);
            paramsList.add(beginTimeParams);
        }
        if (activity.endDate != null) {
            // The end field carries tomorrowDate, the day after the picked end date, which
            // EndDateListener sets together with endDate.
            BasicNameValuePair endTimeParams = new BasicNameValuePair("end", activity.tomorrowDate);
            paramsList.add(endTimeParams);
        }

        String requestUrl = buffer.toString();
        // 日志中隐藏登录令牌
        KDLogger.debug( "GetOrderListTask  = " + requestUrl.replace("token=" + token, "token=***"));

        try {
            result = httpHelper.post(requestUrl, paramsList);
        } catch (Exception e) {
            e.printStackTrace();
            KDLogger.error( "GetOrderListTask error:" + e);
        }

        return result;
    }

    protected void handleCancelled(String result) {
        // Clears loading and reports an unsuccessful load when the task is cancelled before its
        // result arrives.
        super.onCancelled(result);
        activity.loading = false;
        activity.hideLoading(false);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        activity.loading = false;

        if (result == null) {
            activity.showToast(R.string.toast_search_menulist_fail);
            activity.hideLoading(false);
        } else {
            try {
                KDLogger.debug( "GetOrderListTask result = " + result);
                JSONObject resultsObject = new JSONObject(result);
                int code = resultsObject.getInt("code");
                // Only code 1 leads to parsing ret; other codes show the server's msg.
                if (code == 1) {
                    activity.hideLoading(true);
                    parseOrders(resultsObject.getJSONObject("ret"));
                } else {
                    activity.hideLoading(false);
                    activity.showToast(resultsObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.hideLoading(false);
                activity.showToast(R.string.toast_search_menulist_fail);
            }
        }

    }

    @Override
    protected String doInBackground(Integer... params) {
        return fetchOrders(params);
    }

    @Override
    protected void onCancelled(String result) {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }


}
