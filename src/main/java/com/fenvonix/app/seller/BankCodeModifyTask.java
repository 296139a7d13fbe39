/*
 * Sends a change of the seller's payout account and acts on the server's answer. doInBackground
 * reads the account, verification code and password from the activity's text fields. It posts them
 * as "alipay", "code" and "pass", with the stored login token in the query string, and returns the
 * raw response, or null if the post threw. On the UI thread the result handler hides the progress
 * indicator and shows a toast. On code 1 it also stores the account under key_bankCode and closes
 * the activity.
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

class BankCodeModifyTask
  extends AsyncTask
{
  final AlipayModifyActivity alipayModifyActivity;

  BankCodeModifyTask(AlipayModifyActivity alipayModifyActivity) {
    this.alipayModifyActivity = alipayModifyActivity;
  }

  /**
   * The varargs are not used: every value comes from the activity's fields, read here on the
   * background thread.
   */
  protected String submitBankCodeChange(String... params)
  {
    String token = SettingsPrefs.getString(alipayModifyActivity, "key_login_token");
    String urlString = ServerConfig.getServerUrl(alipayModifyActivity) + "/business/changepay?token=" + token;
    String bankCode = alipayModifyActivity.accountEdit.getText().toString().trim();
    String verifyCode = alipayModifyActivity.verifyCodeEdit.getText().toString().trim();
    String password = alipayModifyActivity.passwordEdit.getText().toString().trim();

    BasicNameValuePair bankCodeValuePair = new BasicNameValuePair("alipay", bankCode);
    BasicNameValuePair verifyCodeValuePair = new BasicNameValuePair("code", verifyCode);
    BasicNameValuePair passwordValuePair = new BasicNameValuePair("pass", password);

    ArrayList pairs = new ArrayList();
    pairs.add(bankCodeValuePair);
    pairs.add(verifyCodeValuePair);
    pairs.add(passwordValuePair);

    // Stays null when any of the three caught exceptions occurs, and the result handler turns null
    // into the fixed failure toast.
    String result = null;
      try {
        result = alipayModifyActivity.httpHelper.post(urlString, pairs);
    } catch (ClientProtocolException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    } catch (URISyntaxException e) {
        e.printStackTrace();
    }
    return result;
  }

  protected void handleBankCodeChangeResult(String result)
  {
    super.onPostExecute(result);
      KDLogger.debug("BandCodeModifyTask   result= " + result);

      alipayModifyActivity.dismissProgress();
      // Null means the post threw, so no server message exists and the fixed string resource is
      // shown instead.
      if (null == result ) {
        alipayModifyActivity.showLongToast(R.string.toast_modifyBankName_fail);
    } else {

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            // The server's msg is shown for success and refusal alike; only code 1 leads to saving
            // and closing.
            alipayModifyActivity.showToast(msg);
            if (code == 1) {
                // The field is read again here instead of reusing the value that was sent, so an
                // edit made while the request ran is what gets stored.
                SettingsPrefs.putString(alipayModifyActivity,"key_bankCode", alipayModifyActivity.accountEdit.getText().toString().trim());
                alipayModifyActivity.finish();
            }

        } catch (JSONException e) {
            // Reached for a body that is not JSON or lacks "code" or "msg"; the user then sees the
            // generic failure text.
            e.printStackTrace();
            alipayModifyActivity.showToast(R.string.toast_modifyBankName_fail);
        }
    }

  }

    /**
     * Adapts the raw AsyncTask signature to the typed method; the arguments play no part in the
     * request.
     */
    protected Object doInBackground(java.lang.Object[] params){
          return submitBankCodeChange((String[])params);
    }

    protected void onPostExecute(Object result){
        handleBankCodeChangeResult((String)result);

    }
}
