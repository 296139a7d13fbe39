/*
 * Uploads a local image file to the menu image endpoint, reads back the name the server gave it,
 * and on success chains a LogoChangeTask that sets that name as the business logo. logoPending on
 * the activity is true from the start of the upload until the task is cancelled or its result is
 * handled. The progress dialog is dismissed here only on failure; on success LogoChangeTask
 * dismisses it.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

class ImageUploadTask extends AsyncTask<String, String, String> {

    final KDSettingsActivity activity;

    ImageUploadTask(KDSettingsActivity activity) {
        this.activity = activity;
    }

    private void startLogoChange(String imageName) {
        // Runs on the thread pool executor so it does not queue behind other tasks on AsyncTask's
        // default serial executor.
        new LogoChangeTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageName);
    }

    protected String uploadImage(String... paths) {

        activity.logoPending = true;

        HttpGetClient uploadClient = new HttpGetClient(activity);
        String url = ServerConfig.getServerUrl(activity) + "/menu/upimg?token=" + SettingsPrefs.getString(activity, "key_login_token");

        // The local name is a timestamp plus .jpg, so a timestamp string T gives T.jpg, and that
        // same string is the key looked up in the reply.
        String imageName = CommonUtils.getCurrentTimestampString() + ".jpg";
        String response = uploadClient.uploadFile(url, paths[0], imageName);

        String serverImageName = response;
        KDLogger.debug(" upload image reponse = " + serverImageName);

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                if (code == 1) {
                    // ret holds JSON text of its own, so it is parsed again and maps the uploaded
                    // name to the server-side name.
                    json = new JSONObject(json.getString("ret"));
                    serverImageName = json.getString(imageName);
                } else {
                    serverImageName = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
            startLogoChange(result);
        }
        KDLogger.debug("serverImageName : " + result);
    }

    @Override
    protected String doInBackground(String... paths) {
        return uploadImage(paths);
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
