/*
 * Stops an over-discount on the server and mirrors the change in the local store and in the
 * on-screen list. stopDiscount posts the first id as a form field and deletes the matching local
 * row only when the server answers code 1. onPostExecute casts the result back to Integer, and
 * handleStopDiscountResult closes the progress dialog, then either shows a failure toast or
 * reloads discounts from discountDao.
 */
package com.fenvonix.app.order;

import android.os.AsyncTask;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class StopOverDiscountTask extends AsyncTask {
	final OverDiscountFragment fragment;
	
	StopOverDiscountTask(OverDiscountFragment overDiscountFragment) {
		fragment = overDiscountFragment;
	}

	/**
	 * Runs on a worker thread. Returns 1 only when the server answered code 1 and the local row
	 * was deleted. Any other code, or a parse or network error, gives 0.
	 */
	protected Integer stopDiscount(String...ids) {
		String token = SettingsPrefs.getString(fragment.getActivity(), "key_login_token");
		// The token travels in the query string, while the id goes in the form body.
		String stopDiscountTaskUrl = ServerConfig.getServerUrl(fragment.getActivity()) + "/discount/delete?token=" + token;
		HttpHelper httpHelper = new HttpHelper(fragment.getActivity());

		// Only the first id is sent, as the form field id.
		ArrayList list = new ArrayList();
		list.add(new BasicNameValuePair("id", ids[0]));
		try {
			String jsonString = httpHelper.post(stopDiscountTaskUrl, list);
			KDLogger.debug("response : " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			int code = jsonObject.getInt("code");
			if(code==1)
			{
				fragment.discountDao.deleteById(ids[0]);
				return code;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}


	/**
	 * Runs on the UI thread. On success the list is rebuilt from the local store, so it reflects
	 * the delete done in the background.
	 */
	protected void handleStopDiscountResult(Integer code) {
		super.onPostExecute(code);
		fragment.dismissProgress();
		if (code==0) {
			fragment.showLongToast(R.string.toast_stopOverDiscount_fail);
		} else {
			// The list is cleared first so it does not hold both the old rows and the reloaded
			// rows.
			fragment.discounts.clear();
			fragment.discounts.addAll(fragment.discountDao.getAll());
			fragment.adapter.notifyDataSetChanged();
			fragment.showLongToast(R.string.toast_stopOverDiscount_success);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the caller to pass a String[], as OverDiscountStopConfirmListener does.
		return stopDiscount((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleStopDiscountResult((Integer) result);
	}
}
