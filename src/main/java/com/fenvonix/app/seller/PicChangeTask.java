/*
 * Second step of an avatar change: it tells the server, through business/changepic, to use an
 * image name that was already uploaded. On success it hides the activity's opText view and saves
 * that name locally under key_login_pic. PicUploadTask starts it with the stored name as the
 * single argument. It also dismisses the progress indicator that the upload step left showing.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;
import android.view.View;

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

class PicChangeTask extends AsyncTask<String, Void, String> {
    /**
     * Written in doInBackground and read in onPostExecute, so the name sent to the server is the
     * one persisted; AsyncTask makes the background write visible to the main-thread callback.
     */
    String imagePath;

    final UserInfoDetailActivity activity;

    PicChangeTask(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String token = SettingsPrefs.getString(activity, "key_login_token");
        String url = ServerConfig.getServerUrl(activity) + "/business/changepic?token=" + token;
        HttpHelper httpHelper = new HttpHelper(activity);

        // Exactly one argument is required, and calling with none throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        imagePath = urls[0];
        NameValuePair pair = new BasicNameValuePair("pic", imagePath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(pair);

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
        KDLogger.log("PicChangeTask   result= " + result);
        activity.dismissProgress();

        // A null result means the POST threw, so the picture was not changed on the server.
        if (result == null) {
            activity.showLongToast(R.string.toast_changePic_fail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.getInt("code");
                // Local state changes only after the server confirms with code 1, which keeps the
                // saved name in step with the server.
                if (code == 1) {
                    activity.showToast(R.string.toast_changPic_ok);
                    activity.opText.setVisibility(View.GONE);
                    SettingsPrefs.putString(activity, "key_login_pic", imagePath);
                } else {
                    activity.showToast(jsonResult.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast(R.string.toast_changePic_fail);
            }
        }
    }
}
