/*
 * Requests a verification code for the logged-in account off the UI thread and reports the outcome
 * on the activity that started it. doInBackground builds the code URL from the server base and the
 * stored login token, then posts it. onPostExecute runs on the UI thread and shows either the
 * server's msg or a fixed failure toast. dismissProgress runs on every outcome, so the caller is
 * expected to show progress when it starts the task.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a verification code for the logged-in account. The varargs are not used.
 */
class PasswordModifyVerifyCodeTask extends AsyncTask<String, Void, String> {
    final PasswordModifyActivity activity;

    PasswordModifyVerifyCodeTask(PasswordModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... blank) {
        String url = ServerConfig.getServerUrl(activity) + "/business/code?token=";
        // The token is appended as text, so a missing token becomes the word "null" in the query
        // by string concatenation.
        url += SettingsPrefs.getString(activity, "key_login_token");
        // Stays null after any of the three caught exceptions, and onPostExecute treats null as a
        // failed send.
        String result = null;
        try {
            // Goes through the activity's shared apiClient and sends no form parameters.
            result = activity.apiClient.post(url);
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
        activity.dismissProgress();
        KDLogger.log("GetVerifyCodeTask result = " + result);

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Whatever message the server returns is shown, whether the request succeeded or
                // not, because "code" is never checked.
                activity.showToast(jsonObject.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or has no msg ends here with the short toast, while a
                // null reply gets the long toast instead.
                activity.showToast(R.string.toast_sendCode_fail);
            }
        } else {
            activity.showLongToast(R.string.toast_sendCode_fail);
        }
    }
}
