/*
 * Uploads the chosen image file for a new menu item and then hands off to the menu submit.
 * doInBackground sends the file at params[0] to /menu/upimg under a timestamp-based .jpg name and
 * turns the reply into the stored image name, or into null. onPostExecute then either dismisses
 * the progress and shows a failure toast, or calls submitMenu with that name. The activity's
 * imageUploading flag is cleared in onPostExecute and in onCancelled.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

class MenuAddUploadImageTask extends AsyncTask<String, Void, String> {
    final MenuAddActivity activity;


    MenuAddUploadImageTask(MenuAddActivity menuAddActivity) {
        this.activity = menuAddActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        // imageUploading stays true while the upload runs and is reset in onPostExecute or
        // onCancelled.
        activity.imageUploading = true;

        HttpGetClient httpGetClient = new HttpGetClient(activity);
        String url = ServerConfig.getServerUrl(activity)
                + "/menu/upimg?token="
                + SettingsPrefs.getString(activity, "key_login_token");

        // The name is built once and reused as the key read from the reply. If the timestamp text
        // were T, the file would be sent as T.jpg and the stored name read from ret's T.jpg entry.
        String serverImageName = CommonUtils.getCurrentTimestampString() + ".jpg";
        // A null from uploadFile skips the parsing and is returned as it is, which counts as a
        // failed upload.
        String returnValue = httpGetClient.uploadFile(url, params[0], serverImageName);
        KDLogger.log(" upload image reponse = " + returnValue);

        // On a non-1 code or a JSON error, null is returned, so the submit stops as a failed
        // upload.
        if (returnValue != null) {
            try {
                JSONObject root = new JSONObject(returnValue);
                int code = root.getInt("code");
                if (code == 1) {
                    // the server maps the sent file name to the stored image name
                    String ret = root.getString("ret");
                    JSONObject retObj = new JSONObject(ret);
                    // getString throws when the reply lacks the sent name as a key, and the catch
                    // turns that into null.
                    returnValue = retObj.getString(serverImageName);
                } else {
                    returnValue = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                returnValue = null;
            }
        }
        return returnValue;
    }

    @Override
    protected void onCancelled(String s) {
        // A cancel only resets the flag: no toast is shown and submitMenu is not called.
        super.onCancelled(s);
        activity.imageUploading = false;
    }

    @Override
    protected void onPostExecute(String uploadImageName) {
        super.onPostExecute(uploadImageName);
        activity.imageUploading = false;

        if (uploadImageName == null) {
            activity.dismissProgress();
            activity.showToast(R.string.toast_uploadImage_fail);
        } else {
            // Only a non-null name reaches submitMenu, and the progress is not dismissed on this
            // path.
            activity.submitMenu(uploadImageName);
        }
        KDLogger.log("serverImageName : " + uploadImageName);
    }
}
