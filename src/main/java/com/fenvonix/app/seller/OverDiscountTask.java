/*
 * Publishes a spend-and-reduce discount by posting the amount, end date and remark fields of the
 * owning activity to the server's discount/add endpoint. The request is sent off the main thread,
 * and the reply is handled back on it. On success the task stores a local copy through the
 * activity's discount manager and clears most inputs. The caller is expected to show a progress
 * indicator first, because every outcome dismisses it.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.model.OverDiscountInfo;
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

class OverDiscountTask extends AsyncTask<String, Void, String> {
    final OverDiscountActivity activity;

    OverDiscountTask(OverDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        // The login token goes into the query string, while the form values go in the POST body.
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/discount/add?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);

        // Each value is trimmed, so surrounding whitespace is never sent.
        String satisfy = activity.satisfyAmountEdit.getText().toString().trim();
        String reduce = activity.reduceAmountEdit.getText().toString().trim();
        String endDate = activity.endDateEdit.getText().toString().trim();
        String remark = activity.remarkEdit.getText().toString().trim();

        NameValuePair satisfyPair = new BasicNameValuePair("discount.satisfy", satisfy);
        NameValuePair reducePair = new BasicNameValuePair("discount.reduce", reduce);
        NameValuePair endDatePair = new BasicNameValuePair("discount.enddate", endDate);
        NameValuePair remarkPair = new BasicNameValuePair("discount.remark", remark);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(satisfyPair);
        params.add(reducePair);
        params.add(endDatePair);
        params.add(remarkPair);

        // If any of the three caught exceptions is thrown, the result stays null and onPostExecute
        // reads that as a network failure.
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
        KDLogger.log("OverDiscountTask   result= " + result);
        activity.dismissProgress();

        // A null result means the request itself failed, so no JSON is parsed.
        if (result == null) {
            activity.showLongToast(R.string.toast_publishOverDiscount_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                // A code of 1 means success, and any other code falls through to showing the
                // server's own msg text.
                if (code == 1) {
                    activity.showToast(R.string.toast_publishOverDiscount_success);
                    // The new discount's id is read from the response's "error" field, and it
                    // becomes the key of the local record.
                    int discountId = jsonResult.getInt("error");
                    // The stored values are read again from the inputs at this point, trimmed the
                    // same way as the ones that were sent.
                    OverDiscountInfo info = new OverDiscountInfo(discountId,
                            activity.satisfyAmountEdit.getText().toString().trim(),
                            activity.remarkEdit.getText().toString().trim(),
                            activity.endDateEdit.getText().toString().trim(),
                            activity.reduceAmountEdit.getText().toString().trim());
                    activity.overDiscountManager.insert(info);
                    // Only the amounts and the remark are cleared, so the chosen end date stays
                    // filled in for the next entry.
                    activity.satisfyAmountEdit.setText("");
                    activity.remarkEdit.setText("");
                    activity.reduceAmountEdit.setText("");
                } else {
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_publishOverDiscount_fail);
            }
        }
    }
}
