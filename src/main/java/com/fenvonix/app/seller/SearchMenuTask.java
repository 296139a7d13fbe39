/*
 * Searches menu items by the name typed in the search field and shows the matches.
 * requestMenuSearch posts that name, with the login token in the URL, and returns the raw body or
 * null. handleSearchResult parses it on the UI thread. On code 1, parseMenuList replaces the
 * activity's results and sets the "not found" tip, and then the adapter is notified. Other codes
 * show the server message, and a null or malformed body shows a fixed failure toast.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchMenuTask
  extends AsyncTask
{
  final MenuSearchActivity menuSearchActivity;

  SearchMenuTask(MenuSearchActivity menuSearchActivity) {
    this.menuSearchActivity = menuSearchActivity;
  }

  /**
   * The paging fields are read and then dropped. They act only as required keys: if any is
   * missing, JSONException is thrown and the whole response counts as a failure.
   */
  private void parseMenuList(JSONObject jsonRet)
    throws JSONException
  {
    jsonRet.getBoolean("lastPage");
    jsonRet.getInt("pageSize");
    jsonRet.getInt("pageNumber");
    jsonRet.getBoolean("firstPage");
    jsonRet.getInt("totalRow");
    jsonRet.getInt("totalPage");
        // "list" is taken as text and parsed again, which accepts either a JSON array or an array
        // encoded inside a string.
        String list= jsonRet.getString("list");
    JSONArray jsonArray = new JSONArray(list);
    int len = jsonArray.length();
    // Cleared before filling, so each search replaces the earlier matches.
    menuSearchActivity.results.clear();
    for (int i = 0; i < len; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        MenuItem menuItem = new MenuItem();
        menuItem.id = jsonObject.getInt("id");
        menuItem.name = jsonObject.getString("name");
        menuItem.discount = jsonObject.getString("discount");
        menuItem.recommend = jsonObject.getInt("istj");
        String flag = jsonObject.getString("flag");
        // Only the text "1" sets flag to 1; any other value, "null" included, maps to 0.
        if ("1".equals(flag)) {
            menuItem.flag = 1;
        } else {
            menuItem.flag = 0;
        }

        menuItem.price = jsonObject.getString("price");
        menuItem.imageUrl = jsonObject.getString("imageurl");
        menuItem.typeId = jsonObject.getInt("tid");
        menuItem.amount = jsonObject.getString("amount");
        menuItem.remark = jsonObject.getString("remark");
        menuItem.tasteId = jsonObject.getInt("taste");
        menuSearchActivity.results.add(menuItem);
    }

    // The tip uses the name as it stands in the field when the response arrives, with that name in
    // red through Html.fromHtml.
    if (len == 0) {
        String menuName = menuSearchActivity.menuNameEdit.getText().toString().trim();
        String tip = "未找到 <font color = 'red'>" + menuName + "</font> 相关的菜品";
        menuSearchActivity.resultTipView.setVisibility(View.VISIBLE);
        menuSearchActivity.resultTipView.setText(Html.fromHtml(tip));
    } else {
        menuSearchActivity.resultTipView.setVisibility(View.GONE);
    }
  }

  /**
   * Only the trimmed "name" field is posted, and the varargs are not used.
   */
  protected String requestMenuSearch(String... params)

  {
    String token = SettingsPrefs.getString(menuSearchActivity,"key_login_token");
    String urlString = ServerConfig.getServerUrl(menuSearchActivity)  + "/menu?" + "token=" + token;
    HttpHelper httpHelper = new HttpHelper(menuSearchActivity);

    String menuName = menuSearchActivity.menuNameEdit.getText().toString().trim();
    BasicNameValuePair menuNameValuePair = new BasicNameValuePair("name", menuName);
    List<BasicNameValuePair> nameValuePairs = new ArrayList();
    nameValuePairs.add(menuNameValuePair);

    // Null is left here only when one of the three caught exceptions occurs.
    String result = null;
      try {
        result = httpHelper.post(urlString,nameValuePairs);
    } catch (ClientProtocolException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    } catch (URISyntaxException e) {
        e.printStackTrace();
    }

    return result;

  }

  protected void handleSearchCancelled(String result)
  {
    super.onCancelled(result);
  }

  protected void handleSearchResult(String result)
  {
      super.onPostExecute(result);
      KDLogger.debug("searchMenu result = " + result);
    if (null == result) {
        menuSearchActivity.showLongToast(R.string.toast_search_menulist_fail);
    }else {

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // The adapter is notified only after parsing succeeds. If a row throws, the rows added
            // so far stay in results and the catch shows the failure toast.
            if (code == 1) {
                parseMenuList(json.getJSONObject("ret"));
                menuSearchActivity.menuAdapter.notifyDataSetChanged();
            } else {
                menuSearchActivity.showLongToast(json.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            menuSearchActivity.showLongToast(R.string.toast_search_menulist_fail);
        }
    }

  }

    protected Object doInBackground(Object[] params){
        return requestMenuSearch((String[])params);
    }

    protected void onCancelled(Object result){
        handleSearchCancelled((String)result);
    }

    protected void onPostExecute(Object result){
        handleSearchResult((String)result);

    }

}
