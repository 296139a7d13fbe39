/*
 * Sets the business logo to a server-side image name by posting it to the updateuser endpoint,
 * then reports the result on the settings screen. ImageUploadTask starts it with the name returned
 * by an upload, and its result step dismisses the progress dialog that the upload left open.
 * Unlike the email task, it leaves the activity open.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.view.View;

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

class LogoChangeTask extends AsyncTask<String, Void, String> {

    final KDSettingsActivity settingsActivity;
    /**
     * Set in the background step from the first argument and read in the result step, so the name
     * saved on success is the one that was sent.
     */
    String logoName;

    LogoChangeTask(KDSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }


    protected String updateLogo(String... imageNames) {

        String token = SettingsPrefs.getString(settingsActivity, "key_login_token");

        String urlString = ServerConfig.getServerUrl(settingsActivity) + "/business/updateuser?token=" + token;
        HttpHelper httpHelper = new HttpHelper(settingsActivity);

        // Only the first name is used; executing with no argument would throw here.
        logoName = imageNames[0];
        BasicNameValuePair businessLogoParams = new BasicNameValuePair("business.logo", logoName);

        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        paramsList.add(businessLogoParams);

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

    protected void onLogoResult(String result) {
        super.onPostExecute(result);

        KDLogger.debug("LogoChangeTask   result= " + result);
        settingsActivity.dismissProgress();
        if (result == null) {
            settingsActivity.showLongToast(R.string.toast_changeLogo_fail);
        } else {
            try {
                JSONObject resultsObject = new JSONObject(result);
                int code =  resultsObject.getInt("code");
                if (code == 1) {
                    settingsActivity.showToast(R.string.toast_changLogo_ok);
                    // On code 1 the op button is hidden and the new logo name is saved under
                    // key_logo.
                    settingsActivity.opButton.setVisibility(View.GONE);
                    SettingsPrefs.putString(settingsActivity, "key_logo", logoName);
                } else {
                    // Other codes show the server's msg; a missing field or an unparsable reply
                    // falls through to the failure toast below.
                    settingsActivity.showToast(resultsObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                settingsActivity.showToast(R.string.toast_changeLogo_fail);
            }
        }

    }

    @Override
    protected String doInBackground(String... imageNames) {
        return updateLogo(imageNames);
    }

    @Override
    protected void onPostExecute(String result) {
        onLogoResult(result);
    }

}
