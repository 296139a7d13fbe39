/*
 * Deletes a menu item chosen from the search results on the server, then drops it from the results
 * list on success. The raw AsyncTask hands its Object[] params to deleteMenu as an Integer[].
 * deleteMenu builds the delete URL, sends it with HttpGetClient and returns the body or null.
 * onPostExecute casts the body back to String. handleDeleteResult turns it into a toast and, for
 * code 1, removes the entry at selectedPosition and refreshes menuAdapter.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one menu item on the server, then removes it from the search results when the server
 * reports success.
 */
class MenuSearchDeleteMenuTask
  extends AsyncTask
{
  final MenuSearchActivity menuSearchActivity;

  MenuSearchDeleteMenuTask(MenuSearchActivity menuSearchActivity) {
    this.menuSearchActivity = menuSearchActivity;
  }

  protected String deleteMenu(Integer... ids)
  {
    String token = SettingsPrefs.getString(menuSearchActivity, "key_login_token");
    // Only the first id is used, so callers must pass at least one.
    int id = ids[0];
    // Example: id 8 gives .../menu/delete?token=...&id=8.
    StringBuffer buffer = new StringBuffer();
    buffer.append(ServerConfig.getServerUrl(menuSearchActivity)).append("/menu/delete?token=");
    buffer.append(token);
    buffer.append("&id=").append(id);
    // the login token is masked before the URL goes to the log
    KDLogger.debug("deleteMenuUrl = " + buffer.toString().replace("token=" + token, "token=***"));
    HttpGetClient client = new HttpGetClient(menuSearchActivity);
    String result = null;

      // Any failure of the request leaves result null, which the result handler reports as a
      // failed delete.
      try {
          result = client.get(buffer.toString());
      }
      catch (Exception e) {
          e.printStackTrace();
      }

    return result;
  }

  protected void handleDeleteResult(String result)
  {
    super.onPostExecute(result);
    // Null means the request threw, and the results list is left as it was.
    if (result == null) {
        menuSearchActivity.showLongToast(R.string.toast_deletemenu_fail);
    }else {

        try {
            JSONObject jsonRes = new JSONObject(result);
            int code = jsonRes.getInt("code");
            // Only code 1 counts as success. Any other code shows the server's msg text instead.
            if (code == 1) {
                menuSearchActivity.showToast(R.string.toast_deletemenu_ok);
                // Drops the entry at selectedPosition, so that index must still point at the
                // deleted item when the reply arrives.
                menuSearchActivity.results.remove(menuSearchActivity.selectedPosition);
                menuSearchActivity.menuAdapter.notifyDataSetChanged();
            } else {
                menuSearchActivity.showToast(jsonRes.getString("msg"));
            }
        } catch (JSONException e) {
            // Reached when the body is not JSON or lacks code or msg; it shows the failure toast.
            e.printStackTrace();
            menuSearchActivity.showToast(R.string.toast_deletemenu_fail);
        }
    }
  }

  protected Object doInBackground(Object... params){
      // The cast needs the caller to pass an Integer[]. A plain Object[] would throw
      // ClassCastException.
      return deleteMenu((Integer[]) params);
  }

  protected void onPostExecute(Object result){
      handleDeleteResult((String)result);
  }
}
