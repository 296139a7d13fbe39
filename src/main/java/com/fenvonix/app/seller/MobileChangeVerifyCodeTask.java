/*
 * Asks the server to send a verification code from the mobile change screen and reports the reply
 * there. doInBackground casts its raw params to String[] and calls requestVerifyCode, which posts
 * through the activity's shared httpHelper. onPostExecute casts the result to String, and
 * handleVerifyCodeResult shows the server's msg or a failure toast.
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
 * Asks the server to send a verification code for the logged-in account. The request carries only
 * the token.
 */
class MobileChangeVerifyCodeTask
  extends AsyncTask
{
  final MobileChangeActivity mobileChangeActivity;

  MobileChangeVerifyCodeTask(MobileChangeActivity activity) {
    this.mobileChangeActivity = activity;
  }

  protected String requestVerifyCode(String... params)
  {
    // Example: a server URL S and a stored token T give S/business/code?token=T.
    String urlString = ServerConfig.getServerUrl(mobileChangeActivity) + 
      "/business/code?" + "token=" + SettingsPrefs.getString(mobileChangeActivity,"key_login_token");

    String result = null;
      try {
        // Any of the caught exceptions leaves result null, which the result handler reports as a
        // failed send.
        result = mobileChangeActivity.httpHelper.post(urlString);
    } catch (ClientProtocolException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    } catch (URISyntaxException e) {
        e.printStackTrace();
    }

    return result;
    }

  protected void handleVerifyCodeResult(String result)
  {
    super.onPostExecute(result);
    // The progress dialog is dismissed first so that every outcome below closes it.
    mobileChangeActivity.dismissProgress();
    KDLogger.debug("GetVerifyCodeTask result = " + result);

    if (null != result) {
        JSONObject jsonRet;
        try {
            jsonRet = new JSONObject(result);
            // The server's msg is shown whatever the code is. A reply without msg falls back to
            // the failure toast.
            String msg = jsonRet.getString("msg");
            mobileChangeActivity.showToast(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            mobileChangeActivity.showToast(R.string.toast_sendCode_fail);
        }
    } else {
        // A failed request gets the long toast, while a bad reply gets the short one.
        mobileChangeActivity.showLongToast(R.string.toast_sendCode_fail);
    }

  }
    /**
     * The cast needs a String[] from the caller. The values are passed on but requestVerifyCode
     * never reads them.
     */
    protected Object doInBackground(java.lang.Object[] params){
        return requestVerifyCode((String[])params);
    }

   protected void onPostExecute(Object result){
       handleVerifyCodeResult((String)result);
    }

}
