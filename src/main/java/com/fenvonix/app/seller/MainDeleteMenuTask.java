/*
 * Deletes a menu item on the server and, on success, from the main screen's product list.
 * doInBackground builds a delete URL from the token and the id, sends it through HttpGetClient and
 * returns the body or null. onPostExecute runs on the UI thread and shows a failure toast or the
 * server's msg, or it removes the row at the activity's selectedPosition and refreshes the
 * adapter.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

/**
 * Deletes one menu item on the server by id. On success it also removes the selected row from the
 * local list.
 */
class MainDeleteMenuTask extends AsyncTask<Integer, Void, String> {
    /**
     * Screen that owns products, adapter and selectedPosition. All result handling goes through
     * it.
     */
    final MainActivity activity;

    MainDeleteMenuTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        // params[0] is the menu id, and only the first parameter is read.
        int menuId = params[0];
        // Example: id 15 gives .../menu/delete?token=...&id=15.
        String url = ServerConfig.getServerUrl(activity) + "/menu/delete?token=" + token + "&id=" + menuId;

        // the login token is masked in the log
        KDLogger.log("deleteMenuUrl = " + url.replace("token=" + token, "token=***"));
        HttpGetClient httpGetClient = new HttpGetClient(activity);

        String ret = null;
        try {
            // Every exception is caught, so a failed request returns null instead of failing on
            // the worker thread.
            ret = httpGetClient.get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result means the request threw, so the list is left unchanged.
        if (result == null) {
            activity.showLongToast(R.string.toast_deletemenu_fail);
        } else {
            try {
                JSONObject root = new JSONObject(result);

                int code = root.getInt("code");

                // Only code 1 counts as success. Any other code shows the server's msg text.
                if (code == 1) { // success
                    activity.showToast(R.string.toast_deletemenu_ok);

                    // The row is removed by the activity's selected position, so that position
                    // must still point at the deleted item when the task finishes.
                    activity.products.remove(activity.selectedPosition);

                    // Notifying after the removal lets the list view drop the row.
                    activity.adapter.notifyDataSetChanged();
                } else { // fail
                    activity.showToast(root.getString("msg"));
                }
            } catch (JSONException e) {
                // A body that isn't valid JSON is reported as a delete failure.
                e.printStackTrace();
                activity.showToast(R.string.toast_deletemenu_fail);
            }
        }
    }
}
