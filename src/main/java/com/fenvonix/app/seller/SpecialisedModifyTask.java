/*
 * Saves the seller's "specialised" profile value by posting the trimmed text from the activity's
 * value field to business/updateuser in the background. On a code-1 reply the value is also cached
 * locally under key_specialised. The screen closes whatever the outcome. The caller shows progress
 * first, and this task dismisses it.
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

class SpecialisedModifyTask extends AsyncTask<String, Void, String> {
    final SpecialisedModifyActivity activity;

    SpecialisedModifyTask(SpecialisedModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/business/updateuser?token=" + token;
        // A new HttpHelper is created for every run, with the activity as its context.
        HttpHelper httpHelper = new HttpHelper(activity);

        // The input is trimmed before sending, so leading and trailing spaces never reach the
        // server.
        String specialised = activity.valueEdit.getText().toString().trim();
        NameValuePair specialisedPair = new BasicNameValuePair("business.specialised", specialised);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(specialisedPair);

        // If any of the three caught exceptions is thrown, the null result is passed to
        // onPostExecute as a failure.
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
        KDLogger.log("SpecialisedModifiedTask   result= " + result);
        activity.dismissProgress();

        // A null result skips parsing and shows the long failure toast.
        if (result == null) {
            activity.showLongToast(R.string.toast_modifySpecialised_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                if (code == 1) {
                    activity.showToast(R.string.toast_modifySpecialised_ok);
                    // The cached value is re-read from the field when the reply arrives, trimmed
                    // the same way as the value that was sent.
                    SettingsPrefs.putString(activity,
                            "key_specialised",
                            activity.valueEdit.getText().toString().trim());
                } else {
                    // On a non-1 code the server's msg is shown, and the cached value is left as
                    // it was.
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_modifySpecialised_fail);
            }
        }

        // The screen closes after every branch, so a rejected value has to be entered again from a
        // new screen.
        activity.finish();
    }
}
