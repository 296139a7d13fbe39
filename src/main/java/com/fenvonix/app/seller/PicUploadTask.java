/*
 * First step of an avatar change: it uploads a local image file to menu/upimg under a
 * timestamp-based name. From the JSON reply it takes the name the server stored the file under,
 * and then starts PicChangeTask with that name. The activity's picUploading flag is raised while
 * the upload runs and lowered on completion or cancellation. The progress indicator stays up
 * across both tasks on success and is dismissed here only on failure.
 */
package com.fenvonix.app.seller;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class PicUploadTask extends AsyncTask<String, Void, String> {
    final UserInfoDetailActivity activity;

    PicUploadTask(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The executor is the thread pool, so the follow-up runs concurrently and does not queue
     * behind other serial AsyncTasks.
     */
    private void startPicChangeTask(String imagePath) {
        new PicChangeTask(activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
    }

    @Override
    protected String doInBackground(String... args) {
        // The flag is set on the worker thread, and it is cleared on the main thread by
        // onCancelled or onPostExecute.
        activity.picUploading = true;
        HttpGetClient imageUploader = new HttpGetClient(activity);
        String url = ServerConfig.getServerUrl(activity) + "/menu/upimg?token=" + SettingsPrefs.getString(activity, "key_login_token");
        String timestamp = CommonUtils.getCurrentTimestampString();
        // For a timestamp string T, the upload is named "T.jpg", and that same string is the key
        // later looked up in the reply's ret object.
        String imageName = timestamp + ".jpg";
        // args[0] is the local path of the file to send.
        String result = imageUploader.uploadFile(url, args[0], imageName);
        KDLogger.log(" upload image reponse = " + result);

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    // the server maps each uploaded file name to its stored name
                    JSONObject ret = new JSONObject(jsonObject.getString("ret"));
                    // If code is not 1 or parsing fails, result becomes null, a failed upload.
                    result = ret.getString(imageName);
                } else {
                    result = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        activity.picUploading = false;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.picUploading = false;

        // On failure the progress indicator ends here; on success it stays up until PicChangeTask
        // dismisses it.
        if (result == null) {
            activity.dismissProgress();
            activity.showToast(R.string.toast_uploadImage_fail);
        } else {
            startPicChangeTask(result);
        }
        KDLogger.log("serverImageName : " + result);
    }
}
