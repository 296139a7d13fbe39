/*
 * Posts the edited email address to the server's updateuser endpoint on a background thread, then,
 * back on the UI thread, reports the outcome with a toast and closes the activity. doInBackground
 * hands off to updateEmail, which returns the raw reply or null, and onPostExecute hands that
 * reply to onEmailResult, which reads its JSON code field.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

class EmailModifyTask extends AsyncTask<String, Void, String> {

    final EmailModifyActivity activity;

    EmailModifyTask(EmailModifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the login token from preferences and the trimmed text of emailEdit, and sends that
     * text as the single form field business.email. It returns the reply body, or null when any of
     * the three caught exceptions is thrown.
     */
    protected String updateEmail(String... params) {

        String token = SettingsPrefs.getString(activity, "key_login_token");

        String urlString = ServerConfig.getServerUrl(activity) + "/business/updateuser?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);

        String email = activity.emailEdit.getText().toString().trim();
        BasicNameValuePair emailParam = new BasicNameValuePair("business.email", email);

        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        paramsList.add(emailParam);

        String result = null;
        try {
            result = httpHelper.post(urlString,  paramsList);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return result;

    }

    protected void onEmailResult(String result) {
        // Calls AsyncTask's own onPostExecute, because this class overrides that method to route
        // into here.
        super.onPostExecute(result);

        KDLogger.debug("EmailModifyTask   result= " + result);
        activity.dismissProgress();
        if (result == null) {
            activity.showLongToast(R.string.toast_modifyEmail_fail);
        } else {
            try {
                JSONObject resultsObject = new JSONObject(result);
                int code =  resultsObject.getInt("code");
                if (code == 1) {
                    activity.showToast(R.string.toast_modifyEmail_ok);
                    // On code 1 the saved login email is replaced with the trimmed field text.
                    SettingsPrefs.putString(activity, "key_login_email", activity.emailEdit.getText().toString().trim());
                } else {
                    // Any code other than 1 shows the server's msg text; a reply without code or
                    // msg lands in the JSONException branch instead.
                    activity.showToast(resultsObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_modifyEmail_fail);
            }
        }
        // Runs on every path, success or failure, so the screen closes once the reply is handled.
        activity.finish();
    }

    @Override
    protected String doInBackground(String... params) {
        return updateEmail(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onEmailResult(result);
    }
}
