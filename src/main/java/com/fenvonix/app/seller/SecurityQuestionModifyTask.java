/*
 * Updates the seller's security question and answer by posting both trimmed inputs to
 * business/updateuser in the background. The reply is shown as a toast. Nothing is stored locally
 * on success, unlike the role-name and specialised updates, which cache the new value. The screen
 * closes whatever the outcome. The caller shows progress first, and this task dismisses it.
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

class SecurityQuestionModifyTask extends AsyncTask<String, Void, String> {
    final SecurityQuestionModifyActivity activity;

    SecurityQuestionModifyTask(SecurityQuestionModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/business/updateuser?token=" + token;
        // A new HttpHelper is built for each run, using the activity as its context.
        HttpHelper httpHelper = new HttpHelper(activity);

        String securityQuestion = activity.questionEdit.getText().toString().trim();
        String answer = activity.answerEdit.getText().toString().trim();
        // Only these two business fields go in the body, so other profile fields are not included
        // in this request.
        NameValuePair questionPair = new BasicNameValuePair("business.securityquestion", securityQuestion);
        NameValuePair answerPair = new BasicNameValuePair("business.answer", answer);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(questionPair);
        params.add(answerPair);

        // The result stays null when any of the three caught exceptions interrupts the POST.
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
        KDLogger.log("SecurityQuestionModifyTask   result= " + result);
        activity.dismissProgress();

        // A null result shows the long failure toast without any parsing.
        if (result == null) {
            activity.showLongToast(R.string.toast_modifySecurityQuestion_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                // Code 1 shows the local success string, and any other code shows the server's
                // msg.
                if (code == 1) {
                    activity.showToast(R.string.toast_modifySecurityQuestion_ok);
                } else {
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_modifySecurityQuestion_fail);
            }
        }

        // Finishing runs after success, rejection and errors alike, so the screen always closes
        // once the reply is handled.
        activity.finish();
    }
}
