/*
 * Sends a new mobile number and its verification code for the signed-in seller and acts on the
 * server's reply. The background step posts "mobile" and "code" to the change endpoint, with the
 * login token in the query string. It returns the raw body, or null if the post threw. The
 * UI-thread handler hides progress and shows the server's message. On code 1 it saves the number
 * under key_login_mobile and finishes the activity.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class MobileModifyTask
  extends AsyncTask
{
  final MobileChangeActivity mobileChangeActivity;

  MobileModifyTask(MobileChangeActivity mobileChangeActivity) {
    this.mobileChangeActivity = mobileChangeActivity;
  }

  protected Object doInBackground(java.lang.Object[] params)
  {
    return submitMobileChange((String[])params);
  }

  /**
   * paramValues is ignored; both posted values are read from the activity's fields on the
   * background thread.
   */
  protected String submitMobileChange(String... paramValues) {

    String token = SettingsPrefs.getString(mobileChangeActivity, "key_login_token");
    String urlString = ServerConfig.getServerUrl(mobileChangeActivity) +  "/business/changemobile?token=" + token;
    String mobile = mobileChangeActivity.mobileEdit.getText().toString().trim();
    String verifyCode = mobileChangeActivity.verifyCodeEdit.getText().toString().trim();
    BasicNameValuePair mobileValuePair = new BasicNameValuePair("mobile", mobile);
    BasicNameValuePair verifyCodeValuePair = new BasicNameValuePair("code", verifyCode);
    ArrayList<BasicNameValuePair> params = new ArrayList();
    params.add(mobileValuePair);
    params.add(verifyCodeValuePair);

    // Null survives only when the post threw one of the caught exceptions, which the handler
    // reports with the long failure toast.
    String result = null;
    try {
        result = mobileChangeActivity.httpHelper.post(urlString,params);
    } catch (ClientProtocolException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    } catch (URISyntaxException e) {
        e.printStackTrace();
    }

    return result;

  }

  protected void handleMobileChangeResult(String result)
  {
      super.onPostExecute(result);
      KDLogger.debug("MobileModifyTask   result= " + result);

      mobileChangeActivity.dismissProgress();
       if (result == null) {
        mobileChangeActivity.showLongToast(R.string.toast_modifyMobile_fail);
    } else {

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            mobileChangeActivity.showToast(msg);
            // Success is code 1 alone; any other code leaves the activity open with just the
            // server's message shown.
            if (code == 1) {
                // The field is read again at this point, not the value that was sent.
                SettingsPrefs.putString(mobileChangeActivity,"key_login_mobile",  mobileChangeActivity.mobileEdit.getText().toString().trim());
                mobileChangeActivity.finish();
            }

        } catch (JSONException e) {
            // A non-JSON body or one missing "code" or "msg" ends here, with the generic failure
            // toast.
            e.printStackTrace();
            mobileChangeActivity.showToast(R.string.toast_modifyMobile_fail);
        }
    }

  }

   protected void onPostExecute(Object result){
       handleMobileChangeResult((String)result);
    }

}
