/*
 * Changes the seller's password by posting the old password, the new password and a verification
 * code to the business/changepass endpoint in the background. The server's reply is shown as a
 * toast. The screen is closed only when the server accepts the change. The caller shows progress
 * beforehand, and this task dismisses it on every path.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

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

class PasswordModifyTask extends AsyncTask<String, Void, String> {
    final PasswordModifyActivity activity;

    PasswordModifyTask(PasswordModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        // The token is appended raw to the URL, and the passwords travel in the POST body.
        String url = ServerConfig.getServerUrl(activity) + "/business/changepass?token=" + token;

        String oldPassword = activity.oldPasswordEdit.getText().toString().trim();
        String newPassword = activity.newPasswordEdit.getText().toString().trim();
        String verifyCode = activity.verifyCodeEdit.getText().toString().trim();

        NameValuePair codePair = new BasicNameValuePair("code", verifyCode);
        NameValuePair passwordPair = new BasicNameValuePair("pass", oldPassword);
        NameValuePair newPasswordPair = new BasicNameValuePair("newpass", newPassword);

        // The pairs are added in the order pass, newpass, code, whatever order they were built in.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(passwordPair);
        params.add(newPasswordPair);
        params.add(codePair);

        String result = null;
        try {
            // The activity's own apiClient is used here, not a fresh HttpHelper like the sibling
            // tasks create.
            result = activity.apiClient.post(url, params);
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
        KDLogger.log("PasswordModifyTask   result= " + result);
        activity.dismissProgress();

        // A null result comes from a caught transport or URI exception in doInBackground.
        if (result == null) {
            activity.showLongToast(R.string.toast_modifyPassword_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                // The server's msg is shown for success and for failure alike, so the wording
                // comes entirely from the server.
                activity.showToast(jsonResult.getString("msg"));
                // Only code 1 closes the screen, so on a rejection the user stays with the entered
                // fields intact and can retry.
                if (code == 1) {
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_modifyPassword_fail);
            }
        }
    }
}
