/*
 * Fetches per-item sales counts for a date range and fills the statistics result screen.
 * requestOrderCount posts the optional begin and end dates, with the login token in the URL, and
 * returns the raw body or null. handleCountResult runs on the UI thread: it dismisses progress
 * and, on code 1, hands the "ret" object to parseCountItems. parseCountItems rebuilds the
 * activity's resultData list and totalMoney, then refreshes the adapter and the total label. Each
 * row reuses AlipayAccount as a plain holder: bankCode carries amount, accountPhone the name,
 * bankName the price and accountName the total price.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.model.AlipayAccount;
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

class OrderCountTask
  extends AsyncTask
{
  final OrderStatisticsResultActivity orderStatisticsResultActivity;

  OrderCountTask(OrderStatisticsResultActivity orderStatisticsResultActivity) {
    this.orderStatisticsResultActivity = orderStatisticsResultActivity;
  }

  /**
   * Example: two rows whose totalprice values are "12.5" and "7" give totalMoney 19.5 and the
   * label 销量合计：￥19.5.
   */
  private void parseCountItems(JSONObject jsonRet)
    throws JSONException
  {
    JSONArray orderListArray = jsonRet.getJSONArray("list");
    int orderLen = orderListArray.length();

    // The list and the sum are reset before the loop, so running the query again replaces the
    // earlier figures instead of adding to them.
    orderStatisticsResultActivity.resultData.clear();

    orderStatisticsResultActivity.totalMoney = 0.0D;
    for (int i = 0; i < orderLen; i++) {
        JSONObject orderItemJSONObject = orderListArray.getJSONObject(i);
        AlipayAccount orderItem = new AlipayAccount();
        orderItem.bankCode = orderItemJSONObject.getString("amount");
        orderItem.accountPhone = orderItemJSONObject.getString("name");
        orderItem.bankName = orderItemJSONObject.getString("price");
        orderItem.accountName = orderItemJSONObject.getString("totalprice");
        orderStatisticsResultActivity.resultData.add(orderItem);

        // A totalprice that does not parse as a number still leaves its row in the list but adds
        // nothing to the total.
        try {
            orderStatisticsResultActivity.totalMoney = orderStatisticsResultActivity.totalMoney + Double.parseDouble(orderItem.accountName);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
      }
    orderStatisticsResultActivity.adapter.notifyDataSetChanged();
    orderStatisticsResultActivity.totalMoneyView.setText("销量合计：￥" + orderStatisticsResultActivity.totalMoney);
    // The empty list and a zero total are already on screen when this toast appears.
    if (orderLen == 0) {
        orderStatisticsResultActivity.showToast(R.string.toast_orderStatistics_nofound);
    }
  }

  protected String requestOrderCount(String... params)
  {

    String token = SettingsPrefs.getString(orderStatisticsResultActivity, "key_login_token");
    StringBuffer urlStringBuffer = new StringBuffer(ServerConfig.getServerUrl(orderStatisticsResultActivity));
    urlStringBuffer.append("/orderdetail/countmenu").append("?token=");
    urlStringBuffer.append(token);

    HttpHelper httpHelper = new HttpHelper(orderStatisticsResultActivity);
    List<BasicNameValuePair> values = new ArrayList();

    // Each date is posted only when set, so a null bound leaves that side of the range to the
    // server.
    if (null != orderStatisticsResultActivity.beginDate) {
        values.add(new BasicNameValuePair("begin", orderStatisticsResultActivity.beginDate));
    }

    // endDate only decides whether the bound is sent; the value posted as "end" is reallyEndDate.
    if (null != orderStatisticsResultActivity.endDate) {
        values.add(new BasicNameValuePair("end", orderStatisticsResultActivity.reallyEndDate));
    }

    // the login token is masked before the URL goes to the log
    KDLogger.debug("OrderCountTask  = " + urlStringBuffer.toString().replace("token=" + token, "token=***"));
    // Any exception from the post, of any type, leaves this null, which the handler shows as the
    // search failure toast.
    String result = null;

        try {
            result = httpHelper.post(urlStringBuffer.toString(), values);
        }catch (Exception e){
            e.printStackTrace();
            KDLogger.error("OrderCountTask error:" + e);
        }


    return result;
  }

  /**
   * Only the base callback runs; progress is not dismissed on cancel.
   */
  protected void handleCountCancelled(String result)
  {
    super.onCancelled(result);

  }

  protected void handleCountResult(String result)
  {
      super.onPostExecute(result);

      orderStatisticsResultActivity.dismissProgress();


      if (result == null) {
        orderStatisticsResultActivity.showToast(R.string.toast_search_menulist_fail);
    }else {

        try {
            KDLogger.debug("OrderCountTask result = " + result);
            JSONObject resultJson = new JSONObject(result);
            int code = resultJson.getInt("code");


            // Only code 1 is parsed; any other code shows the server's msg and leaves the existing
            // rows in place.
            if (code == 1) {
                JSONObject jsonRet = resultJson.getJSONObject("ret");
                parseCountItems(jsonRet);
            } else {
                orderStatisticsResultActivity.showToast(resultJson.getString("msg"));
            }

        } catch (JSONException e) {
            // Also catches a missing key inside the rows, because parseCountItems throws
            // JSONException. Rows added before the failure stay in resultData without an adapter
            // refresh.
            e.printStackTrace();
            orderStatisticsResultActivity.showToast(R.string.toast_search_menulist_fail);
        }
    }
  }

    protected Object doInBackground(Object[] params) {
        return  requestOrderCount((String[])params);
    }

    protected void onCancelled(Object result){
        handleCountCancelled((String)result);
    }

    protected void onPostExecute(Object result){
         handleCountResult((String)result);
    }

}
