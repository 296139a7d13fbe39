/*
 * End-to-end tests of the owner's history and statistics screens against StubServer. orders() logs
 * in, then creates a category, two dishes and nine orders over HTTP; call() carries the saved
 * token, and move() advances each order through state paths. Each test then reaches its screen by
 * taps, picks the 2024-03-01 to 2024-03-02 range in the date dialogs, searches, and reads the list
 * rows back through desks or row. Paging is checked by scrolling to the footer: 21 served rows in
 * range give a 20-row first page, one more row, then the no-more toast.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.seller.CancelOrderAgreedActivity;
import com.fenvonix.app.seller.CancelOrderRejectActivity;
import com.fenvonix.app.seller.CustomerMgrActivity;
import com.fenvonix.app.seller.FinishedOrderActivity;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.OrderStatisticsDetailActivity;
import com.fenvonix.app.seller.OrderStatisticsIndexActivity;
import com.fenvonix.app.seller.OrderStatisticsResultActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.UserInfoMainActivity;
import com.fenvonix.app.utils.SettingsPrefs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders on several days and in several states: desk 1 (20 dishes, 3-1) and desk 2 (3-2) served,
 * desk 4 (3-2) made, desk 5 (3-2) cancelled, desk 6 (3-1) cancel refused; outside the range 3-1 to
 * 3-2: desks 3 (3-5) and 9 (2-28) served, 7 (3-5) cancelled, 8 (3-5) cancel refused.
 */
public class StatisticsTest extends ServerTestBase {

	/**
	 * Login token saved by orders(); call() appends it to every request, so orders() must run
	 * before any call.
	 */
	private String token;

	@Test
	public void finishedOrdersListsTheServedRowsOfTheRangeWithRefreshAndLoadMore() throws Exception {
		MainActivity main = orders();
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity mgr = next(main, CustomerMgrActivity.class);
		mgr.findViewById(R.id.customMgr_tv_finished).performClick();
		FinishedOrderActivity finished = next(mgr, FinishedOrderActivity.class);

		pickRange(finished, R.id.finishedOrder_tv_beginTime, R.id.finishedOrder_tv_endTime);
		assertEquals("2024-03-02", text(finished, R.id.finishedOrder_tv_endTime));
		finished.findViewById(R.id.finishedOrder_btn_search).performClick();
		ListView list = finished.findViewById(R.id.finishedOrder_lv_result);
		// Served rows in range are desk 2's one row plus desk 1's twenty, 21 in all, so a 20-row
		// first page proves the server pages.
		waitFor("the first page", () -> desks(list, R.id.finishedOrder_tv_deskNo).size() == 20);
		// Desk 2 was ordered at 3-2 09:00, later than desk 1's 3-1 10:00, so newest-first order
		// puts it on top.
		assertEquals("2", desks(list, R.id.finishedOrder_tv_deskNo).get(0));
		assertTrue(desks(list, R.id.finishedOrder_tv_deskNo).subList(1, 20).stream().allMatch("1"::equals));

		scrollToEnd(finished, list);
		waitFor("the second page", () -> desks(list, R.id.finishedOrder_tv_deskNo).size() == 21);
		scrollToEnd(finished, list);
		// A third scroll finds nothing left after row 21, so the screen shows its no-more toast.
		waitForToast(string(R.string.toast_myproduct_more_fail));

		// The owner serves desk 4's dish on the orders screen; a refresh shows it first.
		ListView active = mgr.findViewById(R.id.businessOrder_listView);
		// The orders screen is still alive behind the history screen and loads its own list, so
		// the test waits for desk 4's made-but-unserved row there.
		waitFor("the active rows", () -> desks(active, R.id.businessOrder_tv_deskNo).contains("4"));
		int row = desks(active, R.id.businessOrder_tv_deskNo).indexOf("4");
		// getView builds a fresh row view wired to the adapter's click handling, so clicking its
		// assign button acts on that row.
		active.getAdapter().getView(row, null, active).findViewById(R.id.businessOrder_btn_assign).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("派菜成功");
		finished.onRefresh();
		// Desk 4 is now served at 3-2 11:00, the newest in range, so it leads the refreshed list,
		// and the refresh starts over at a 20-row first page.
		waitFor("the refreshed first page", () -> desks(list, R.id.finishedOrder_tv_deskNo).get(0).equals("4"));
		assertEquals(20, desks(list, R.id.finishedOrder_tv_deskNo).size());
	}

	@Test
	public void cancelHistoryListsAgreedAndRejectedCancelsOfTheRange() throws Exception {
		MainActivity main = orders();
		main.findViewById(R.id.main_radio_customerMgr).performClick();
		CustomerMgrActivity mgr = next(main, CustomerMgrActivity.class);
		// Switching the radio makes the same finished-orders link open the cancel history instead
		// of the finished orders.
		mgr.findViewById(R.id.customMgr_radio_orderCancelInfo).performClick();
		mgr.findViewById(R.id.customMgr_tv_finished).performClick();
		CancelOrderAgreedActivity agreed = next(mgr, CancelOrderAgreedActivity.class);

		pickRange(agreed, R.id.cancelOrderAgreed_tv_beginTime, R.id.cancelOrderAgreed_tv_endTime);
		agreed.findViewById(R.id.cancelOrderAgreed_btn_search).performClick();
		ListView agreedList = agreed.findViewById(R.id.cancelOrderAgreed_lv_result);
		// Only desk 5 was agreed inside the range; desk 7's cancel on 3-5 falls outside it.
		waitFor("the agreed cancels", () -> desks(agreedList, R.id.cancelOrderAgreed_tv_deskNo).equals(Arrays.asList("5")));
		scrollToEnd(agreed, agreedList);
		waitForToast(string(R.string.toast_myproduct_more_fail));
		// The rejected screen shows the same no-more toast; waitForToast checks only the latest
		// text, so without this reset the old toast would satisfy it at once.
		ShadowToast.reset();

		agreed.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// The top bar's action swaps between the agreed and rejected histories and finishes the
		// screen it leaves, as the isFinishing checks show.
		CancelOrderRejectActivity rejected = next(agreed, CancelOrderRejectActivity.class);
		assertTrue(agreed.isFinishing());
		pickRange(rejected, R.id.cancelOrderReject_tv_beginTime, R.id.cancelOrderReject_tv_endTime);
		rejected.findViewById(R.id.cancelOrderReject_btn_search).performClick();
		ListView rejectedList = rejected.findViewById(R.id.cancelOrderReject_lv_result);
		// Desk 6's rejected cancel is in range; desk 8's, on 3-5, is not.
		waitFor("the rejected cancels", () -> desks(rejectedList, R.id.cancelOrderReject_tv_deskNo).equals(Arrays.asList("6")));
		scrollToEnd(rejected, rejectedList);
		waitForToast(string(R.string.toast_myproduct_more_fail));

		rejected.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		next(rejected, CancelOrderAgreedActivity.class);
		assertTrue(rejected.isFinishing());
	}

	@Test
	public void salesSummarySumsTheServedDishesOfTheRange() throws Exception {
		OrderStatisticsIndexActivity index = statisticsIndex();
		pickRange(index, R.id.orderStatisticsIndex_tv_beginTime, R.id.orderStatisticsIndex_tv_endTime);
		index.findViewById(R.id.orderStatisticsIndex_btn_search).performClick();
		OrderStatisticsResultActivity result = next(index, OrderStatisticsResultActivity.class);
		assertEquals("2024-03-01 ~ 2024-03-02", text(result, R.id.orderStatisticsResult_tv_orderDate));
		// The sum counts served dishes only: 20 of the 20-priced dish for desk 1 (400) plus 3 of
		// the 15-priced dish for desk 2 (45) gives 445.0; desk 4 was made but not served.
		waitFor("the sum", () -> text(result, R.id.orderStatisticsResult_tv_totalMoney).equals("销量合计：￥445.0"));
		ListView list = result.findViewById(R.id.orderStatisticsResult_lv_result);
		// Each row reads name, count, average unit price and total, as joined by row(); 3 at 15
		// gives 45.
		assertEquals(Arrays.asList("鱼香肉丝 20 20 400", "宫保鸡丁 3 15 45"), Arrays.asList(row(list, 0), row(list, 1)));

		pick(index, R.id.orderStatisticsIndex_tv_beginTime, 2024, 2, 1);
		// February 1 has no orders, since desk 9 is dated 2-28, so the second search finds
		// nothing.
		pick(index, R.id.orderStatisticsIndex_tv_endTime, 2024, 2, 1);
		index.findViewById(R.id.orderStatisticsIndex_btn_search).performClick();
		OrderStatisticsResultActivity empty = next(index, OrderStatisticsResultActivity.class);
		waitForToast(string(R.string.toast_orderStatistics_nofound));
		// With equal begin and end dates, the result shows one date rather than a range.
		assertEquals("2024-02-01", text(empty, R.id.orderStatisticsResult_tv_orderDate));
		assertEquals("销量合计：￥0.0", text(empty, R.id.orderStatisticsResult_tv_totalMoney));
	}

	@Test
	public void salesDetailListsTheServedRowsOfTheRangeWithRefreshAndLoadMore() throws Exception {
		OrderStatisticsIndexActivity index = statisticsIndex();
		pickRange(index, R.id.orderStatisticsIndex_tv_beginTime, R.id.orderStatisticsIndex_tv_endTime);
		index.findViewById(R.id.orderStatisticsIndex_btn_search).performClick();
		OrderStatisticsResultActivity result = next(index, OrderStatisticsResultActivity.class);
		result.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		OrderStatisticsDetailActivity detail = next(result, OrderStatisticsDetailActivity.class);
		ListView list = detail.findViewById(R.id.orderStatisticsDetail_lv_result);
		waitFor("the first page", () -> desks(list, R.id.orderStatisticsDetail_tv_deskNo).size() == 20);
		assertEquals("2", desks(list, R.id.orderStatisticsDetail_tv_deskNo).get(0));
		assertTrue(desks(list, R.id.orderStatisticsDetail_tv_deskNo).subList(1, 20).stream().allMatch("1"::equals));

		scrollToEnd(detail, list);
		waitFor("the second page", () -> desks(list, R.id.orderStatisticsDetail_tv_deskNo).size() == 21);
		scrollToEnd(detail, list);
		waitForToast(string(R.string.toast_myproduct_more_fail));

		// Serves desk 4 over HTTP instead of through the orders screen, with the same effect on
		// the list as the tap in the finished-orders test.
		move(desk4, "/order/serviceissue");
		detail.onRefresh();
		waitFor("the refreshed first page", () -> desks(list, R.id.orderStatisticsDetail_tv_deskNo).get(0).equals("4"));
		assertEquals(20, desks(list, R.id.orderStatisticsDetail_tv_deskNo).size());
	}

	@Test
	public void finishedOrdersTellOfAnEmptyRangeAndOfAnUnreachableServer() throws Exception {
		orders();
		// Both dates start at today, when no order was made.
		FinishedOrderActivity finished = start(FinishedOrderActivity.class);
		finished.findViewById(R.id.finishedOrder_btn_search).performClick();
		waitForToast(string(R.string.toast_orderStatistics_nofound));
		assertEquals(0, desks(finished.findViewById(R.id.finishedOrder_lv_result), R.id.finishedOrder_tv_deskNo).size());

		// With the server gone, the same search fails on the network and shows a different toast
		// than the empty result.
		server.stop();
		finished.findViewById(R.id.finishedOrder_btn_search).performClick();
		waitForToast(string(R.string.toast_search_menulist_fail));
	}

	/**
	 * Order code of desk 4, kept so a test can serve it later; its order is only made (issued),
	 * not served.
	 */
	private String desk4;

	/** Logs in, makes a category, two dishes and the orders described above; returns the home screen. */
	private MainActivity orders() throws Exception {
		MainActivity main = login();
		token = SettingsPrefs.getString(RuntimeEnvironment.getApplication(), "key_login_token");
		// The category's new id is read from the reply's "error" field and becomes each dish's
		// menu.tid.
		int tid = call("/menutype/add", "menutype.name=" + URLEncoder.encode("热菜", "UTF-8")).getInt("error");
		int fish = call("/menu/add", "menu.price=20&menu.tid=" + tid + "&menu.name=" + URLEncoder.encode("鱼香肉丝", "UTF-8")).getInt("error");
		int chicken = call("/menu/add", "menu.price=15&menu.tid=" + tid + "&menu.name=" + URLEncoder.encode("宫保鸡丁", "UTF-8")).getInt("error");
		int[][] twenty = new int[20][];
		// Every slot holds the same one-dish array, so desk 1 gets twenty separate rows of one
		// fish each, which makes 21 served rows in range.
		Arrays.fill(twenty, new int[] { fish, 1 });
		order("1", "20240301100000", twenty, "/order/serviceissue");
		// Desk 2 is issued before it is served, while desk 1 goes straight to serviceissue; both
		// end up served.
		order("2", "20240302090000", new int[][] { { chicken, 3 } }, "/order/issue", "/order/serviceissue");
		order("3", "20240305090000", new int[][] { { fish, 1 } }, "/order/serviceissue");
		order("9", "20240228090000", new int[][] { { fish, 1 } }, "/order/serviceissue");
		// Desk 4 stops after issue, so it counts neither as served nor as cancelled until a test
		// moves it on.
		desk4 = order("4", "20240302110000", new int[][] { { chicken, 1 } }, "/order/issue");
		order("5", "20240302120000", new int[][] { { fish, 1 } }, "/order/requestcancel", "/order/cancel");
		order("6", "20240301120000", new int[][] { { chicken, 1 } }, "/order/requestcancel", "/order/rejectcacel");
		order("7", "20240305120000", new int[][] { { fish, 1 } }, "/order/cancel");
		order("8", "20240305130000", new int[][] { { chicken, 1 } }, "/order/requestcancel", "/order/rejectcacel");
		return main;
	}

	private String order(String desk, String date, int[][] dishes, String... moves) throws Exception {
		String code = server.placeOrder(1, desk, "", dishes);
		// The date is given as year, month, day, hour, minute and second digits, which sets each
		// order's place in the range and in newest-first order.
		server.setOrderDate(code, date);
		move(code, moves);
		return code;
	}

	/** Posts each path for every dish of the order. */
	private void move(String code, String... paths) throws Exception {
		// The rows are fetched once, before any path is posted, from one page of up to 100; every
		// path then acts on the same dish rows, each posted with that row's did.
		JSONArray rows = call("/order/orderstatistics?pn=1&ps=100", "").getJSONObject("ret").getJSONArray("list");
		for (String path : paths) {
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("code").equals(code)) {
					// Each post must answer code 1, so a refused state change fails at once rather
					// than during a later screen check.
					assertEquals(1, call(path + "?oid=" + code + "&did=" + rows.getJSONObject(i).getInt("did"), "").getInt("code"));
				}
			}
		}
	}

	private JSONObject call(String path, String form) throws Exception {
		// The token goes into the query string, joined with & when the path already has a query
		// and with ? when it has none.
		URL url = new URL(server.getUrl() + path + (path.contains("?") ? "&" : "?") + "token=" + token);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Writing the body makes HttpURLConnection send a POST, since setDoOutput is set; an empty
		// form still posts.
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	private OrderStatisticsIndexActivity statisticsIndex() throws Exception {
		MainActivity main = orders();
		// The statistics screens are reached from the home screen's user head, through the user
		// info screen.
		main.findViewById(R.id.index_topBar_userHead).performClick();
		UserInfoMainActivity me = next(main, UserInfoMainActivity.class);
		me.findViewById(R.id.userInfoMain_layout_statistics).performClick();
		return next(me, OrderStatisticsIndexActivity.class);
	}

	/** Picks 2024-03-01 to 2024-03-02 in the screen's two date pickers. */
	private static void pickRange(Activity screen, int beginId, int endId) {
		pick(screen, beginId, 2024, 3, 1);
		pick(screen, endId, 2024, 3, 2);
	}

	private static void pick(Activity screen, int viewId, int year, int month, int day) {
		screen.findViewById(viewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so March is passed as 2; callers use calendar months.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's date listener, so the screen's date text is updated before the
		// caller reads it or searches.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its footer and lets it come to rest. */
	private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		// The last position is the footer, so selecting it brings the list to its very end.
		list.setSelection(list.getCount() - 1);
		waitFor("the list to scroll", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The screen is the list's scroll listener, and reporting the idle state with the footer
		// visible is what makes it load the next page or show the no-more toast.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The desk numbers of the list's rows, as shown. */
	private static List<String> desks(ListView list, int deskId) {
		List<String> desks = new ArrayList<String>();
		// Footer views are left out so the loading footer is never read as a row; each row is
		// built anew with a null convertView.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// The prefix text the row puts before the number is removed, so callers compare bare
			// numbers such as "4".
			desks.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(deskId)).getText().toString().replace("桌号：", ""));
		}
		return desks;
	}

	private static String row(ListView list, int position) {
		android.view.View v = list.getAdapter().getView(position, null, list);
		// The four fields are joined with single spaces, so a row reads as in the summary test's
		// expected list.
		return ((TextView) v.findViewById(R.id.orderStatistic_tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.orderStatistic_tv_salesVolume)).getText() + " "
				+ ((TextView) v.findViewById(R.id.orderStatistic_tv_averageUnitPrice)).getText() + " " + ((TextView) v.findViewById(R.id.orderStatistic_tv_total)).getText();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
