/*
 * Sends a category's id and name to the server with its discount field set, then refreshes the
 * discounted-category list from the local table. doInBackground runs the post and the local write
 * on a worker thread and returns 1 or 0. onPostExecute closes the fragment's progress dialog, then
 * either rebuilds menuTypes from menuTypeDao.getDiscounted and notifies the adapter, or shows the
 * failure toast. The params must be {id, name} as strings, which TypeDiscountStopConfirmListener
 * supplies.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts a category update that sets its discount to "1", then writes the same value locally.
 * Returns 1 on success and 0 otherwise.
 */
class StopTypeDiscountTask extends AsyncTask<String, Void, Integer>
{

	final TypeDiscountFragment			fragment;

	StopTypeDiscountTask(TypeDiscountFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(String... params)
	{

		String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
		String serverUrl = ServerConfig.getServerUrl(fragment.getActivity());

		// Only the token goes in the URL; the category fields go in the form body.
		String url = serverUrl + "/menutype/update?token=" + token;
		HttpHelper helper = new HttpHelper(fragment.getActivity());

		// params[0] must be the id and params[1] the name, so two values are required.
		BasicNameValuePair idValue = new BasicNameValuePair("menutype.id", params[0]);//分类id
		BasicNameValuePair nameValue = new BasicNameValuePair("menutype.name", params[1]);//分类名称
		// Example: id "5" and name "Drinks" post menutype.id=5, menutype.name=Drinks and
		// menutype.discount=1.
		BasicNameValuePair discountValue = new BasicNameValuePair("menutype.discount", "1");
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(idValue);
		form.add(nameValue);
		form.add(discountValue);
		String response;
		try
		{
			response = helper.post(url, form);
			KDLogger.log("response : " + response);
			JSONObject jsonObject = new JSONObject(response);
			// Only code 1 counts as success. Any other code, a JSON error or a network exception
			// falls through to 0.
			int code = jsonObject.getInt("code");

			if (code == 1)
			{
				// The local row is updated on the worker thread, before onPostExecute reloads the
				// list from it.
				fragment.menuTypeDao.updateDiscount(params[0],"1");
				return code;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		fragment.dismissProgress();
		// Any value other than 0 counts as success. doInBackground only ever returns 1 or 0.
		if (result != 0)
		{
			// The list is reloaded from the local table rather than by removing one row, then the
			// adapter is notified.
			fragment.menuTypes.clear();
			fragment.menuTypes.addAll(fragment.menuTypeDao.getDiscounted());
			fragment.adapter.notifyDataSetChanged();
			fragment.showLongToast(R.string.toast_stopTypeDiscount_success);
		}
		else
		{
			fragment.showLongToast(R.string.toast_stopTypeDiscount_fail);
		}

	}
}
