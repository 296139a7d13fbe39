/*
 * Applies one discount rate and end date to every confirmed menu type by posting one
 * menutype/update request per type, one after another, on a worker thread. After each success it
 * updates the local copy through the activity's discountTypeLoader. On the main thread it then
 * reloads the activity's list from that loader, refreshes the adapter, and reports either overall
 * success or the names that failed. The caller shows progress first, and this task dismisses it.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.model.Order;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class TypeDiscountSaveTask extends AsyncTask<String, Void, ArrayList<String>> {
    final TypeDiscountActivity activity;

    TypeDiscountSaveTask(TypeDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<String> doInBackground(String... blank) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/menutype/update?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);
        // Collects the orderNo of each type whose update failed, and an empty list means every
        // confirmed type succeeded.
        ArrayList<String> failedNames = new ArrayList<String>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The discount and end-date pairs are built once, without trimming, and reused in every
        // request.
        NameValuePair discountPair = new BasicNameValuePair("menutype.discount", activity.discountEdit.getText().toString());
        NameValuePair endTimePair = new BasicNameValuePair("menutype.enddate", activity.endDateEdit.getText().toString());

        // Types that are not confirmed are skipped, and they are counted neither as successes nor
        // as failures.
        for (Order type : activity.discountTypes) {
            if (type.confirmed) {
                NameValuePair typeIdPair = new BasicNameValuePair("menutype.id", String.valueOf(type.orderId));
                NameValuePair typeNamePair = new BasicNameValuePair("menutype.name", type.orderNo);

                // The same list is cleared and refilled each time, so each request carries exactly
                // these four pairs.
                params.clear();
                params.add(typeIdPair);
                params.add(typeNamePair);
                params.add(discountPair);
                params.add(endTimePair);

                try {
                    String result = httpHelper.post(url, params);
                    KDLogger.log("response : " + result);
                    // When post returns null, this constructor throws, and the catch below records
                    // the type as failed.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 1) {
                        failedNames.add(type.orderNo);
                    } else {
                        // The local record changes only after a code-1 reply, so local data
                        // matches what the server accepted.
                        activity.discountTypeLoader.updateDiscountAndEndDate(type.orderId,
                                activity.discountEdit.getText().toString(),
                                activity.endDateEdit.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedNames.add(type.orderNo);
                }
            }
        }
        return failedNames;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);
        activity.dismissProgress();

        // The list is rebuilt from the loader rather than patched, so it reflects every successful
        // update.
        activity.discountTypes.clear();
        activity.discountTypes.addAll(activity.discountTypeLoader.getAll());
        activity.discountAdapter.notifyDataSetChanged();

        if (result.size() == 0) {
            activity.showLongToast(R.string.toast_typeDiscount_success);
        } else {
            // With failures "A" and "B", the message lists each name wrapped in spaces and
            // brackets between the fixed prefix and suffix, for example " [A]  [B] ".
            StringBuffer buffer = new StringBuffer("分类 ");
            for (String typeName : result) {
                buffer.append(" [").append(typeName).append("] ");
            }
            buffer.append("发布失败! ");
            activity.showLongToast(buffer.toString());
        }
    }
}
