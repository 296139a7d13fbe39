/*
 * Tests the order screens for the owner, kitchen and waiter roles, the push notifications, and
 * leaving with back. Orders are placed on the test server and moved between states through the
 * app's own action endpoints. Each list is then compared desk by desk with waitForDesks, newest
 * first, five rows per page. The owner reaches the orders screen from the main screen. Staff go
 * through staff(), which authorises this device on the owner's behalf and then sends the push that
 * opens the role's screen.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.AuthoriseReqActivity;
import com.fenvonix.app.seller.CustomerMgrActivity;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.service.ForegroundService;
import com.fenvonix.app.utils.SettingsPrefs;
import com.igexin.sdk.PushManager;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void ownerSeesTheOngoingOrdersAndPagesThem() throws Exception {
		MainActivity main = login();
		// category and dish return the new ids read from the add replies.
		int dish = dish("宫保鸡丁", category("热菜"));
		// placeOrder returns the order's code. This first order, for desk 1, has two portions and
		// a remark.
		String first = server.placeOrder(1, "1", "少辣", new int[][] { { dish, 2 } });
		// Desks 2 to 6 follow with one portion each, six orders in all.
		for (int d = 2; d <= 6; d++) {
			server.placeOrder(1, "" + d, "", new int[][] { { dish, 1 } });
		}
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity orders = next(main, CustomerMgrActivity.class);
		assertEquals("商家端", ((TextView) orders.findViewById(R.id.customMgr_tv_title)).getText().toString());
		int list = R.id.businessOrder_listView, desk = R.id.businessOrder_tv_deskNo;
		// Newest first, five per page: desks 6 down to 2.
		waitForDesks(orders, list, desk, 6, 5, 4, 3, 2);

		loadMore(orders, list);
		// Page 2 appends the one remaining order, desk 1.
		waitForDesks(orders, list, desk, 6, 5, 4, 3, 2, 1);
		// Row 5 is desk 1's order.
		View row = row(orders, list, 5);
		assertEquals("菜名：宫保鸡丁  2份", text(row, R.id.businessOrder_tv_menuName));
		assertEquals("订单号：" + first, text(row, R.id.businessOrder_tv_code));
		assertEquals("备注：少辣", text(row, R.id.businessOrder_tv_remark));
		// Only the date part of the order time is checked.
		assertTrue(text(row, R.id.businessOrder_tv_createDate).startsWith("下单时间：" + LocalDate.now()));
		assertEquals("待出菜", text(row, R.id.businessOrder_tv_status));
		// A new order offers serve and cancel but not assign.
		assertEquals(View.VISIBLE, row.findViewById(R.id.businessOrder_btn_serve).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.businessOrder_btn_assign).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.businessOrder_btn_cancel).getVisibility());

		server.placeOrder(1, "7", "", new int[][] { { dish, 1 } });
		((OnRefreshListener) fragment(orders)).onRefresh();
		waitForDesks(orders, list, desk, 7, 6, 5, 4, 3);
		loadMore(orders, list);
		waitForDesks(orders, list, desk, 7, 6, 5, 4, 3, 2, 1);
		// There is no third page, so the toast shows and the rows stay as they were.
		loadMore(orders, list);
		waitForToast(string(R.string.toast_myproduct_more_fail));
		waitForDesks(orders, list, desk, 7, 6, 5, 4, 3, 2, 1);
	}

	@Test
	public void ownerServesDeliversAndCancelsEachByItsOwnButton() throws Exception {
		MainActivity main = login();
		int dish = dish("宫保鸡丁", category("热菜"));
		List<String> codes = new ArrayList<String>();
		// Eight orders fill page 1 with desks 8 to 4 and page 2 with desks 3 to 1.
		for (int desk = 1; desk <= 8; desk++) {
			codes.add(server.placeOrder(1, "" + desk, "", new int[][] { { dish, 1 } }));
		}
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity orders = next(main, CustomerMgrActivity.class);
		int list = R.id.businessOrder_listView, desk = R.id.businessOrder_tv_deskNo;
		waitForDesks(orders, list, desk, 8, 7, 6, 5, 4);
		loadMore(orders, list);
		waitForDesks(orders, list, desk, 8, 7, 6, 5, 4, 3, 2, 1);

		// Each action reloads page 1 in place of the rows shown, not after them.
		confirm(row(orders, list, 1).findViewById(R.id.businessOrder_btn_serve), "确认出菜吗？");
		waitForToast("出菜成功");
		waitForDesks(orders, list, desk, 8, 7, 6, 5, 4);
		View made = row(orders, list, 1);
		assertEquals("已出菜", text(made, R.id.businessOrder_tv_status));
		assertEquals(View.GONE, made.findViewById(R.id.businessOrder_btn_serve).getVisibility());
		// Once made, the row shows assign instead of serve. Assigning takes desk 7 out of the
		// list, and desk 3 fills page 1.
		confirm(made.findViewById(R.id.businessOrder_btn_assign), "确认派菜吗？");
		waitForToast("派菜成功");
		waitForDesks(orders, list, desk, 8, 6, 5, 4, 3);
		// Cancelling row 0, desk 8, leaves desks 6 to 2 on page 1.
		confirm(row(orders, list, 0).findViewById(R.id.businessOrder_btn_cancel), "确认撤单吗？");
		waitForToast("撤单成功");
		waitForDesks(orders, list, desk, 6, 5, 4, 3, 2);
		loadMore(orders, list);
		waitForDesks(orders, list, desk, 6, 5, 4, 3, 2, 1);
		// codes.get(6) is desk 7's order, now in dstatus 2. codes.get(7), desk 8's order, is in
		// dstatus 4.
		assertEquals(Arrays.asList(codes.get(6)), codes("2"));
		assertEquals(Arrays.asList(codes.get(7)), codes("4"));

		// A refused action shows the server's message.
		row(orders, list, 0).findViewById(R.id.businessOrder_btn_serve).performClick();
		move("/order/issue", codes.get(5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("该菜品当前不能出菜");
	}

	@Test
	public void kitchenListsItsCategoriesNewAndRefusedRowsAndServes() throws Exception {
		login();
		int hot = category("热菜");
		// A hot and a cold category, each with one dish.
		int hotDish = dish("宫保鸡丁", hot), coldDish = dish("拍黄瓜", category("凉菜"));
		// Desk 1 orders one hot dish and one cold dish.
		server.placeOrder(1, "1", "", new int[][] { { hotDish, 1 }, { coldDish, 1 } });
		// Desk 2's dish is already made.
		move("/order/issue", server.placeOrder(1, "2", "", new int[][] { { hotDish, 1 } }));
		String refused = server.placeOrder(1, "3", "", new int[][] { { hotDish, 1 } });
		// Desk 3's cancel request is made here and then rejected.
		move("/order/requestcancel", refused);
		move("/order/rejectcacel", refused);
		server.placeOrder(1, "4", "", new int[][] { { hotDish, 1 } });

		// The kitchen device is authorised for the hot category only, and becomes current user 1.
		CustomerMgrActivity kitchen = staff("" + hot);
		assertEquals(1, SettingsPrefs.getInt(app, "key_current_user"));
		assertEquals("后厨端", ((TextView) kitchen.findViewById(R.id.customMgr_tv_title)).getText().toString());
		int list = R.id.kitchenServer_listView, desk = R.id.kitchenorder_tv_deskNo;
		// Desk 2, already made, is left out, while desk 3, whose cancel was rejected, stays.
		waitForDesks(kitchen, list, desk, 4, 3, 1);
		// Desk 1's row lists only its hot dish.
		assertEquals("菜名：宫保鸡丁", text(row(kitchen, list, 2), R.id.kitchenorder_tv_orderMenuName));
		loadMore(kitchen, list);
		// Three rows fit on one page, so asking for more shows the no-more toast.
		waitForToast(string(R.string.toast_myproduct_more_fail));

		confirm(row(kitchen, list, 0).findViewById(R.id.kitchenorder_btn_makeOrder), "确认出菜吗？");
		waitForToast("出菜成功");
		// Serving desk 4 removes it from the kitchen list.
		waitForDesks(kitchen, list, desk, 3, 1);
	}

	@Test
	public void waiterDeliversAndAsksToCancelWithTheRowsCodes() throws Exception {
		login();
		int hotDish = dish("宫保鸡丁", category("热菜")), coldDish = dish("拍黄瓜", category("凉菜"));
		// Desk 1 is a new cold order, desk 2 is made, desk 3 is made and delivered, and desk 4
		// awaits a cancel.
		String fresh = server.placeOrder(1, "1", "", new int[][] { { coldDish, 1 } });
		String made = server.placeOrder(1, "2", "", new int[][] { { hotDish, 1 } });
		move("/order/issue", made);
		move("/order/serviceissue", server.placeOrder(1, "3", "", new int[][] { { hotDish, 1 } }));
		move("/order/requestcancel", server.placeOrder(1, "4", "", new int[][] { { hotDish, 1 } }));

		// Category 0 opens the waiter screen, as current user 2.
		CustomerMgrActivity waiter = staff("0");
		assertEquals(2, SettingsPrefs.getInt(app, "key_current_user"));
		assertEquals("服务端", ((TextView) waiter.findViewById(R.id.customMgr_tv_title)).getText().toString());
		int list = R.id.waiterServer_listView, desk = R.id.waiterOrder_tv_deskNo;
		// The waiter sees desk 2 (made) and desk 1 (new), but not the delivered desk or the desk
		// awaiting a cancel.
		waitForDesks(waiter, list, desk, 2, 1);
		assertEquals("已出菜", text(row(waiter, list, 0), R.id.waiterOrder_tv_status));
		loadMore(waiter, list);
		waitForToast(string(R.string.toast_myproduct_more_fail));

		// Assigning desk 2 takes it out of the list.
		confirm(row(waiter, list, 0).findViewById(R.id.waiterOrder_btn_assign), "确认派菜吗？");
		waitForToast("派菜成功");
		waitForDesks(waiter, list, desk, 1);
		// Asking to cancel desk 1 empties the list.
		confirm(row(waiter, list, 0).findViewById(R.id.waiterOrder_btn_cancelRequest), "确认申请撤单吗？");
		waitForDesks(waiter, list, desk);
		// showedToast looks through every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("撤单申请已提交"));
		// Desk 2's code is now in dstatus 2, and desk 1's is in dstatus 3.
		assertTrue(codes("2").contains(made));
		assertTrue(codes("3").contains(fresh));
	}

	@Test
	public void cancelRequestsAreAgreedOrRejected() throws Exception {
		MainActivity main = login();
		int dish = dish("宫保鸡丁", category("热菜"));
		List<String> codes = new ArrayList<String>();
		// Desks 1 to 3 each get a cancel request, and desk 4 gets none.
		for (int desk = 1; desk <= 3; desk++) {
			codes.add(server.placeOrder(1, "" + desk, "", new int[][] { { dish, 1 } }));
			move("/order/requestcancel", codes.get(desk - 1));
		}
		server.placeOrder(1, "4", "", new int[][] { { dish, 1 } });
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity orders = next(main, CustomerMgrActivity.class);
		// The cancel-info tab lists only the orders awaiting a cancel.
		orders.findViewById(R.id.customMgr_radio_orderCancelInfo).performClick();
		assertEquals("撤单信息", ((TextView) orders.findViewById(R.id.customMgr_tv_title)).getText().toString());
		int list = R.id.cancelRequest_listView, desk = R.id.cancelOrder_tv_deskNo;
		waitForDesks(orders, list, desk, 3, 2, 1);
		loadMore(orders, list);
		waitForToast(string(R.string.toast_myproduct_more_fail));

		// Agreeing removes desk 3.
		confirm(row(orders, list, 0).findViewById(R.id.cancelOrder_btn_agree), "确认同意撤单吗？");
		waitForToast("撤单成功");
		waitForDesks(orders, list, desk, 2, 1);
		// Rejecting removes desk 2.
		confirm(row(orders, list, 0).findViewById(R.id.cancelOrder_btn_reject), "确认拒绝撤单吗？");
		waitForToast("已拒绝撤单");
		waitForDesks(orders, list, desk, 1);
		// Only desk 3's order reached dstatus 4.
		assertEquals(Arrays.asList(codes.get(2)), codes("4"));

		orders.findViewById(R.id.customMgr_radio_newOrder).performClick();
		// The new-order tab shows desk 4 and desk 2, the latter with its rejected request. Desk 1
		// still awaits a decision, and desk 3 is cancelled.
		waitForDesks(orders, R.id.businessOrder_listView, R.id.businessOrder_tv_deskNo, 4, 2);
		assertEquals("撤单被拒", text(row(orders, R.id.businessOrder_listView, 1), R.id.businessOrder_tv_status));
	}

	@Test
	public void orderPushesNotifyBroadcastAndReloadTheList() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source gets default info, and each created player's shadow is kept for the
		// checks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The new-order payload: its money, desk number and remark make up the notification text
		// checked below.
		String newOrder = new JSONObject().put("bid", 1).put("cid", 9).put("deskno", 3).put("money", 25.5)
				.put("otherfee", "0").put("remark", "堂食").put("type", 0).toString();

		LoginTest.push(2, newOrder);
		// Each order notification is posted under id 0, so every later one replaces it.
		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("您有一笔新订单，订单类型：堂食，金额：25.5，桌号：3", shadowOf(posted).getContentText().toString());
		assertEquals(CustomerMgrActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("com.fenvonix.seller.action.order.new", lastBroadcast());
		assertEquals(1, players.size());
		// One player is created, and it plays order_voice.
		assertEquals(R.raw.order_voice, players.get(0).getSourceResId());
		assertTrue(players.get(0).isReallyPlaying());

		// Codes 3 to 7 carry a bare order code. Each entry gives the code, its text and the suffix
		// of the broadcast action.
		String[][] others = { { "3", "已经出菜", "maked" }, { "4", "已经派菜", "deliveried" },
				{ "5", "申请撤单", "requestcancle" }, { "6", "撤单成功", "canceledsuccess" },
				{ "7", "撤单申请已被商家拒绝", "canceledfailed" } };
		for (String[] other : others) {
			LoginTest.push(Integer.parseInt(other[0]), "2024001");
			assertEquals("订单 2024001 " + other[1] + ".",
					shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
			assertEquals("com.fenvonix.seller.action.order." + other[2], lastBroadcast());
		}
		// Only the new-order push plays a sound.
		assertEquals(1, players.size());

		// Code 8 and a payload that is no JSON show nothing.
		notifications.cancelAll();
		LoginTest.push(8, "2024001");
		Intent broken = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("taskid", "t").putExtra("messageid", "m")
				.putExtra("payload", "{code:".getBytes("UTF-8"));
		app.sendBroadcast(broken);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
		// The last broadcast is still the push itself, so neither message led to a broadcast of
		// its own.
		assertEquals("com.igexin.sdk.action." + app.getPackageName(), lastBroadcast());

		// A list on screen reloads on the new-order action and clears the notification.
		MainActivity main = login();
		int dish = dish("宫保鸡丁", category("热菜"));
		server.placeOrder(1, "1", "", new int[][] { { dish, 1 } });
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity orders = next(main, CustomerMgrActivity.class);
		waitForDesks(orders, R.id.businessOrder_listView, R.id.businessOrder_tv_deskNo, 1);
		String code = server.placeOrder(1, "3", "", new int[][] { { dish, 1 } });
		// With the list on screen, the same push reloads it to add desk 3 and leaves no
		// notification.
		LoginTest.push(2, newOrder);
		waitForDesks(orders, R.id.businessOrder_listView, R.id.businessOrder_tv_deskNo, 3, 1);
		assertEquals(0, shadowOf(notifications).size());
		orders.findViewById(R.id.customMgr_radio_orderCancelInfo).performClick();
		// The cancel tab starts empty and says so with a toast.
		waitForToast(string(R.string.toast_canceledRequest_nofound));
		move("/order/requestcancel", code);
		// Code 5, a cancel request, reloads the cancel tab.
		LoginTest.push(5, code);
		waitForDesks(orders, R.id.cancelRequest_listView, R.id.cancelOrder_tv_deskNo, 3);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void backTwiceLeavesAndStopsTheKeepAliveService() throws Exception {
		MainActivity main = login();
		// Logging in starts ForegroundService.
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		back(main);
		waitForToast("再按一次返回键退出");
		assertFalse(main.isFinishing());
		// After 2 seconds the first press no longer counts, so the next press shows the toast
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Clearing the toasts makes waitForToast see only the new one.
		ShadowToast.reset();
		back(main);
		waitForToast("再按一次返回键退出");
		assertFalse(main.isFinishing());
		// A second press within that time leaves the screen and stops the service.
		back(main);
		assertTrue(main.isFinishing());
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// The staff screen starts the same service and follows the same two-press rule.
		CustomerMgrActivity waiter = staff("0");
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		back(waiter);
		assertFalse(waiter.isFinishing());
		back(waiter);
		assertTrue(waiter.isFinishing());
		assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	// ---- helpers ----

	/** Posts to an endpoint the app uses, with the stored token, and returns its reply. */
	private JSONObject call(String path, String... form) throws Exception {
		// Pairs come from alternating names and values, and the token joins the query with ? or &.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		String token = (path.contains("?") ? "&" : "?") + "token=" + SettingsPrefs.getString(app, "key_login_token");
		return new JSONObject(new HttpHelper(app).post(server.getUrl() + path + token, pairs));
	}

	private int category(String name) throws Exception {
		// The new category's id is read from the reply's error field.
		return call("/menutype/add", "menutype.name", name).getInt("error");
	}

	private int dish(String name, int category) throws Exception {
		// Price 20, with no discount or taste sent.
		return call("/menu/add", "menu.name", name, "menu.price", "20", "menu.tid", "" + category).getInt("error");
	}

	/** The order codes of the order-dish rows in this dstatus, newest first. */
	private List<String> codes(String dstatus) throws Exception {
		// dstatus filters the statistics rows, and ret.list holds one object per order dish.
		JSONArray rows = call("/order/orderstatistics?dstatus=" + dstatus).getJSONObject("ret").getJSONArray("list");
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			codes.add(rows.getJSONObject(i).getString("code"));
		}
		return codes;
	}

	/** Moves the first dish of an order through an action endpoint. */
	private void move(String path, String code) throws Exception {
		// Finds the order's first row in the unfiltered statistics to get its did. It then posts
		// the action with oid and did and expects code 1. An unknown code does nothing.
		JSONArray all = call("/order/orderstatistics").getJSONObject("ret").getJSONArray("list");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("code").equals(code)) {
				assertEquals(1, call(path + "?oid=" + code + "&did=" + all.getJSONObject(i).getInt("did")).getInt("code"));
				return;
			}
		}
	}

	/** The owner authorises this device for the categories; the push service tells the device. */
	private CustomerMgrActivity staff(String tid) throws Exception {
		// The client id exists only after the push SDK has started.
		PushManager.getInstance().initialize(app);
		shadowOf(Looper.getMainLooper()).idle();
		String cid = SettingsPrefs.getString(app, "key_login_cid");
		Bundle extras = new Bundle();
		extras.putString("cId", cid);
		extras.putString("menuTypeId", tid);
		// Starting AuthoriseReqActivity with cId and menuTypeId authorises this device on the
		// owner's behalf.
		start(AuthoriseReqActivity.class, extras);
		// Waits until the server records the categories for this client id.
		waitFor("the authorisation", () -> tid.equals(server.authorisedCategories(cid)));
		// The code-1 push then tells the device, and the app starts the orders screen.
		LoginTest.push(1, new JSONObject().put("code", 1).put("msg", "授权成功").put("error", tid).toString());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomerMgrActivity.class.getName(), opened.getComponent().getClassName());
		// Robolectric only records the started intent, so the screen is built from it here.
		return Robolectric.buildActivity(CustomerMgrActivity.class, opened).setup().get();
	}

	private static Fragment fragment(CustomerMgrActivity activity) {
		// The current tab's fragment, which holds the list's refresh and scroll listeners.
		return activity.getFragmentManager().findFragmentById(R.id.customMgr_layout_content);
	}

	private static ListAdapter adapter(CustomerMgrActivity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// Null when this tab's list is not on screen yet. Otherwise the footer wrapper is removed.
		return list == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(CustomerMgrActivity activity, int listId, int position) {
		// A fresh view for the position, built from the list's wrapped adapter.
		return adapter(activity, listId).getView(position, null, (ListView) activity.findViewById(listId));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows exactly these desks' rows, in this order. */
	private static void waitForDesks(CustomerMgrActivity activity, int listId, int deskId, int... desks) {
		List<String> expected = new ArrayList<String>();
		for (int desk : desks) {
			// Rows show their desk with this prefix.
			expected.add("桌号：" + desk);
		}
		List<String> shown = new ArrayList<String>();
		try {
			waitFor("desks " + expected, () -> {
				// Re-read on every poll, and shown keeps the last reading for the failure message.
				shown.clear();
				ListAdapter adapter = adapter(activity, listId);
				// A missing list counts as no rows.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					shown.add(text(row(activity, listId, i), deskId));
				}
				return shown.equals(expected);
			});
		} catch (AssertionError e) {
			// Adds the rows last seen, so a failure shows what was on screen.
			throw new AssertionError(e.getMessage() + ", shown " + shown);
		}
	}

	/** Scrolling stops with the last row in view. */
	private static void loadMore(CustomerMgrActivity activity, int listId) {
		OnScrollListener fragment = (OnScrollListener) fragment(activity);
		ListView list = (ListView) activity.findViewById(listId);
		// A visible count equal to the total puts the last row in view, and the idle state that
		// follows starts the next page's load.
		fragment.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		fragment.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps a button, checks that it asks this question and confirms. */
	private static void confirm(View button, String question) {
		button.performClick();
		// The latest dialog is the one that button just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The action of the latest broadcast sent through the application.
		return sent.get(sent.size() - 1).getAction();
	}

	private static void back(android.app.Activity activity) {
		// A full press needs both the down and the up event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
