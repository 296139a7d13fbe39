/*
 * Robolectric tests that drive the seller screens against the running test server. They check
 * staff-device authorisation for kitchen and waiter roles, the refusal and failure paths, a
 * category's authorisation QR, and creating, saving and deleting desk codes. The camera is fed a
 * PNG whose path is placed in the "fenvonix.camera.picture" property. The preview surface is
 * reported as created by hand, and the push that reaches the staff device is sent from the test.
 * Before each test the ringer is silenced and local desk codes are emptied; after each, the
 * picture property is cleared.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvonix.app.db.DeskCodeDao;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.DishItem;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.AuthoriseInfoActivity;
import com.fenvonix.app.seller.AuthoriseListActivity;
import com.fenvonix.app.seller.AuthoriseLoginActivity;
import com.fenvonix.app.seller.AuthoriseReqActivity;
import com.fenvonix.app.seller.CustomerMgrActivity;
import com.fenvonix.app.seller.DeskCodeCreateActivity;
import com.fenvonix.app.seller.DeskCodeListActivity;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.MipcaActivityCapture;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.UserInfoDetailActivity;
import com.fenvonix.app.seller.UserInfoMainActivity;
import com.fenvonix.app.seller.menutype.MenuTypeAddActivity;
import com.fenvonix.app.seller.menutype.MenuTypeListActivity;
import com.fenvonix.app.utils.QrCodeUtils;
import com.fenvonix.app.utils.SettingsPrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AuthoriseTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void silentPhoneAndNoDeskCodes() {
		// Silent, so the capture screen loads no beep (Robolectric on JDK 17 cannot close its asset).
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The app's database helper outlives a test; desk codes are only ever local.
		for (Object code : new DeskCodeDao(app).getAll()) {
			// Desk codes are kept as DishItem rows whose dishName holds the desk number, which is
			// also the key deleteByCode and findByCode use.
			new DeskCodeDao(app).deleteByCode(((DishItem) code).dishName);
		}
	}

	@After
	public void noCamera() {
		// Clearing the property stops one test's picture from feeding a capture screen opened by a
		// later test.
		System.clearProperty("fenvonix.camera.picture");
	}

	@Test
	public void kitchenDeviceIsAuthorisedForTheTickedCategoriesOnly() throws Exception {
		// The staff device's QR is set as the camera picture before the owner logs in and scans.
		// The returned id is the key the server files the authorisation under.
		String cid = staffDeviceShowsItsQr();
		login();
		// Categories are added through the app's own screen, and their ids are read back from the
		// local table.
		int hot = addCategory("热菜");
		int cold = addCategory("凉菜");
		int bid = SettingsPrefs.getInt(app, "key_login_id");
		// One dish in each category goes into an order at desk A1, so the kitchen list can show
		// that only the authorised category's dish gets through.
		server.placeOrder(bid, "A1", "", new int[][] { { addDish("宫保鸡丁", hot), 1 }, { addDish("拍黄瓜", cold), 1 } });

		UserInfoDetailActivity profile = start(UserInfoDetailActivity.class);
		profile.findViewById(R.id.userInfoDetail_layout_authorise).performClick();
		// Item 0 of the authorise dialog leads to the category list first; item 1, used in the
		// waiter test, goes straight to the scanner.
		pick(0);
		AuthoriseListActivity list = next(profile, AuthoriseListActivity.class);
		list.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// Pressing the top-bar button with no category ticked only shows this toast and opens
		// nothing.
		waitForToast("请先选择一个菜品分类");
		ListView categories = list.findViewById(R.id.authoriselist_listView);
		assertEquals(2, categories.getCount());
		// Row 0 is 热菜, the first category added; the server check below confirms that its id is
		// what was sent.
		categories.performItemClick(null, 0, 0);
		list.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		MipcaActivityCapture capture = next(list, MipcaActivityCapture.class);
		scan(capture);
		next(capture, AuthoriseReqActivity.class);
		waitForToast(string(R.string.toast_authoriselogin_success));
		// The server records the authorised category ids as a string; with one ticked category it
		// is just that id.
		assertEquals(String.valueOf(hot), server.authorisedCategories(cid));

		// The staff device gets the push with what the server recorded and lists only 热菜's row.
		CustomerMgrActivity kitchen = staffDeviceAuthorised(cid);
		// After the push, key_current_user is 1 for a kitchen device; the waiter test expects 2.
		assertEquals(1, SettingsPrefs.getInt(app, "key_current_user"));
		ListView rows = kitchen.findViewById(R.id.kitchenServer_listView);
		// The rows load asynchronously, so the test polls until at least one arrives before
		// counting exactly.
		waitFor("the kitchen's rows", () -> rowCount(rows) > 0);
		// Only the 宫保鸡丁 row is shown; the 拍黄瓜 row of the unauthorised category is left out.
		assertEquals(1, rowCount(rows));
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("宫保鸡丁"));
	}

	@Test
	public void waiterDeviceIsAuthorisedByScanningStraightAway() throws Exception {
		login();
		UserInfoDetailActivity profile = start(UserInfoDetailActivity.class);
		profile.findViewById(R.id.userInfoDetail_layout_authorise).performClick();
		pick(1);

		// A QR whose text is not the staff device's JSON is refused.
		camera(QrCodeUtils.createQrCode("https://example.invalid/not-a-device"));
		MipcaActivityCapture wrong = next(profile, MipcaActivityCapture.class);
		scan(wrong);
		waitForToast("二维码信息有误，请重试");
		assertNull(shadowOf(wrong).getNextStartedActivity());
		// Back finishes the capture screen, and left then pauses it so its camera is closed before
		// the next capture screen opens.
		wrong.findViewById(R.id.commonTopBar_img_back).performClick();
		left(wrong);

		profile.findViewById(R.id.userInfoDetail_layout_authorise).performClick();
		pick(1);
		String cid = staffDeviceShowsItsQr();
		MipcaActivityCapture capture = next(profile, MipcaActivityCapture.class);
		scan(capture);
		next(capture, AuthoriseReqActivity.class);
		waitForToast(string(R.string.toast_authoriselogin_success));
		// A waiter authorisation carries no category, and the server records "0".
		assertEquals("0", server.authorisedCategories(cid));

		CustomerMgrActivity waiter = staffDeviceAuthorised(cid);
		assertEquals(2, SettingsPrefs.getInt(app, "key_current_user"));
		assertEquals("服务端", ((TextView) waiter.findViewById(R.id.customMgr_tv_title)).getText().toString());
		assertNotNull(waiter.findViewById(R.id.waiterServer_listView));
	}

	@Test
	public void refusedOrFailedAuthorisationShowsWhy() {
		// The bundle holds what a scan would pass to the request screen: the device id and
		// category "0".
		Bundle scanned = new Bundle();
		scanned.putString("cId", "staff-device");
		scanned.putString("menuTypeId", "0");
		// The server does not accept this token, so it answers with the expired-login message, the
		// screen finishes and nothing is recorded.
		SettingsPrefs.putString(app, "key_login_token", "expired");
		AuthoriseReqActivity refused = start(AuthoriseReqActivity.class, scanned);
		waitForToast("登录已失效，请重新登录");
		assertTrue(refused.isFinishing());
		assertNull(server.authorisedCategories("staff-device"));

		// With the server stopped the request fails outright, and the screen shows the generic
		// failure toast and stays open.
		server.stop();
		AuthoriseReqActivity failed = start(AuthoriseReqActivity.class, scanned);
		waitForToast(string(R.string.toast_authoriselogin_fail));
		assertFalse(failed.isFinishing());
	}

	@Test
	public void categoryListShowsACategorysAuthorisationQr() throws Exception {
		login();
		int hot = addCategory("热菜");
		MenuTypeListActivity types = start(MenuTypeListActivity.class);
		ListView list = types.findViewById(R.id.muneTypeList_listView);
		// A long press on the first category opens a dialog whose item 2 shows that category's
		// authorisation QR.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		pick(2);
		AuthoriseInfoActivity info = next(types, AuthoriseInfoActivity.class);
		assertEquals("热菜", ((TextView) info.findViewById(R.id.commonTopBar_tv_title)).getText().toString());
		// The QR image is decoded back to text, which must be JSON carrying the category id, its
		// name and the owner's current token.
		JSONObject qr = new JSONObject(decode(((BitmapDrawable) ((ImageView) info
				.findViewById(R.id.authoriseInfo_img_content)).getDrawable()).getBitmap()));
		assertEquals(hot, qr.getInt("tid"));
		assertEquals("热菜", qr.getString("t_name"));
		assertEquals(SettingsPrefs.getString(app, "key_login_token"), qr.getString("t_token"));
	}

	@Test
	public void deskCodeIsCreatedFromTheMeScreen() throws Exception {
		MainActivity main = login();
		main.findViewById(R.id.index_topBar_userHead).performClick();
		UserInfoMainActivity me = next(main, UserInfoMainActivity.class);
		me.findViewById(R.id.userInfoMain_layout_deskCode).performClick();
		DeskCodeCreateActivity create = next(me, DeskCodeCreateActivity.class);

		create.findViewById(R.id.deskcodeCreate_btn_generate).performClick();
		// An empty desk number is refused before anything is created.
		waitForToast(string(R.string.toast_deskNo_isNull));

		// The spaces around A3 must be trimmed away, because the encoded URL below expects
		// deskno=A3.
		type(create, R.id.deskcodeCreate_et_deskNo, " A3 ");
		((Spinner) create.findViewById(R.id.deskcodeCreate_spinner_deskNoType)).setSelection(1);
		type(create, R.id.deskcodeCreate_et_serviceCost, "5");
		create.findViewById(R.id.deskcodeCreate_btn_generate).performClick();
		DeskCodeListActivity list = next(create, DeskCodeListActivity.class);

		DishItem saved = (DishItem) new DeskCodeDao(app).getAll().get(0);
		// saved.remark holds the path of the QR image file. That image must encode the server URL
		// with the shop id, desk number, desk type index 1 and service cost 5 as query parameters.
		assertEquals(server.getUrl() + "?bid=" + SettingsPrefs.getInt(app, "key_login_id") + "&deskno=A3&deskNoType=1&serviceCost=5",
				decode(BitmapFactory.decodeFile(saved.remark)));
		GridView grid = list.findViewById(R.id.deskCodeList_gridView);
		assertEquals(1, grid.getCount());
		String shown = texts(grid.getAdapter().getView(0, null, grid));
		// The grid cell shows the desk number and the label at index 1 of desknotype_entries,
		// matching the spinner selection.
		assertTrue(shown, shown.contains("A3") && shown.contains(app.getResources().getStringArray(R.array.desknotype_entries)[1]));

		// Submitting the same desk number again is refused as a duplicate, and the table still
		// holds one row.
		create.findViewById(R.id.deskcodeCreate_btn_generate).performClick();
		waitForToast(string(R.string.toast_deskNo_isExist));
		assertEquals(1, new DeskCodeDao(app).getAll().size());
	}

	@Test
	public void deskCodeIsSavedToExternalStorageAndDeleted() throws Exception {
		// The desk code is built directly in the app's files directory, bypassing the create
		// screen. remark holds the image path that createQrCode returns.
		File dir = new File(app.getFilesDir(), "deskCode");
		dir.mkdirs();
		DishItem item = new DishItem();
		item.dishName = "B2";
		item.remark = QrCodeUtils.createQrCode(app, "desk B2", dir.getPath());
		new DeskCodeDao(app).insert(item);

		// External storage is reported as mounted, so the save action has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeskCodeListActivity list = start(DeskCodeListActivity.class);
		GridView grid = list.findViewById(R.id.deskCodeList_gridView);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Item 0 saves the image as 桌位号_B2.jpg at the root of external storage. The byte
		// comparison shows the file is copied, not re-encoded.
		pick(0);
		File copy = new File(Environment.getExternalStorageDirectory(), "桌位号_B2.jpg");
		waitForToast("已成功保存到:" + copy.getAbsolutePath());
		assertArrayEquals(Files.readAllBytes(new File(item.remark).toPath()), Files.readAllBytes(copy.toPath()));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Item 1 asks to delete, and the positive button of the confirmation dialog carries it
		// out.
		pick(1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(0, grid.getAdapter().getCount());
		assertNull(new DeskCodeDao(app).findByCode("B2"));
		// Deleting removes the grid cell and the table row, and also deletes the image file
		// itself.
		assertFalse(new File(item.remark).exists());
	}

	/** The staff device's scan-login screen: its QR becomes the camera's picture; returns its client id. */
	private String staffDeviceShowsItsQr() throws Exception {
		// The main looper is idled after initialising push, so work posted there has run before
		// the scan-login screen opens and stores the device id.
		PushManager.getInstance().initialize(app);
		shadowOf(Looper.getMainLooper()).idle();
		AuthoriseLoginActivity scanLogin = start(AuthoriseLoginActivity.class);
		// The bitmap the scan-login screen displays becomes the picture the capture screen will
		// decode.
		camera(((BitmapDrawable) ((ImageView) scanLogin.findViewById(R.id.authoriseInfo_img_content)).getDrawable()).getBitmap());
		return SettingsPrefs.getString(app, "key_login_cid");
	}

	/** Points the camera stand-in at a picture of the QR code. */
	private static void camera(Bitmap qr) throws Exception {
		// Each call writes a new temp file, which is removed when the JVM exits.
		File picture = File.createTempFile("camera", ".png");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the decoder sees exactly the QR's pixels; the quality argument
			// has no effect for PNG.
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("fenvonix.camera.picture", picture.getPath());
	}

	/** Robolectric makes no surfaces: play the host and report the preview surface as created. */
	private static void scan(MipcaActivityCapture capture) {
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// Every registered holder callback is told the surface exists, which lets the capture
		// screen start. Idling the looper then lets it handle the decoded result.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A valid scan finishes the capture screen, and it is paused here. A refused scan leaves
		// it open for the test to close.
		if (capture.isFinishing()) {
			left(capture);
		}
	}

	/** The host pauses a screen that finished (the capture screen then closes its camera). */
	private static void left(Activity activity) {
		// The assertion makes a call on a screen that is not finishing fail at once instead of
		// pausing a live screen.
		assertTrue(activity.isFinishing());
		new Instrumentation().callActivityOnPause(activity);
	}

	/** After the owner's scan the capture opens the request screen; then the push reaches the staff device. */
	private CustomerMgrActivity staffDeviceAuthorised(String cid) throws Exception {
		// Push type 1 carries code 1 and, in its error field, the category string the server
		// recorded, as the authorisation reply does.
		LoginTest.push(1, new JSONObject().put("code", 1).put("msg", "授权成功").put("error", server.authorisedCategories(cid)).toString());
		Intent opened = shadowOf(app).getNextStartedActivity();
		// Other activities started since the last check are skipped until the CustomerMgrActivity
		// intent is found.
		while (opened != null && !CustomerMgrActivity.class.getName().equals(opened.getComponent().getClassName())) {
			opened = shadowOf(app).getNextStartedActivity();
		}
		// setup runs the activity through create, start and resume with the intent the push
		// produced.
		return Robolectric.buildActivity(CustomerMgrActivity.class, opened).setup().get();
	}

	private static void pick(int item) {
		// Clicks an item of the latest dialog, so it must follow the click that opened that
		// dialog.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	/** Adds a category through the app's add screen; returns its id from the local table. */
	private int addCategory(String name) {
		MenuTypeAddActivity add = start(MenuTypeAddActivity.class);
		type(add, R.id.menuTypeAdd_et_name, name);
		add.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitFor("the category to be added", add::isFinishing);
		List<?> all = new MenuTypeDao(app).getAll();
		// A new category is the last row of the local table, where categories are stored as Order
		// objects with the id in orderId.
		return ((Order) all.get(all.size() - 1)).orderId;
	}

	/** A dish on the server (the customers' side of the menu). */
	private int addDish(String name, int category) throws Exception {
		// The dish is posted straight to the server's menu/add with the login token, at price 10
		// in the given category.
		String reply = new HttpHelper(app).post(server.getUrl() + "/menu/add?token=" + SettingsPrefs.getString(app, "key_login_token"),
				Arrays.asList(new BasicNameValuePair("menu.name", name), new BasicNameValuePair("menu.price", "10"),
						new BasicNameValuePair("menu.tid", String.valueOf(category))));
		// The server returns the new dish's id in the reply's error field.
		return new JSONObject(reply).getInt("error");
	}

	private static int rowCount(ListView list) {
		// The list carries header views; counting the wrapped adapter counts only data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String decode(Bitmap qr) throws Exception {
		// The ARGB pixels are read row by row, binarised and decoded as any supported barcode
		// format. decode throws when no code is found, which fails the test.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}

	/**
	 * Collects the text of every TextView depth-first, each followed by a space. Views that are
	 * neither text nor groups add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
