/*
 * Saves the business address typed on the address screen to the server and, on success, to the
 * local settings. doInBackground ignores its arguments and reads the text field directly, posting
 * it as business.address with the token in the query. onPostExecute closes the progress dialog,
 * picks a toast from the reply and then finishes the activity. The field is read twice, once on
 * the worker thread and once after success, so the stored value is the field's text at that later
 * moment.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the business address through updateuser, like the role name and email tasks.
 */
class AddressModifyTask extends AsyncTask<String, Void, String> {
    final AddressModifyActivity activity;

    AddressModifyTask(AddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... blank) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/business/updateuser?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);

        // Trimmed, so leading and trailing spaces are never sent. An empty field is posted as an
        // empty value.
        String address = activity.addressEdit.getText().toString().trim();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("business.address", address));

        String result = null;
        try {
            // Only IOException and URISyntaxException are caught, and either one leaves result
            // null.
            result = httpHelper.post(url, params);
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
        KDLogger.log("AddressModifyTask   result= " + result);
        activity.dismissProgress();

        if (result == null) {
            activity.showLongToast(R.string.profile_toast_modifyAddress_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // Code 1 shows the success text and stores the address. Any other code shows the
                // server's msg and stores nothing.
                if (jsonResult.getInt("code") == 1) {
                    activity.showToast(R.string.profile_toast_modifyAddress_ok);
                    SettingsPrefs.putString(activity, "key_login_address", activity.addressEdit.getText().toString().trim());
                } else {
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.profile_toast_modifyAddress_fail);
            }
        }
        // Like the sibling tasks, the screen closes after every outcome.
        activity.finish();
    }
}
