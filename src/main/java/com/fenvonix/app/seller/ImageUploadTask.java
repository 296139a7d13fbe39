package com.fenvonix.app.seller;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

/**
 * Uploads the image file at params[0], then starts LogoChangeTask with the name the server
 * returns.
 */
class ImageUploadTask extends AsyncTask<String, String, String> {

    final KDSettingsActivity activity;

    ImageUploadTask(KDSettingsActivity paramKDSettingsActivity) {
        activity = paramKDSettingsActivity;
    }

    private void startLogoChange(String url) {
        // Run on the thread pool so it is not queued behind other tasks on the serial executor.
        new LogoChangeTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    protected String uploadImage(String... paramArrayOfString) {

        // Reset in onUploadResult or handleCancelled.
        activity.logoPending = true;

        HttpGetClient localImageUploadTask = new HttpGetClient(activity);
        StringBuffer localStringBuffer = new StringBuffer(ServerConfig.getServerUrl(activity)).append("/menu/upimg?token=").append(SettingsPrefs.getString(activity, "key_login_token"));

        // The same timestamp name is used as the key read from the ret object below.
        String localObject = CommonUtils.getCurrentTimestampString() + ".jpg";
        String serverImageUrl = localImageUploadTask.uploadFile(localStringBuffer.toString(), paramArrayOfString[0], (String)localObject);

        String serverImageName = serverImageUrl;
        KDLogger.debug(" upload image reponse = " + serverImageName);

        if (serverImageUrl != null) {
            try {
                JSONObject localJSONObject = new JSONObject(serverImageUrl);
                int code = localJSONObject.getInt("code");
                if (code == 1) {
                    // ret holds JSON as a string, so it is parsed a second time.
                    localJSONObject = new JSONObject(localJSONObject.getString("ret"));
                    serverImageName = localJSONObject.getString((String)localObject);
                } else {
                    serverImageName = null;
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                serverImageName = null;
            }
        }
        // A null response, another code or an unreadable reply returns null, a failed upload.
        return serverImageName;

    }

    protected void handleCancelled(String result) {
        super.onCancelled(result);
        activity.logoPending = false;
    }

    protected void onUploadResult(String result) {
        super.onPostExecute(result);
        activity.logoPending = false;
        if(result == null){
            activity.dismissProgress();
            activity.showToast(R.string.toast_uploadImage_fail);
        }
        else {
            // The progress dialog stays open here. LogoChangeTask dismisses it when it finishes.
            startLogoChange(result);
        }
        KDLogger.debug("serverImageName : " + result);
    }

    @Override
    protected String doInBackground(String... paramArrayOfString) {
        return uploadImage(paramArrayOfString);
    }

    @Override
    protected void onCancelled(String result) {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploadResult(result);

    }

}
