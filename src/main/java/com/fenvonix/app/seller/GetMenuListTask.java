/*
 * Loads one page of the seller's menu from the server and merges it into MainActivity's product
 * list. doInBackground takes the page number and page size, fetches /menu with the login token and
 * parses the reply into the task's own page list. It also stores totalPage in activity.pageCount.
 * onPostExecute then runs on the UI thread: it clears the product list when parsing set replace,
 * appends the page, notifies the adapter and calls finishLoading. The activity's loading flag is
 * raised when work starts and cleared in onPostExecute or onCancelled(Integer).
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;

class GetMenuListTask extends AsyncTask<Integer, Void, Integer> {
    /**
     * The screen whose product list, adapter, page count and loading flag this task updates.
     */
    final MainActivity activity;
    /** The parsed page; onPostExecute puts it into the product list on the UI thread. */
    private final ArrayList<MenuItem> page = new ArrayList<MenuItem>();
    /** Whether the page replaces the product list rather than being appended to it. */
    private boolean replace = false;

    GetMenuListTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Raised on the background thread before the request and cleared on the UI thread when the
        // task ends.
        activity.loading = true;
        int result = 0;

        String token = SettingsPrefs.getString(activity, "key_login_token");
        // Both params are required: params[0] goes out as pn and params[1] as ps, so (2, 20)
        // requests pn=2&ps=20.
        int currentPage = params[0];
        int pageSize = params[1];
        String url = ServerConfig.getServerUrl(activity) + "/menu?token=" + token +
                "&pn=" + currentPage + "&ps=" + pageSize;

        HttpGetClient httpGetClient = new HttpGetClient(activity);
        try {
            // Any exception from the request lands in the catch below and yields 0.
            String res = httpGetClient.get(url);
            KDLogger.info("GetMenuListTask : " + res);

            // The page is parsed on this thread into its own list. The product list is filled and
            // the adapter notified afterwards, in onPostExecute.
            result = parseMenuList(res);
        } catch (Exception e) {
            e.printStackTrace();
            KDLogger.error("GetMenuListTask error:" + e);
            result = 0;
        }

        return result;
    }

    @Override
    protected void onCancelled(Integer result) {
        super.onCancelled(result);
        // A cancel clears the loading flag and calls finishLoading(false), the same outcome as a
        // failed load, and it leaves the list untouched.
        activity.loading = false;
        activity.finishLoading(false);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        activity.loading = false;
        // The list is changed only here on the UI thread, and clearing and appending both finish
        // before the adapter is notified.
        if (result == 1) {
            if (replace) {
                activity.products.clear();
            }
            activity.products.addAll(page);
            activity.adapter.notifyDataSetChanged();
            activity.finishLoading(true);
        } else {
            // Every 0 result, whether from a network error or a parse error, shows the same long
            // toast.
            activity.showLongToast(R.string.toast_get_menulist_fail);
            activity.finishLoading(false);
        }
    }

    /**
     * Fills page and activity.pageCount from the reply text. It returns 0 on any JSONException and
     * otherwise 1.
     */
    private int parseMenuList(String result) {
        int ret = 0;

        try {
            ret = 1;
            JSONObject pageObj = new JSONObject(result);
            // code is read from the outer object. The page data sits under ret; getString gives
            // its text, which is then parsed again.
            int code = pageObj.getInt("code");

            if (code == 1) { // success
                // load mode 2 keeps the loaded items and appends the new page
                if (activity.loadMode != 2) {
                    // Any other load mode replaces the list. That happens only once the whole page
                    // has parsed, so an error partway leaves the list as it was.
                    replace = true;
                }

                String productsInfo = pageObj.getString("ret");

                JSONObject pageItemsObj = new JSONObject(productsInfo);
                // Each of these fields must be present, because a missing one throws JSONException
                // and the whole page then counts as failed.
                boolean isLastPage = pageItemsObj.getBoolean("lastPage");
                int pageSize = pageItemsObj.getInt("pageSize");
                int pageNumber = pageItemsObj.getInt("pageNumber");
                boolean isFirstPage = pageItemsObj.getBoolean("firstPage");

                int totalRow = pageItemsObj.getInt("totalRow");
                int totalPage = pageItemsObj.getInt("totalPage");

                // Written on the background thread before the items are read, so a parse failure
                // further on still leaves the new page count.
                activity.pageCount = totalPage;

                String list = pageItemsObj.getString("list");
                JSONArray listArray = new JSONArray(list);
                int listSize = listArray.length();

                for (int i = 0; i < listSize; i++) {
                    JSONObject productObject = listArray.getJSONObject(i);

                    MenuItem product = new MenuItem();
                    product.id = productObject.getInt("id");
                    product.name = productObject.getString("name");
                    product.discount = productObject.getString("discount");
                    product.recommend = productObject.getInt("istj");
                    // flag is read as text: only "1" gives 1, and any other value gives 0.
                    String flag = productObject.getString("flag");
                    if ("1".equals(flag)) {
                        product.flag = 1;
                    } else {
                        product.flag = 0;
                    }
                    product.price = productObject.getString("price");
                    product.imageUrl = productObject.getString("imageurl");
                    product.typeId = productObject.getInt("tid");
                    product.amount = productObject.getString("amount");
                    product.remark = productObject.getString("remark");
                    // taste is checked as text first. A JSON null reads as "null" and maps to -1;
                    // otherwise the field is read as an int, so "3" gives 3.
                    String taste = productObject.getString("taste");
                    if (!"null".equals(taste)) {
                        product.tasteId = productObject.getInt("taste");
                    } else {
                        product.tasteId = -1;
                    }

                    // If an item fails after earlier ones were added, those items stay in page,
                    // but onPostExecute ignores page when the result is 0.
                    page.add(product);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = 0;
        }

        return ret;
    }
}
