package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class RejectCancelTask extends AsyncTask {
	final CancelRequestFragment fragment;
	
	RejectCancelTask(CancelRequestFragment cancelRequestFragment) {
		fragment = cancelRequestFragment;
	}

	/**
	 * Runs on a worker thread and expects two ids: [0] is sent as oid and [1] as did. Both go in
	 * the query string, so the post has no form body. Returns null when detached or on a network
	 * error.
	 */
	protected String requestRejectCancel(String...orderIds) {
		String result = null;
		if (fragment.getActivity()==null) {
			// Once cancelled, onPostExecute is skipped, so no result is handled.
			cancel(true);
		} else {
			String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
			
			String deliverOrderTaskUrl = (new StringBuilder(String.valueOf(ServerConfig.getServerUrl(fragment.getActivity())))).append("/order/rejectcacel?token=").append(token)
					.append("&oid=").append(orderIds[0]).append("&did=").append(orderIds[1]).toString();
			// the login token is masked in the log
			KDLogger.debug((new StringBuilder("rejestRequestUrl = ")).append(deliverOrderTaskUrl.replace("token=" + token, "token=***")).toString());
			
			HttpHelper httpHelper = new HttpHelper(fragment.getActivity());
			try {
				result = httpHelper.post(deliverOrderTaskUrl, null);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * The server's msg is shown whatever the code is. Only code 1 reloads the first page.
	 * Unparseable JSON or a null result counts as failure.
	 */
	protected void handleRejectResult(String result) {
		super.onPostExecute(result);
		KDLogger.debug((new StringBuilder("RejectRequestTask   result= ")).append(result).toString());
		fragment.dismissProgress();
		if (result==null) {
			fragment.showLongToast(R.string.toast_rejectCancel_fail);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				fragment.showShortToast(jsonObject.getString("msg"));
				if (code==1) {
					fragment.loadMode = 0;
					fragment.loadPage(1, fragment.pageSize);
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
				fragment.showShortToast(R.string.toast_rejectCancel_fail);
			}
		}
	};

	@Override
	protected Object doInBackground(Object... arg0) {
		return requestRejectCancel((String[]) arg0);
	}
	@Override
	protected void onPostExecute(Object arg0) {
		handleRejectResult((String) arg0);
	}
}
