/*
 * Sends the waiter's serve request for one order detail and updates the waiter screen with the
 * outcome. doInBackground checks that the fragment is still attached, builds a URL from the token,
 * params[0] as the order id and params[1] as the detail id, and posts it. onPostExecute closes the
 * progress dialog and shows either a failure toast or the server's msg. On code 1 it also resets
 * loadMode and reloads page 1 through loadPage. Both steps rely on the fragment's shared loadMode,
 * pageSize and progress state.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the serve request for one order detail. The result is the raw response, or null when the
 * request throws.
 */
class WaiterDeliverOrderTask extends AsyncTask<String, Void, String>
{
	/**
	 * Owning screen. doInBackground reads its activity for the prefs, the server URL and the HTTP
	 * helper.
	 */
	final WaiterServerFragment	fragment;

	WaiterDeliverOrderTask(WaiterServerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String response = null;
		// A detached fragment cancels the task, so onCancelled runs instead of onPostExecute.
		if (fragment.getActivity() == null)
		{
			this.cancel(true);
		}
		else
		{
			String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
			String serverUrl = ServerConfig.getServerUrl(fragment.getActivity());

			// Example: params {"12", "3"} give .../order/serviceissue?token=...&oid=12&did=3.
			String deliveryOrderTaskUrl = serverUrl + "/order/serviceissue?token=" + token + "&oid=" + params[0] + "&did=" + params[1];
			// the login token is left out of the log
			KDLogger.log("deliveryOrderTaskUrl = " + serverUrl + "/order/serviceissue?oid=" + params[0] + "&did=" + params[1]);
			HttpHelper helper = new HttpHelper(fragment.getActivity());
			try
			{
				// No body is sent; every parameter travels in the URL.
				response = helper.post(deliveryOrderTaskUrl, null);

			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
		return response;
	}
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		KDLogger.log("deliveryOrderTaskUrl   result= " + result);
		fragment.dismissProgress();
		// Here null means the request threw an exception.
		if (result == null)
		{
			fragment.showLongToast(R.string.toast_deliverying_fail);
		}
		else
		{
			JSONObject response;
			try
			{
				response = new JSONObject(result);

				// A missing code or msg throws JSONException, which leads to the failure toast.
				int code = response.getInt("code");
				String msg = response.getString("msg");
				// The server's msg is shown whatever the code is. Only code 1 reloads page 1.
				fragment.showShortToast(msg);
				if (code == 1)
				{
					fragment.loadMode = 0;
					fragment.loadPage(1, fragment.pageSize);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				fragment.showShortToast(R.string.toast_deliverying_fail);
			}

		}
	}
}
