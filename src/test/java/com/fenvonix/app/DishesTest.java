/*
 * Drives the seller app's dish screens end to end under Robolectric, against the test server from
 * ServerTestBase. Each test logs in, seeds categories, tastes and dishes through the same HTTP
 * endpoints the app posts to, and then taps views and answers dialogs. It also hands each finished
 * screen's result back to its opener with deliver. List loads run on AsyncTask's pool, so every
 * read of a list first goes through settle, which waits for the pool to go idle and then drains
 * the main looper. The assertions check that the rows on screen, the server's /menu listing and
 * the local SQLite tables agree.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvonix.app.db.MenuTasteDao;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.MenuType;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.MenuAddActivity;
import com.fenvonix.app.seller.MenuEditActivity;
import com.fenvonix.app.seller.MenuSearchActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.menutaste.MenuTasteAddActivity;
import com.fenvonix.app.seller.menutaste.MenuTasteEditActivity;
import com.fenvonix.app.seller.menutaste.MenuTasteListActivity;
import com.fenvonix.app.seller.menutype.MenuTypeAddActivity;
import com.fenvonix.app.seller.menutype.MenuTypeEditActivity;
import com.fenvonix.app.seller.menutype.MenuTypeListActivity;
import com.fenvonix.app.utils.SettingsPrefs;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DishesTest extends ServerTestBase {

	/**
	 * The Robolectric application, used as the Context for the prefs, the DAOs and HttpHelper.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dishListShowsPagesRefreshesAndEndsWithItsToast() throws Exception {
		// login comes from ServerTestBase and returns the main dish list screen.
		MainActivity main = login();
		// The add endpoints answer with the new row's id in their error field, and that value is
		// used as the id from here on.
		int type = call("/menutype/add", "menutype.name", "热菜").getInt("error");
		int taste = call("/menutaste/add", "menutaste.name", "微辣").getInt("error");
		// The dish 菜0 costs 20 with discount 0.8. The twenty cheaper dishes after it fill the
		// first page and leave exactly one dish for page 2.
		int first = dish("菜0", type, taste, "20", "0.8");
		for (int i = 1; i < 21; i++) {
			dish("菜" + i, type, taste, "10", "1");
		}
		// Orders two of 菜0 for the logged-in account, which the row later shows as its sales
		// count.
		server.placeOrder(SettingsPrefs.getInt(app, "key_login_id"), "3", "", new int[][] { { first, 2 } });

		// Waits out the load started when the screen opened, because a refresh asked for while
		// that load still runs would be dropped.
		settle();
		main.onRefresh();
		// The first page holds 20 of the 21 dishes.
		waitFor("page 1", () -> rows(main).size() == 20);
		View row = row(main, 0);
		assertEquals("菜0", text(row, R.id.id_index_item_menuName));
		assertEquals("￥20", text(row, R.id.id_index_item_menuPrice));
		// The discounted price is 20 × 0.8 = 16.0. It is shown as a decimal, while the price keeps
		// the form it was sent in.
		assertEquals("￥16.0", text(row, R.id.id_index_item_dicountPrice));
		assertEquals("销量: 2", text(row, R.id.id_index_item_amountToday));

		// Page 2 joins the list on the main thread: when its task is done, the list is unchanged yet.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A snapshot of the finished pool tasks. The loop below exits once the page-2 load task
		// raises this count by one.
		long done = pool.getCompletedTaskCount();
		scrollToBottom(main);
		while (pool.getCompletedTaskCount() == done) {
			Thread.sleep(10);
		}
		// The count is 21 here: the 20 rows of page 1 plus the load-more footer. The footer is
		// counted because the ListView's own adapter is the header/footer wrapper.
		assertEquals(21, ((ListView) main.findViewById(R.id.main_lv_content)).getAdapter().getCount());
		// Once the main looper runs, the single dish of page 2 is appended, giving 21 real rows.
		waitFor("page 2", () -> rows(main).size() == 21);
		assertEquals("菜20", text(row(main, 20), R.id.id_index_item_menuName));
		// There is no page 3, so this load shows the no-more toast and leaves 21 rows.
		scrollToBottom(main);
		waitForToast(string(R.string.toast_myproduct_more_fail));
		assertEquals(21, rows(main).size());

		// An edit made with two pages loaded reloads the list from page 1.
		MenuEditActivity edit = openRow(main, 0, 0, MenuEditActivity.class);
		type(edit, R.id.editMenu_et_menuName, "新菜");
		saved(edit, main);
		waitFor("the change", () -> rows(main).get(0).equals("新菜"));
		// The list is back to 20 rows, which shows the reload replaced both pages with page 1
		// instead of appending to them.
		assertEquals(20, rows(main).size());
	}

	@Test
	public void addDishWithCameraPhoto() throws Exception {
		// seeded leaves two dishes, one category and two tastes on the server and in the tables.
		MainActivity main = seeded();
		MenuAddActivity add = addScreen(main);
		type(add, R.id.addMenu_et_menuName, "水煮鱼");
		type(add, R.id.addMenu_et_menuPrice, "50");
		type(add, R.id.addMenu_et_discount, "0.9");
		type(add, R.id.addMenu_et_menuRemark, "招牌");
		((CheckBox) add.findViewById(R.id.addMenu_cb_menuRecommend)).setChecked(true);
		((Spinner) add.findViewById(R.id.addMenu_spinner_menuFlag)).setSelection(1);
		// Picks the first category row, 热菜, which is the only category seeded.
		pick(add, R.id.addMenu_layout_menuType, MenuTypeListActivity.class, R.id.muneTypeList_listView);
		assertEquals("热菜", text(add, R.id.addMenu_tv_menuTypeTip));
		// The taste list's first row is 微辣, which seeded adds before 麻辣.
		pick(add, R.id.addMenu_layout_menuTaste, MenuTasteListActivity.class, R.id.muneTasteList_listView);
		assertEquals("微辣", text(add, R.id.addMenu_tv_menuTasteTip));

		// Choice 0 of the photo dialog asks for the camera.
		add.findViewById(R.id.addMenu_img_menuImage).performClick();
		choose(0);
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file. The test writes a picture there before
		// returning RESULT_OK, as a camera would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(photo);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		refuseUploadThenCancelCamera(add, R.id.addMenu_img_menuImage);

		// With the upload no longer refused, the save now goes through with the camera photo still
		// chosen.
		saved(add, main);
		waitFor("the new dish in the list", () -> rows(main).contains("水煮鱼"));
		View row = row(main, rows(main).indexOf("水煮鱼"));
		assertEquals("￥50", text(row, R.id.id_index_item_menuPrice));
		// 50 × 0.9 = 45.0.
		assertEquals("￥45.0", text(row, R.id.id_index_item_dicountPrice));
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_index_item_menuRecommend).getVisibility());
		// Spinner item 1, chosen above, is shown on the row as 特色.
		assertEquals("特色", text(row, R.id.id_index_item_menuState));
		waitForPhoto(row);
		// Index 2 is the new dish after the two seeded ones. The equal size shows the server
		// stored the whole photo file.
		assertEquals(photo.length(), servedPicture(2).length);
	}

	@Test
	public void editDishPostsItsRealIdWithAndWithoutANewPhoto() throws Exception {
		MainActivity main = seeded();
		// Row 1 is 鱼香肉丝, seeded with a remark, istj 1 and flag 1. These fill the remark field,
		// tick the recommend box and select spinner item 1.
		MenuEditActivity edit = openRow(main, 1, 0, MenuEditActivity.class);
		assertEquals("鱼香肉丝", text(edit, R.id.editMenu_et_menuName));
		assertEquals("30", text(edit, R.id.editMenu_et_menuPrice));
		assertEquals("0.5", text(edit, R.id.editMenu_et_discount));
		assertEquals("下饭", text(edit, R.id.editMenu_et_menuRemark));
		assertEquals("热菜", text(edit, R.id.editMenu_tv_menuTypeTip));
		assertEquals("麻辣", text(edit, R.id.editMenu_tv_menuTasteTip));
		assertTrue(((CheckBox) edit.findViewById(R.id.editMenu_cb_menuRecommend)).isChecked());
		assertEquals(1, ((Spinner) edit.findViewById(R.id.editMenu_spinner_menuFlag)).getSelectedItemPosition());

		type(edit, R.id.editMenu_et_menuName, "鱼香茄子");
		// A lone dot is refused as a price even though the field is not empty.
		type(edit, R.id.editMenu_et_menuPrice, ".");
		save(edit, R.string.toast_price_is_invalid);
		type(edit, R.id.editMenu_et_menuPrice, "28");
		type(edit, R.id.editMenu_et_discount, ".");
		save(edit, R.string.toast_discount_is_invalid);
		type(edit, R.id.editMenu_et_discount, "0.5");
		// Switches the taste from 麻辣 to the first row, 微辣.
		pick(edit, R.id.editMenu_layout_menuTaste, MenuTasteListActivity.class, R.id.muneTasteList_listView);
		saved(edit, main);
		// There are still two rows, with the new name in row 1, so the save changed the existing
		// dish rather than adding one.
		waitFor("the change in the list", () -> rows(main).equals(List.of("宫保鸡丁", "鱼香茄子")));
		assertEquals("￥28", text(row(main, 1), R.id.id_index_item_menuPrice));

		edit = openRow(main, 1, 0, MenuEditActivity.class);
		assertEquals("鱼香茄子", text(edit, R.id.editMenu_et_menuName));
		assertEquals("微辣", text(edit, R.id.editMenu_tv_menuTasteTip));
		edit.findViewById(R.id.editMenu_img_menuImage).performClick();
		// Choice 1 of the photo dialog opens the gallery.
		choose(1);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result carries the content Uri that galleryPicture set up.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		refuseUploadThenCancelCamera(edit, R.id.editMenu_img_menuImage);
		type(edit, R.id.editMenu_et_menuPrice, "26");
		saved(edit, main);
		waitFor("the new price in the list", () -> text(row(main, 1), R.id.id_index_item_menuPrice).equals("￥26"));
		waitForPhoto(row(main, 1));
		byte[] picture = servedPicture(1);
		// The stored picture decodes to 40 pixels wide, the width picture() draws, so the gallery
		// file is what was uploaded.
		assertEquals(40, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
	}

	@Test
	public void addDishMistakesShowTheirToastsAndSendNothing() throws Exception {
		MainActivity main = seeded();
		MenuAddActivity add = addScreen(main);
		// Each save below fills in one more field. The toasts give the order of the checks: name,
		// category, taste, price, then discount.
		save(add, R.string.toast_name_is_null);
		type(add, R.id.addMenu_et_menuName, "水煮鱼");
		save(add, R.string.toast_type_is_unselect);
		pick(add, R.id.addMenu_layout_menuType, MenuTypeListActivity.class, R.id.muneTypeList_listView);
		save(add, R.string.toast_taste_is_unselect);
		pick(add, R.id.addMenu_layout_menuTaste, MenuTasteListActivity.class, R.id.muneTasteList_listView);
		save(add, R.string.toast_price_is_null);
		// A negative price fails the same check as a lone dot.
		type(add, R.id.addMenu_et_menuPrice, "-1");
		save(add, R.string.toast_price_is_invalid);
		type(add, R.id.addMenu_et_menuPrice, ".");
		save(add, R.string.toast_price_is_invalid);
		type(add, R.id.addMenu_et_menuPrice, "10");
		save(add, R.string.toast_discount_is_null);
		// A discount above 1 is refused, and so is a lone dot.
		type(add, R.id.addMenu_et_discount, "1.5");
		save(add, R.string.toast_discount_is_invalid);
		type(add, R.id.addMenu_et_discount, ".");
		save(add, R.string.toast_discount_is_invalid);
		// Only the two seeded dishes exist, so no failed save reached the server.
		assertEquals(2, served().length());
	}

	@Test
	public void deleteDishAfterConfirming() throws Exception {
		MainActivity main = seeded();
		// The load-more footer, after the last dish, is no dish: tapping it opens no dialog.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) main.findViewById(R.id.main_lv_content)).performItemClick(null, 2, 0);
		// The latest dialog is the same object as before the tap, so none was opened.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		((ListView) main.findViewById(R.id.main_lv_content)).performItemClick(null, 0, 0);
		// Action 1 of the row's dialog is delete. It asks for a confirmation titled with the
		// dish's name.
		choose(1);
		confirm("删除 宫保鸡丁");
		waitForToast(string(R.string.toast_deletemenu_ok));
		// Only the other dish is left, both on screen and on the server.
		assertEquals(List.of("鱼香肉丝"), rows(main));
		assertEquals(1, served().length());
		assertEquals("鱼香肉丝", served().getJSONObject(0).getString("name"));
	}

	@Test
	public void searchListsMatchesAndEditsOrDeletesThem() throws Exception {
		MainActivity main = seeded();
		// Tapping the search field on the main screen opens the separate search screen.
		main.findViewById(R.id.index_et_searchMenuName).performClick();
		MenuSearchActivity search = next(main, MenuSearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.menuSearch_lv_result);
		// Typing alone starts the search, and 火锅 matches no seeded dish.
		type(search, R.id.menuSearch_et_menuName, "火锅");
		waitFor("the not-found tip", () -> search.findViewById(R.id.menuSearch_tv_searchResultTip).getVisibility() == View.VISIBLE);
		assertEquals("未找到 火锅 相关的菜品", text(search, R.id.menuSearch_tv_searchResultTip));
		assertEquals(0, results.getAdapter().getCount());
		// Clearing empties the field and hides the clear button itself.
		search.findViewById(R.id.menuSearch_img_clear).performClick();
		assertEquals("", text(search, R.id.menuSearch_et_menuName));
		assertEquals(View.INVISIBLE, search.findViewById(R.id.menuSearch_img_clear).getVisibility());

		// 肉 occurs in 鱼香肉丝 but not in 宫保鸡丁.
		type(search, R.id.menuSearch_et_menuName, "肉");
		waitFor("the match", () -> names(results).equals(List.of("鱼香肉丝")));
		assertEquals(View.GONE, search.findViewById(R.id.menuSearch_tv_searchResultTip).getVisibility());
		results.performItemClick(null, 0, 0);
		// Action 0 of the result's dialog opens the editor, filled with that dish's taste, 麻辣.
		choose(0);
		MenuEditActivity edit = next(search, MenuEditActivity.class);
		assertEquals("麻辣", text(edit, R.id.editMenu_tv_menuTasteTip));
		type(edit, R.id.editMenu_et_menuName, "回锅肉");
		// The editor's result goes back to the search screen, which runs the same search again.
		// 回锅肉 still contains 肉, so it stays the only match.
		saved(edit, search);
		waitFor("the search to run again", () -> names(results).equals(List.of("回锅肉")));

		results.performItemClick(null, 0, 0);
		choose(1);
		confirm("删除 回锅肉");
		waitForToast(string(R.string.toast_deletemenu_ok));
		// The deleted match leaves the results empty, and the server keeps only the other dish.
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(1, served().length());
		assertEquals("宫保鸡丁", served().getJSONObject(0).getString("name"));
	}

	@Test
	public void categoriesAreAddedRenamedDeletedAndPicked() throws Exception {
		// true runs the shared steps for categories.
		keep(true);
	}

	@Test
	public void tastesAreAddedRenamedDeletedAndPicked() throws Exception {
		// false runs the same steps for tastes.
		keep(false);
	}

	// ---- helpers ----

	/**
	 * From the add screen's category or taste picker: a blank or existing name is refused, a new one is
	 * added, renamed and deleted, with the list, the local table and the server agreeing at each step;
	 * then the first row is picked for the dish.
	 */
	private void keep(boolean types) throws Exception {
		// Starts from the two seeded dishes, with one category and two tastes in the tables.
		MainActivity main = seeded();
		MenuAddActivity dish = addScreen(main);
		dish.findViewById(types ? R.id.addMenu_layout_menuType : R.id.addMenu_layout_menuTaste).performClick();
		// The picker opened from the add screen is the category list or the taste list.
		Activity list = next(dish, types, MenuTypeListActivity.class, MenuTasteListActivity.class);
		ListView view = (ListView) list.findViewById(types ? R.id.muneTypeList_listView : R.id.muneTasteList_listView);
		String what = types ? "分类" : "口味";
		int blank = types ? R.string.toast_menuType_is_null : R.string.toast_menuTaste_is_null;
		int exists = types ? R.string.toast_menuType_isExist : R.string.toast_menuTaste_isExist;
		List<String> before = names(view);
		// The position a newly added name takes, at the end of the list.
		int row = before.size();

		list.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		Activity add = next(list, types, MenuTypeAddActivity.class, MenuTasteAddActivity.class);
		int name = types ? R.id.menuTypeAdd_et_name : R.id.menuTasteAdd_et_name;
		// A name made only of a space counts as blank.
		type(add, name, " ");
		save(add, blank);
		// Reusing the first existing name is refused as a duplicate.
		type(add, name, before.get(0));
		save(add, exists);
		type(add, name, "新的");
		saved(add, list);
		// The success toast names the kind and the new name.
		assertEquals("添加" + what + " 新的 成功", ShadowToast.getTextOfLatestToast());
		assertAgree(types, view, before, "新的");

		// A long click on the new row opens its action dialog, where item 0 edits.
		view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
		choose(0);
		Activity edit = next(list, types, MenuTypeEditActivity.class, MenuTasteEditActivity.class);
		name = types ? R.id.menuTypeEdit_et_name : R.id.menuTasteEdit_et_name;
		assertEquals("新的", text(edit, name));
		// Here the empty string, rather than a space, is tested as blank.
		type(edit, name, "");
		save(edit, blank);
		type(edit, name, before.get(0));
		save(edit, exists);
		type(edit, name, "改过");
		saved(edit, list);
		assertAgree(types, view, before, "改过");

		view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
		// Item 1 of the same dialog deletes, after a confirmation.
		choose(1);
		confirm("删除" + what + " 改过");
		waitForToast(string(types ? R.string.toast_deletemenutype_ok : R.string.toast_deletemenutaste_ok));
		// With no names added, the list, the table and the server are back to the starting names.
		assertAgree(types, view, before);

		// A plain click on row 0 picks it and ends the picker. Its result then fills the add
		// screen's category or taste.
		view.performItemClick(null, 0, 0);
		deliver(dish, list);
		assertEquals(before.get(0), text(dish, types ? R.id.addMenu_tv_menuTypeTip : R.id.addMenu_tv_menuTasteTip));
	}

	private static MenuAddActivity addScreen(MainActivity main) {
		// The top bar's add button opens the add screen.
		main.findViewById(R.id.index_topBar_addProduct).performClick();
		return next(main, MenuAddActivity.class);
	}

	private static Activity next(Activity from, boolean first, Class<? extends Activity> a, Class<? extends Activity> b) {
		// Chooses which screen class to expect from the flag, so keep serves categories and tastes
		// alike.
		return first ? next(from, a) : next(from, b);
	}

	/** Saving shows this toast and the screen stays. */
	private static void save(Activity screen, int toast) {
		// Saving always goes through the top bar's op text.
		screen.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		assertEquals(string(toast), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** The list shows these names, and the local table and the server hold them with the same ids. */
	private void assertAgree(boolean types, ListView view, List<String> before, String... added) throws Exception {
		// The expected list is the earlier names followed by the added ones.
		List<String> names = new ArrayList<String>(before);
		names.addAll(List.of(added));
		assertEquals(names, names(view));
		// The server lists one object per row, each joined here as id:name.
		JSONArray remote = call(types ? "/menutype/getmenutype" : "/menutaste/getmenutaste").getJSONObject("ret").getJSONArray("list");
		List<String> served = new ArrayList<String>();
		List<String> local = new ArrayList<String>();
		for (int i = 0; i < remote.length(); i++) {
			served.add(remote.getJSONObject(i).getInt("id") + ":" + remote.getJSONObject(i).getString("name"));
		}
		// Local rows come from the DAO for the kind under test and are joined the same way from
		// the fields its rows carry. The two lists must match in order.
		for (Object o : types ? new MenuTypeDao(app).getAll() : new MenuTasteDao(app).getAll()) {
			local.add(types ? ((Order) o).orderId + ":" + ((Order) o).orderNo : ((MenuType) o).menuTypeId + ":" + ((MenuType) o).menuTypeName);
		}
		assertEquals(served, local);
	}

	/**
	 * Publishing while the server no longer knows the token: the picture's upload is refused, the
	 * save stops with its toast and the screen stays. Then the camera is opened and cancelled,
	 * which keeps the picture chosen before.
	 */
	private static void refuseUploadThenCancelCamera(Activity screen, int imageId) {
		// refusedUpload comes from ServerTestBase and presses the save view under its
		// refused-token condition.
		refusedUpload(screen.findViewById(R.id.threeViewtTopBar_tv_op));
		assertFalse(screen.isFinishing());
		screen.findViewById(imageId).performClick();
		choose(0);
		// The camera returns RESULT_CANCELED, and the earlier picture must stay chosen.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
	}

	/** Checks the confirmation's title and confirms. */
	private static void confirm(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title names the item, and the message is the same for every delete.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals("确认删除吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps a row of the list, picks an action in its dialog and returns the screen it opens. */
	private static <T extends Activity> T openRow(MainActivity main, int position, int action, Class<T> cls) {
		ListView list = (ListView) main.findViewById(R.id.main_lv_content);
		// The view is null and the id is 0. The list's own click listener opens the row's action
		// dialog.
		list.performItemClick(null, position, 0);
		choose(action);
		return next(main, cls);
	}

	/** The dishes the server holds, in the order added. */
	private JSONArray served() throws Exception {
		// The reply's ret.list holds one JSON object per dish.
		return call("/menu?pn=1&ps=100").getJSONObject("ret").getJSONArray("list");
	}

	/** The picture the server stores for its dish at this index. */
	private byte[] servedPicture(int index) throws Exception {
		// The dish's imageurl names the file under the server's /images path, and the whole
		// response body is returned.
		try (InputStream in = new URL(server.getUrl() + "/images/" + served().getJSONObject(index).getString("imageurl")).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The gallery: one picture, as a media row. */
	private static Uri galleryPicture() throws Exception {
		// Writes a picture into the cache directory and hands the file to HostMediaStore.picked.
		// The returned media Uri is what the gallery result carries.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		picture(file);
		HostMediaStore.picked = file;
		return Uri.parse("content://media/external/images/media/1");
	}

	/** Waits until the row's image view shows a photo loaded from the server. */
	private static void waitForPhoto(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.id_index_item_menuImg);
		// The photo counts as shown only once the image view holds a RoundedBitmapDisplayer
		// drawable.
		waitFor("the photo", () -> image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/** Logs in, gives the server a category and a taste, and logs in again so the tables hold them. */
	private MainActivity seeded() throws Exception {
		MainActivity first = login();
		// The category and taste ids are read from each reply's error field.
		int type = call("/menutype/add", "menutype.name", "热菜").getInt("error");
		int hot = call("/menutaste/add", "menutaste.name", "微辣").getInt("error");
		int spicy = call("/menutaste/add", "menutaste.name", "麻辣").getInt("error");
		dish("宫保鸡丁", type, hot, "20", "1");
		// The extra pairs give this dish a remark, istj 1 and flag 1, which the edit test reads
		// back.
		dish("鱼香肉丝", type, spicy, "30", "0.5", "menu.remark", "下饭", "menu.istj", "1", "menu.flag", "1");
		// The first main screen is closed before the second login opens another.
		first.finish();
		MainActivity main = login();
		// Two rows mean the new main screen has finished its first load.
		waitFor("the dishes", () -> rows(main).size() == 2);
		return main;
	}

	/** Opens a picker from the screen, taps its first row and hands the choice back. */
	private static void pick(Activity from, int layoutId, Class<? extends Activity> picker, int listId) {
		from.findViewById(layoutId).performClick();
		// next returns the picker screen that the tap started.
		Activity list = next(from, picker);
		((ListView) list.findViewById(listId)).performItemClick(null, 0, 0);
		// deliver hands the picker's result back, as the system would on return.
		deliver(from, list);
	}

	/** Saves from the top bar and hands the result back to the screen that opened this one. */
	private static void saved(Activity screen, Activity opener) {
		screen.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// isFinishing is polled because the save completes asynchronously. deliver then asserts
		// that the screen has finished.
		waitFor("the save", screen::isFinishing);
		deliver(opener, screen);
	}

	private static void choose(int item) {
		// Clicks the item at this index in the latest list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void deliver(Activity from, Activity child) {
		// Fails if the child has not finished, so no result is handed back early.
		assertTrue(child.isFinishing());
		// The child's start intent, result code and result intent are delivered as its result.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Writes a small JPEG picture to the file, as the camera would. */
	private static void picture(File file) throws Exception {
		// A 40×30 bitmap, so an upload can be recognised later by its 40-pixel width.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Creates the parent folder, which the camera's output path may not have yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Posts to an endpoint the app uses, with the stored token, and returns its reply. */
	private JSONObject call(String path, String... form) throws Exception {
		// form alternates names and values: ("a","1","b","2") gives a=1 and b=2. Its length must
		// be even.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		// The token goes in as a query parameter, after & when the path already has a query. For
		// example, /menu?pn=1&ps=100 becomes /menu?pn=1&ps=100&token=… .
		String token = (path.contains("?") ? "&" : "?") + "token=" + SettingsPrefs.getString(app, "key_login_token");
		// HttpHelper posts the form as the app does, and the reply text is parsed as one JSON
		// object.
		return new JSONObject(new HttpHelper(app).post(server.getUrl() + path + token, pairs));
	}

	private int dish(String name, int type, int taste, String price, String discount, String... more) throws Exception {
		// The required fields come first, followed by any extra name/value pairs from more.
		List<String> form = new ArrayList<String>(List.of("menu.name", name, "menu.price", price, "menu.discount", discount,
				"menu.tid", "" + type, "menu.taste", "" + taste));
		form.addAll(List.of(more));
		// The new dish's id is read from the reply's error field.
		return call("/menu/add", form.toArray(new String[0])).getInt("error");
	}

	/**
	 * Lets the app's running tasks end and deliver their results: the dish list is filled off the main
	 * thread, and a load asked for while one runs is dropped.
	 */
	private static void settle() {
		// No active pool thread means every load has finished its background part.
		waitFor("the app's tasks", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Running the main looper then delivers those results to the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter adapter(ListView list) {
		// Settles first, so the count reflects finished loads.
		settle();
		// Unwraps the footer's wrapper, so counts and positions cover only real rows.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static List<String> rows(MainActivity main) {
		return names((ListView) main.findViewById(R.id.main_lv_content));
	}

	/** The names the list's rows show: dishes, categories or tastes. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each adapter call settles again, so the count is read after any load in progress has
		// ended.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = adapter(list).getView(i, null, list);
			// One helper serves dish, category and taste lists. Each row is checked for all three
			// name views and gives the one it has.
			for (int id : new int[] { R.id.id_index_item_menuName, R.id.menuTypelist_tv_name, R.id.menuTastelist_tv_name }) {
				if (row.findViewById(id) != null) {
					names.add(text(row, id));
				}
			}
		}
		return names;
	}

	private static View row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.main_lv_content);
		// A fresh view is built for the position, whether or not that row is on screen.
		return adapter(list).getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolling stops with the last row in view. */
	private static void scrollToBottom(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.main_lv_content);
		// A first visible row of 0 with a visible count equal to the total count puts the last row
		// in view.
		main.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// The idle scroll state then lets the screen start loading the next page.
		main.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
	}
}
