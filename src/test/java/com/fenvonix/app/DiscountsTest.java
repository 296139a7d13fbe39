/*
 * Robolectric tests of the discount centre against the test server. They cover category discounts
 * and spend-over rules, published through the screens or posted directly with send. Results are
 * checked in the list screens and in the local OverDiscountDao and MenuTypeDao tables. A second
 * login reloads those tables from the server, so the checks after it show what the server kept.
 * Helpers open screens through Me and the discount centre, pick end dates through the real
 * DatePickerDialog, and read row views built from the adapters.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.db.OverDiscountDao;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.model.OverDiscountInfo;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.MyDiscountIndexActivity;
import com.fenvonix.app.seller.MyDiscountListActivity;
import com.fenvonix.app.seller.OverDiscountActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.TypeDiscountActivity;
import com.fenvonix.app.seller.UserInfoMainActivity;
import com.fenvonix.app.seller.menutype.MenuTypeAddActivity;
import com.fenvonix.app.utils.SettingsPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DiscountsTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both DAOs read the local tables, which hold whatever the last login or screen wrote.
	 */
	private final OverDiscountDao rules = new OverDiscountDao(app);
	private final MenuTypeDao types = new MenuTypeDao(app);

	@Test
	public void discountListShowsTheCategoryDiscountsAndRulesTheLoginLoads() throws Exception {
		login();
		addCategory("热菜");
		addCategory("凉菜");
		String end = day(10);
		// The 凉菜 discount is set directly on the server and ends ten days ahead; 热菜 stays
		// undiscounted.
		send("/menutype/update", "menutype.id", types.findByName("凉菜").orderId + "", "menutype.discount", "0.8", "menutype.enddate", end);
		send("/discount/add", "discount.satisfy", "100", "discount.reduce", "20", "discount.enddate", end, "discount.remark", "周末");
		// The second login reloads categories and rules from the server into the local tables
		// before the list opens.
		MyDiscountListActivity list = discountList(login());

		ListView typeList = (ListView) list.findViewById(R.id.typeDiscountList_listView);
		// Only 凉菜 is listed, because 热菜 carries no discount.
		assertEquals(1, typeList.getAdapter().getCount());
		View row = row(typeList);
		assertEquals("凉菜", text(row, R.id.typeDiscount_tv_name));
		assertEquals("折扣：0.8", text(row, R.id.typeDiscount_tv_discount));
		assertEquals("停止时间：" + end, text(row, R.id.typeDiscount_tv_endDate));
		assertEquals(View.VISIBLE, row.findViewById(R.id.typeDiscount_btn_stop).getVisibility());

		ListView ruleList = overTab(list);
		assertEquals(1, ruleList.getAdapter().getCount());
		row = row(ruleList);
		// Amounts are shown followed by a space and a fullwidth yen sign.
		assertEquals("100 \uffe5", text(row, R.id.overDiscount_tv_satisfy));
		assertEquals("20 \uffe5", text(row, R.id.overDiscount_tv_reduce));
		assertEquals("停止时间：" + end, text(row, R.id.overDiscount_tv_endDate));
		// The end is midnight ten days ahead, so fewer than ten whole days remain from now and the
		// row shows 9.
		assertEquals("距离停止天数：9", text(row, R.id.overDiscount_tv_days));
		assertEquals("周末", text(row, R.id.overDiscount_tv_remark));
	}

	@Test
	public void publishedRuleIsKeptByTheServerUnderTheIdStoredLocally() {
		OverDiscountActivity over = discountCentreButton(login(), R.id.mydiscount_btn_discountWhenOver, OverDiscountActivity.class);
		type(over, R.id.overDiscount_et_satisfy, "100");
		type(over, R.id.overDiscount_et_reduce, "20");
		String end = pickDay(over, R.id.overDiscount_et_endDate, 10);
		type(over, R.id.overDiscount_et_remark, "周末");
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(string(R.string.toast_publishOverDiscount_success));
		// A successful publish empties the amount and remark fields.
		assertEquals("", text(over.getWindow().getDecorView(), R.id.overDiscount_et_satisfy));
		assertEquals("", text(over.getWindow().getDecorView(), R.id.overDiscount_et_reduce));
		assertEquals("", text(over.getWindow().getDecorView(), R.id.overDiscount_et_remark));
		OverDiscountInfo stored = (OverDiscountInfo) rules.getAll().get(0);

		// Logging in again reloads the rules from the server. The matching id shows the row stored
		// at publish time already carried the server's id.
		login();
		List<OverDiscountInfo> loaded = rules.getAll();
		assertEquals(1, loaded.size());
		assertEquals(stored.id, loaded.get(0).id);
		assertEquals("100|20|" + end + "|周末", loaded.get(0).satisfy + "|" + loaded.get(0).reduce + "|"
				+ loaded.get(0).endDate + "|" + loaded.get(0).remark);
	}

	@Test
	public void ruleMistakesShowTheirToastsAndSendNothing() {
		OverDiscountActivity over = discountCentreButton(login(), R.id.mydiscount_btn_discountWhenOver, OverDiscountActivity.class);
		// Any request would open a new dialog, so the same latest dialog afterwards shows that
		// none of these mistakes sent anything.
		Dialog before = ShadowDialog.getLatestDialog();
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(string(R.string.toast_satisfy_is_null));
		type(over, R.id.overDiscount_et_satisfy, "100");
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(string(R.string.toast_reduce_is_null));
		// The end date starts at the moment the screen opened, which is no longer in the future.
		type(over, R.id.overDiscount_et_reduce, "20");
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(string(R.string.toast_enddate_is_invalid));
		assertSame("no request was started", before, ShadowDialog.getLatestDialog());

		// With a date three days ahead the rule publishes, and a second rule over the same 100 is
		// then refused. The toast quotes the existing 100 and 20.
		pickDay(over, R.id.overDiscount_et_endDate, 3);
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(string(R.string.toast_publishOverDiscount_success));
		type(over, R.id.overDiscount_et_satisfy, "100");
		type(over, R.id.overDiscount_et_reduce, "30");
		over.findViewById(R.id.overDiscount_btn_publish).performClick();
		waitForToast(app.getString(R.string.toast_overDiscount_isExist, "100", "20"));

		login();
		List<OverDiscountInfo> loaded = rules.getAll();
		assertEquals(1, loaded.size());
		// The server still holds reduce 20, so the refused 30 rule was never sent.
		assertEquals("20", loaded.get(0).reduce);
	}

	@Test
	public void stoppedRuleIsDeletedOnTheServerAndLeavesTheList() throws Exception {
		login();
		send("/discount/add", "discount.satisfy", "100", "discount.reduce", "20", "discount.enddate", day(10), "discount.remark", "");
		ListView ruleList = overTab(discountList(login()));
		assertEquals(1, ruleList.getAdapter().getCount());
		row(ruleList).findViewById(R.id.overDiscount_btn_stop).performClick();
		confirm();
		waitForToast(string(R.string.toast_stopOverDiscount_success));
		// The stopped rule leaves the list at once, and the later login shows the server deleted
		// it as well.
		assertEquals(0, ruleList.getAdapter().getCount());

		login();
		assertEquals(0, rules.getAll().size());
	}

	@Test
	public void categoryDiscountIsSentPerTickedCategoryAndListed() {
		MainActivity main = login();
		addCategory("热菜");
		addCategory("凉菜");
		addCategory("汤");
		TypeDiscountActivity discount = discountCentreButton(main, R.id.mydiscount_btn_discountWhenType, TypeDiscountActivity.class);
		ListView choices = (ListView) discount.findViewById(R.id.typeDiscount_lv_types);
		assertEquals(3, choices.getAdapter().getCount());
		String end = pickDay(discount, R.id.typeDiscount_et_endDate, 10);

		// The server refuses a discount above 1: the toast names each ticked category.
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 2, 2);
		type(discount, R.id.typeDiscount_et_discount, "1.5");
		discount.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// The failure toast names each ticked category in brackets, separated by two spaces.
		waitForToast("分类  [热菜]  [汤] 发布失败! ");
		// A refused discount leaves nothing discounted in the local table.
		assertEquals(0, types.getDiscounted().size());

		// The same two rows are clicked before sending the valid 0.8 discount.
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 2, 2);
		type(discount, R.id.typeDiscount_et_discount, "0.8");
		discount.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitForToast(string(R.string.toast_typeDiscount_success));

		ListView typeList = (ListView) discountList(main).findViewById(R.id.typeDiscountList_listView);
		assertEquals(2, typeList.getAdapter().getCount());
		assertEquals("热菜", text(row(typeList), R.id.typeDiscount_tv_name));
		assertEquals("折扣：0.8", text(row(typeList), R.id.typeDiscount_tv_discount));
		assertEquals("停止时间：" + end, text(row(typeList), R.id.typeDiscount_tv_endDate));

		login();
		List<Order> loaded = types.getDiscounted();
		assertEquals(2, loaded.size());
		// Categories are stored as Order objects: orderNo holds the name, money the discount and
		// remark the end date. Row 1 is 汤.
		assertEquals("汤|0.8|" + end, loaded.get(1).orderNo + "|" + loaded.get(1).money + "|" + loaded.get(1).remark);
	}

	@Test
	public void stoppedCategoryDiscountGoesBackToOneAndLeavesTheList() throws Exception {
		login();
		addCategory("热菜");
		send("/menutype/update", "menutype.id", types.findByName("热菜").orderId + "", "menutype.discount", "0.8", "menutype.enddate", day(10));
		ListView typeList = (ListView) discountList(login()).findViewById(R.id.typeDiscountList_listView);
		assertEquals(1, typeList.getAdapter().getCount());
		row(typeList).findViewById(R.id.typeDiscount_btn_stop).performClick();
		confirm();
		waitForToast(string(R.string.toast_stopTypeDiscount_success));
		assertEquals(0, typeList.getAdapter().getCount());
		// Stopping sets the category's discount back to 1.0 locally, and the login after it shows
		// the server did the same.
		assertEquals(1.0, types.findByName("热菜").money, 0);

		login();
		assertEquals(1.0, types.findByName("热菜").money, 0);
	}

	private void addCategory(String name) {
		MenuTypeAddActivity add = start(MenuTypeAddActivity.class);
		type(add, R.id.menuTypeAdd_et_name, name);
		add.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// The add screen finishes only once the category is added, so waiting on it orders the
		// following steps after that.
		waitFor("category " + name + " to be added", add::isFinishing);
	}

	/** Posts a form to the server with the login token, as another device of the shop would. */
	private void send(String path, String... keysAndValues) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Pairs the arguments in twos, so ("a","1","b","2") sends a=1 and b=2; an odd count throws
		// on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		String url = server.getUrl() + path + "?token=" + SettingsPrefs.getString(app, "key_login_token");
		// A reply code of 1 is success; anything else fails the test at this point.
		assertEquals(1, new JSONObject(new HttpHelper(app).post(url, form)).getInt("code"));
	}

	/** Me → the discount centre → one of its buttons. */
	private static <T extends Activity> T discountCentreButton(MainActivity main, int buttonId, Class<T> cls) {
		main.findViewById(R.id.index_topBar_userHead).performClick();
		UserInfoMainActivity me = next(main, UserInfoMainActivity.class);
		me.findViewById(R.id.userInfoMain_layout_discount).performClick();
		MyDiscountIndexActivity centre = next(me, MyDiscountIndexActivity.class);
		centre.findViewById(buttonId).performClick();
		T opened = next(centre, cls);
		// Idling the looper lets the loads the opened screen posts finish before the caller
		// inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	private static MyDiscountListActivity discountList(MainActivity main) {
		return discountCentreButton(main, R.id.mydiscount_layout_showAllDiscount, MyDiscountListActivity.class);
	}

	private static ListView overTab(MyDiscountListActivity list) {
		list.findViewById(R.id.myDiscountList_radio_discountWhenOver).performClick();
		// The tab switch posts work, so the looper is idled before the rule list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) list.findViewById(R.id.overDiscountList_listView);
	}

	private static View row(ListView list) {
		// Builds row 0 fresh with no recycled view, so it reflects the adapter's current data.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// The stop button must have opened a confirmation; the positive button carries out the
		// stop.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The day `days` from today at midnight, as the pickers write it. */
	private static String day(int days) {
		// Uses the default time zone, so day(0) is today's date followed by " 00:00:00", and
		// day(10) is ten days ahead.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00";
	}

	/** Opens the end-date picker from its field and picks the day `days` from today. */
	private static String pickDay(Activity activity, int fieldId, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		activity.findViewById(fieldId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar's month is zero-based like the picker's, so it is passed through unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field must show exactly the day(days) string, so the screen writes a picked day as
		// midnight in that format.
		assertEquals(day(days), text(activity.getWindow().getDecorView(), fieldId));
		return day(days);
	}
}
