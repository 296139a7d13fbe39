/*
 * Updates the seller's display role name by posting the trimmed contents of the activity's name
 * field to business/updateuser as business.rolename. On a code-1 reply it saves the same trimmed
 * name locally under key_login_rolename. The screen closes afterwards whatever the outcome. The
 * caller shows progress first, and this task dismisses it.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class RoleNameModifyTask extends AsyncTask<String, Void, String> {
    final RoleNameModifyActivity activity;

    RoleNameModifyTask(RoleNameModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        // This endpoint is shared with the security-question and specialised updates, and each of
        // them sends only its own business.* fields.
        String url = ServerConfig.getServerUrl(activity) + "/business/updateuser?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);

        // The input is trimmed, so a value made only of spaces is sent as an empty string.
        String roleName = activity.nameEdit.getText().toString().trim();
        NameValuePair namePair = new BasicNameValuePair("business.rolename", roleName);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(namePair);

        String result = null;
        try {
            result = httpHelper.post(url, params);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        KDLogger.log("RoleNameModifyTask   result= " + result);
        activity.dismissProgress();

        // A null result means the POST threw in the background, so nothing is saved.
        if (result == null) {
            activity.showLongToast(R.string.toast_modifyRoleName_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                if (code == 1) {
                    activity.showToast(R.string.toast_modifyRoleName_ok);
                    // The field is re-read here rather than a copy being kept, so the saved value
                    // is whatever the input holds when the reply arrives.
                    SettingsPrefs.putString(activity, "key_login_rolename", activity.nameEdit.getText().toString().trim());
                } else {
                    // On a non-1 code the server's msg text is shown, and the local name is left
                    // unchanged.
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_modifyRoleName_fail);
            }
        }

        // Finishing happens after every branch, including failures, so the user has to reopen the
        // screen to try again.
        activity.finish();
    }
}
