/*
 * Submits a new menu item to the server in the background and reports the outcome on the UI
 * thread. doInBackground reads the MenuAddActivity form widgets, builds the form pairs and posts
 * them to /menu/add with the saved login token. Its params[0] is the stored image name, or null
 * when no image was chosen. It returns 1 only when the reply's code field is 1, and 0 for any
 * other code or any caught network or JSON failure. The activity's uploading flag is raised at the
 * start and cleared in onPostExecute or onCancelled(Integer).
 */
package com.fenvonix.app.seller;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AdapterView;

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

class AddMenuTask extends AsyncTask<String, Void, Integer> {
    /**
     * The form whose widgets this task reads and whose uploading flag, progress dialog and result
     * it sets.
     */
    final MenuAddActivity activity;

    AddMenuTask(MenuAddActivity menuAddActivity) {
        this.activity = menuAddActivity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Marks the form as busy before any network work; only onCancelled(Integer) or
        // onPostExecute clear it again.
        activity.uploading = true;
        // Stays 0 unless the reply parses and carries code 1, so every caught exception below ends
        // as a failure.
        int ret = 0;

        KDLogger.log("doInBackground");

        // The token travels as a query parameter, while the menu fields go in the posted pairs.
        String url = ServerConfig.getServerUrl(activity)
                + "/menu/add?token="
                + SettingsPrefs.getString(activity, "key_login_token");

        HttpHelper httpHelper = new HttpHelper(activity);
        BasicNameValuePair namePair = new BasicNameValuePair("menu.name", activity.nameEdit.getText().toString());
        BasicNameValuePair pricePair = new BasicNameValuePair("menu.price", activity.priceEdit.getText().toString());
        BasicNameValuePair vipPricePair = new BasicNameValuePair("menu.vipprice", activity.vipPriceEdit.getText().toString());
        // Without a chosen image the item is sent with an empty image URL.
        BasicNameValuePair imageUrlPair = new BasicNameValuePair("menu.imageurl", "");
        BasicNameValuePair discountPair = new BasicNameValuePair("menu.discount", activity.discountEdit.getText().toString());

        if (params[0] != null) { // only when use has choice a image to upload
            imageUrlPair = new BasicNameValuePair("menu.imageurl", params[0]);
        }

        // typeId and tasteId are ints on the activity and are sent as their decimal text.
        BasicNameValuePair typePair = new BasicNameValuePair("menu.tid", String.valueOf(activity.typeId));

        int flagValue = 0;
        // The spinner position indexes the menu_flag_values int array, so that array must list its
        // values in the spinner's order; position 1, for example, sends the array's second value.
        // With nothing selected, flag 0 is sent.
        if (activity.flagSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            flagValue = activity.getResources().getIntArray(R.array.menu_flag_values)[activity.flagSpinner.getSelectedItemPosition()];
        }

        // The checkbox maps to "1" or "0" for menu.istj.
        BasicNameValuePair recommendPair = new BasicNameValuePair("menu.istj", activity.recommendCheck.isChecked() ? "1" : "0");
        BasicNameValuePair tastePair = new BasicNameValuePair("menu.taste", String.valueOf(activity.tasteId));
        // A new item is always sent with amount 0.
        BasicNameValuePair amountPair = new BasicNameValuePair("menu.amount", String.valueOf(0));
        BasicNameValuePair remarkPair = new BasicNameValuePair("menu.remark", " " + activity.remarkEdit.getText().toString());

        BasicNameValuePair flagPair = new BasicNameValuePair("menu.flag", String.valueOf(flagValue));

        // All eleven pairs go into the one list passed to HttpHelper.post.
        List<BasicNameValuePair> listValue = new ArrayList<BasicNameValuePair>();
        listValue.add(namePair);
        listValue.add(pricePair);
        listValue.add(vipPricePair);
        listValue.add(imageUrlPair);
        listValue.add(typePair);
        listValue.add(tastePair);
        listValue.add(amountPair);
        listValue.add(discountPair);
        listValue.add(remarkPair);
        listValue.add(flagPair);
        listValue.add(recommendPair);


        try {
            String uploadRes = httpHelper.post(url, listValue);
            KDLogger.log("AddMenu uploadRes = " + uploadRes);
            JSONObject root = new JSONObject(uploadRes);

            // getInt throws JSONException when code is missing; the catch below then leaves ret at
            // 0.
            int code = root.getInt("code");

            if (code == 1) { // success
                ret = 1;
            } else {
                ret = 0;
            }
        } catch (ClientProtocolException e) {
            // Each catch only prints the trace, and ret keeps 0, so onPostExecute shows the
            // failure toast.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected void onCancelled() {
        KDLogger.log("onCancelled");
        super.onCancelled();
    }

    /**
     * Runs on the UI thread after a cancel. super.onCancelled(s) calls the no-argument onCancelled
     * above, which logs, and then the uploading flag is cleared.
     */
    @Override
    protected void onCancelled(Integer s) {
        super.onCancelled(s);
        activity.uploading = false;
    }

    /**
     * Receives doInBackground's 0 or 1; the flag is cleared and the progress dismissed before
     * either toast.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        activity.uploading = false;
        activity.dismissProgress();
        // On 1 the form sets RESULT_OK and finishes, so the activity that started it gets that
        // result.
        if (result == 1) {
            activity.showToast(activity.getResources().getString(R.string.toast_uploadmenu_success));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (result == 0) {
            activity.showToast(activity.getResources().getString(R.string.toast_uploadmenu_fail));
        }
    }
}
