/*
 * Fetches the menu types, tastes and full-reduction discounts after a login, and replaces the
 * local tables with them. It uses the login token saved by LoginTask for the three requests. In
 * the background the three GET requests run one after another, and their raw JSON is parked in
 * fields on LoginActivity. Back on the UI thread each string is parsed into model objects and
 * written through its DAO. The app is then marked as initialised and MainActivity is opened. Any
 * exception during the fetch returns 0, which shows a failure toast and skips all parsing.
 */
package com.fenvonix.app.seller.login;

import android.os.AsyncTask;

import com.fenvonix.app.db.MenuTasteDao;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.db.OverDiscountDao;
import com.fenvonix.app.model.MenuType;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.net.HttpGetClient;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: doInBackground and onPostExecute cast their arguments to String[] and Integer and
 * hand off to the typed methods below.
 */
class InitDataTask extends AsyncTask {
	final LoginActivity activity;
	
	InitDataTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * All three parsers expect the same envelope: code 1 means success with rows in ret.list, and
	 * any other code has a message in msg. Each element here becomes an Order built from id, name,
	 * flag, discount and enddate.
	 */
	private void parseMenuTypes(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			int code = jObject.getInt("code");
			String msg = jObject.getString("msg");
			// A code other than 1 shows the server's msg and leaves the stored menu types as they
			// were.
			if (code == 1) {
				JSONObject jRet = jObject.getJSONObject("ret");
				JSONArray jlist = jRet.getJSONArray("list");

				final int len = jlist.length();
				List<Order> orders = new ArrayList<Order>();
				for (int i = 0; i < len; i++) {
					JSONObject jmodel = jlist.getJSONObject(i);
					int id = jmodel.getInt("id");
					String name = jmodel.getString("name");
					int flag = jmodel.getInt("flag");
					double discount = jmodel.getDouble("discount");
					String enddate = jmodel.getString("enddate");
					orders.add(new Order(id, name, flag, discount, enddate));
				}
				MenuTypeDao menuTypeDao = new MenuTypeDao(activity);
				// The table is cleared only after every element has parsed, so a missing key
				// throws before deleteAll and keeps the old rows. An empty list leaves the table
				// empty.
				menuTypeDao.deleteAll();
				menuTypeDao.insertAll(orders);
			} else {
				activity.showToast(msg);
			}
		} catch (JSONException e) {
			activity.showToast(activity.getResources().getString(
					R.string.msg_server_return_error));
			e.printStackTrace();
		}
	}

	/**
	 * Same envelope as parseMenuTypes; each element keeps only id and name, stored as a MenuType
	 * through MenuTasteDao.
	 */
	private void parseMenuTastes(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			int code = jObject.getInt("code");
			String msg = jObject.getString("msg");
			if (code == 1) {
				JSONObject jRet = jObject.getJSONObject("ret");
				JSONArray jlist = jRet.getJSONArray("list");

				final int len = jlist.length();
				List<MenuType> list = new ArrayList<MenuType>();
				for (int i = 0; i < len; i++) {
					JSONObject jmodel = jlist.getJSONObject(i);
					int id = jmodel.getInt("id");
					String name = jmodel.getString("name");
					list.add(new MenuType(id, name));
				}
				MenuTasteDao menuTasteDao = new MenuTasteDao(activity);
				menuTasteDao.deleteAll();
				menuTasteDao.insertAll(list);
			} else {
				activity.showToast(msg);
			}
		} catch (JSONException e) {
			activity.showToast(activity.getResources().getString(
					R.string.msg_server_return_error));
			e.printStackTrace();
		}
	}

	/**
	 * Discount rows are kept as strings; the server's "reduce" field is passed as the discount
	 * argument of OverDiscountInfo.
	 */
	private void parseDiscounts(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			int code = jObject.getInt("code");
			String msg = jObject.getString("msg");
			if (code == 1) {
				JSONObject jRet = jObject.getJSONObject("ret");
				JSONArray jlist = jRet.getJSONArray("list");

				final int len = jlist.length();
				List<OverDiscountInfo> list = new ArrayList<OverDiscountInfo>();
				for (int i = 0; i < len; i++) {
					JSONObject jmodel = jlist.getJSONObject(i);
					int id = jmodel.getInt("id");
					String satisfy = jmodel.getString("satisfy");
					String remark = jmodel.getString("remark");
					String enddate = jmodel.getString("enddate");
					String discount = jmodel.getString("reduce");
					list.add(new OverDiscountInfo(id, satisfy, remark, enddate,
							discount));
				}
				OverDiscountDao overDiscountDao = new OverDiscountDao(activity);
				overDiscountDao.deleteAll();
				overDiscountDao.insertAll(list);
			} else {
				activity.showToast(msg);
			}
		} catch (JSONException e) {
			activity.showToast(activity.getResources().getString(
					R.string.msg_server_return_error));
			e.printStackTrace();
		}
	}

	/**
	 * params are ignored; all three URLs are built from the configured server base plus the token
	 * saved by LoginTask.
	 */
	protected Integer fetchInitData(String... params) {
		HttpGetClient httpClient = new HttpGetClient(activity);
		// 获取菜单类型、口味和满减优惠
		String token = SettingsPrefs.getString(activity,
				"key_login_token");
		String typeUrl = ServerConfig.getServerUrl(activity)
				+ "/menutype/getmenutype?" + "token=" + token;
		String tasteUrl = ServerConfig.getServerUrl(activity)
				+ "/menutaste/getmenutaste?" + "token=" + token;
		String discountUrl = ServerConfig.getServerUrl(activity)
				+ "/discount?" + "token=" + token;
		try {
			// Result 1 means only that all three calls returned without throwing, not that the
			// bodies hold code 1. If a later call throws, earlier bodies stay on the activity but
			// are never parsed.
			activity.menuTypeJson = httpClient.get(typeUrl);
			activity.menuTasteJson = httpClient.get(tasteUrl);
			activity.discountJson = httpClient.get(discountUrl);
			// 日志中不输出带 token 的地址
			KDLogger.debug("GetInitDataTask /menutype/getmenutype: "
					+ activity.menuTypeJson);
			KDLogger.debug("GetInitDataTask /menutaste/getmenutaste: "
					+ activity.menuTasteJson);
			KDLogger.debug("GetInitDataTask /discount: "
					+ activity.discountJson);
		} catch (Exception e) {
			e.printStackTrace();
			KDLogger.error("GetMenuListTask error:" + e);
			return 0;
		}
		return 1;
	}

	/**
	 * Runs on the UI thread, and the progress dialog is closed in both branches. Each parser
	 * catches its own JSONException, so a bad body only toasts, and initialisation is still
	 * flagged and MainActivity still launched.
	 */
	protected void handleInitResult(Integer result) {
		super.onPostExecute(result);
		activity.dismissProgress();
		if (result.intValue() == 0) {
			activity.showToast(R.string.toast_get_initdata_fail);
		} else {
			parseMenuTypes(activity.menuTypeJson);
			parseMenuTastes(activity.menuTasteJson);
			parseDiscounts(activity.discountJson);

			// This flag is set only after all three parsers have run.
			SettingsPrefs.putBoolean(activity,
					"key_is_app_init", true/* 初始化完成 */);
			activity.launchActivity(MainActivity.class, true);
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchInitData((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleInitResult((Integer) result);
	}
	
}
