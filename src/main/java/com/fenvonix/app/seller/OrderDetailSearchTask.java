/*
 * Loads one page of order statistics for the detail screen, replacing the list or appending to it.
 * requestOrderStatistics sets the activity's loading flag and builds the URL from the token, fixed
 * status filters, page number and page size. It posts the optional date range and returns the raw
 * body or null. On the UI thread, handleOrderResult clears loading and reports finishLoading(true
 * or false). On code 1 it then lets parseOrderList store totalPages and fill orderList.
 * Cancellation also clears loading, so the flag is true only from the start of the background work
 * until a result or cancel arrives.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailSearchTask
  extends AsyncTask
{
  final OrderStatisticsDetailActivity orderStatisticsDetailActivity;

  OrderDetailSearchTask(OrderStatisticsDetailActivity orderStatisticsDetailActivity) {
    this.orderStatisticsDetailActivity = orderStatisticsDetailActivity;
  }

  /**
   * refreshMode 2 appends to orderList, and any other mode replaces it. Example: with 10 rows held
   * and 10 received, mode 2 leaves 20 and another mode leaves 10.
   */
  private void parseOrderList(JSONObject jsonRet)
    throws JSONException
  {
    // totalPages is set before the list is read, so it is updated even if a later row fails to
    // parse.
    orderStatisticsDetailActivity.totalPages = jsonRet.getInt("totalPage");
    JSONArray orderListArray = jsonRet.getJSONArray("list");
    int orderLen = orderListArray.length();
    if (orderStatisticsDetailActivity.refreshMode != 2) {
        orderStatisticsDetailActivity.orderList.clear();
    }

    for (int i = 0; i < orderLen; i++) {
        JSONObject orderItemJSONObject = orderListArray.getJSONObject(i);
        OrderItem orderItem = new OrderItem();
        orderItem.total = orderItemJSONObject.getInt("total");
        orderItem.dremark =orderItemJSONObject.getString("dremark");
        orderItem.status = orderItemJSONObject.getInt("status");
        orderItem.remark= orderItemJSONObject.getString("remark");
        orderItem.createDate= orderItemJSONObject.getString("createdate");
        orderItem.did = orderItemJSONObject.getInt("did");
        orderItem.code = orderItemJSONObject.getString("code");
        orderItem.type= orderItemJSONObject.getInt("type");

        // A JSON null comes back from getString as the text "null". Only a real value is read as
        // an int; otherwise taste keeps the default of a new OrderItem.
        String taste = orderItemJSONObject.getString("taste");
        if (!"null".equals(taste)) {
            orderItem.taste =orderItemJSONObject.getInt("taste");
        }

        orderItem.amount = orderItemJSONObject.getString("amount");
        orderItem.otherFee = orderItemJSONObject.getInt("otherfee");
        orderItem.price = orderItemJSONObject.getString("price");
        orderItem.deskNo = orderItemJSONObject.getString("deskno");
        orderItem.name = orderItemJSONObject.getString("name");
        orderItem.money = orderItemJSONObject.getString("money");
        orderItem.dstatus = orderItemJSONObject.getString("dstatus");
        orderStatisticsDetailActivity.orderList.add(orderItem);
    }
    orderStatisticsDetailActivity.orderAdapter.notifyDataSetChanged();

    // The toast fires for any empty page, including an append in mode 2 that simply reached the
    // end.
    if (orderLen == 0) {
        orderStatisticsDetailActivity.showToast(R.string.toast_orderStatistics_nofound);
    }

  }

  /**
   * params[0] is the page number and params[1] the page size, so at least two Integer values must
   * be passed to execute.
   */
  protected String requestOrderStatistics(Integer... params)
  {
    // Set on the background thread; both the cancel and the result handler clear it again.
    orderStatisticsDetailActivity.loading = true;
    int pageNumber = params[0];
    int pageSize = params[1];
    String token = SettingsPrefs.getString(orderStatisticsDetailActivity, "key_login_token");
    StringBuffer urlStringBuffer = new StringBuffer(ServerConfig.getServerUrl(orderStatisticsDetailActivity));
    urlStringBuffer.append("/order/orderstatistics").append("?token=");
    urlStringBuffer.append(token);
    // The single quotes are part of the query values as sent.
    urlStringBuffer.append("&status='1'");
    urlStringBuffer.append("&dstatus='2'");
    urlStringBuffer.append("&pn=" + pageNumber);
    urlStringBuffer.append("&ps=" + pageSize);

    HttpHelper httpHelper = new HttpHelper(orderStatisticsDetailActivity);
    List<BasicNameValuePair> values = new ArrayList();

    // beginValue and endValue decide whether each bound is posted; the "end" value sent is
    // reallyEndValue.
    if (null != orderStatisticsDetailActivity.beginValue) {
        values.add(new BasicNameValuePair("begin", orderStatisticsDetailActivity.beginValue));
    }

    if (null != orderStatisticsDetailActivity.endValue) {
        values.add(new BasicNameValuePair("end", orderStatisticsDetailActivity.reallyEndValue));
    }

    // the login token is masked before the URL goes to the log
    KDLogger.debug("OrderDetailSearchTask  = " + urlStringBuffer.toString().replace("token=" + token, "token=***"));
    // Any exception from the post leaves this null, and the handler then reports failure.
    String result = null;

        try {
            result = httpHelper.post(urlStringBuffer.toString(), values);
        }catch (Exception e){
          e.printStackTrace();
            KDLogger.error("OrderDetailSearchTask error:" + e);
          }


    return result;
  }

  /**
   * Cancel clears loading and reports an unsuccessful load, so the activity's loading state ends
   * the same way as on failure.
   */
  protected void handleOrderCancelled(String result)
  {
    super.onCancelled(result);
    orderStatisticsDetailActivity.loading = false;
    orderStatisticsDetailActivity.finishLoading(false);
  }

  protected void handleOrderResult(String result)
  {
      super.onPostExecute(result);
      orderStatisticsDetailActivity.loading = false;
      if (null == result) {
        orderStatisticsDetailActivity.showToast(R.string.toast_search_menulist_fail);
        orderStatisticsDetailActivity.finishLoading(false);
    }else {

          try {
              KDLogger.debug("OrderDetailSearchTask result = " + result);
              JSONObject resultJson = new JSONObject(result);
              int code = resultJson.getInt("code");

              // finishLoading(true) runs before parsing, so a JSONException from parseOrderList
              // leads to a second call, finishLoading(false), in the catch below.
              if (code == 1) {
                  orderStatisticsDetailActivity.finishLoading(true);
                  JSONObject jsonRet = resultJson.getJSONObject("ret");
                  parseOrderList(jsonRet);
              } else {
                  orderStatisticsDetailActivity.finishLoading(false);
                  orderStatisticsDetailActivity.showToast(resultJson.getString("msg"));
              }

          } catch (JSONException e) {
              e.printStackTrace();
              orderStatisticsDetailActivity.finishLoading(false);
              orderStatisticsDetailActivity.showToast(R.string.toast_search_menulist_fail);
          }


    }
  }
    protected Object doInBackground(Object[] params){
         return requestOrderStatistics((Integer[])params);
    }

    protected void onCancelled(Object result){
         handleOrderCancelled((String)result);
    }

    protected void onPostExecute(Object result){
        handleOrderResult((String)result);
    }

}
