/*
 * Tests the seller app's login paths against the test server. These cover a normal login that
 * stores the token, the account and the push client id and loads server tables into SQLite, and
 * the remember-account box. They also cover the QR code login that waits for an authorisation
 * push, and the toast for each kind of failure. push fakes the push SDK's broadcast and is shared
 * with OrdersTest. It runs the main looper before returning, so callers can check the receiver's
 * effects at once.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.AuthoriseLoginActivity;
import com.fenvonix.app.seller.CustomerMgrActivity;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.login.LoginActivity;
import com.fenvonix.app.seller.menutype.MenuTypeAddActivity;
import com.fenvonix.app.utils.SettingsPrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginStoresTheProfileAndLoadsTheServersTables() {
		MainActivity main = login();
		// login has stored a token and the account used.
		assertNotNull(SettingsPrefs.getString(app, "key_login_token"));
		assertEquals(ACCOUNT, SettingsPrefs.getString(app, "key_login_username"));

		// A category made through the app lives on the server; a new login loads it into SQLite.
		MenuTypeAddActivity add = start(MenuTypeAddActivity.class);
		type(add, R.id.menuTypeAdd_et_name, "热菜");
		add.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitFor("the category to be added", add::isFinishing);
		MenuTypeDao types = new MenuTypeDao(app);
		// Emptying the local table first means the one row seen after the next login came from the
		// server.
		types.deleteAll();
		// The first main screen is closed before logging in again.
		main.finish();
		login();
		List<Order> loaded = types.getAll();
		assertEquals(1, loaded.size());
		// The category's name reads back from the row's orderNo field.
		assertEquals("热菜", loaded.get(0).orderNo);
	}

	@Test
	public void rememberedAccountIsFilledInNextTime() {
		LoginActivity first = start(LoginActivity.class);
		type(first, R.id.login_et_account, ACCOUNT);
		type(first, R.id.login_et_password, PASSWORD);
		((CheckBox) first.findViewById(R.id.login_cb_accountRemember)).setChecked(true);
		first.findViewById(R.id.login_btn_login).performClick();
		// Reaching the main screen means the login, and with it the remember choice, went through.
		next(first, MainActivity.class);

		// A new login screen shows whatever was remembered.
		LoginActivity again = start(LoginActivity.class);
		assertEquals(ACCOUNT, ((EditText) again.findViewById(R.id.login_et_account)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.login_cb_accountRemember)).isChecked());

		((CheckBox) again.findViewById(R.id.login_cb_accountRemember)).setChecked(false);
		// Only the password is typed again, because the remembered account is still in its field.
		type(again, R.id.login_et_password, PASSWORD);
		again.findViewById(R.id.login_btn_login).performClick();
		next(again, MainActivity.class);
		LoginActivity third = start(LoginActivity.class);
		// With the box cleared, the next screen starts with an empty account and an unticked box.
		assertEquals("", ((EditText) third.findViewById(R.id.login_et_account)).getText().toString());
		assertFalse(((CheckBox) third.findViewById(R.id.login_cb_accountRemember)).isChecked());
	}

	@Test
	public void pushClientIdIsStored() {
		// Initialising the push SDK and running the main looper leaves a client id under
		// key_login_cid.
		PushManager.getInstance().initialize(app);
		shadowOf(Looper.getMainLooper()).idle();
		String cid = SettingsPrefs.getString(app, "key_login_cid");
		assertNotNull(cid);
		login();
		// Logging in keeps the stored client id as it was.
		assertEquals(cid, SettingsPrefs.getString(app, "key_login_cid"));
	}

	@Test
	public void scanLoginShowsTheClientIdAndOpensTheRolesOrders() throws Exception {
		PushManager.getInstance().initialize(app);
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login_btn_loginByScanCode).performClick();
		AuthoriseLoginActivity scan = next(login, AuthoriseLoginActivity.class);

		// The screen shows the code as a bitmap drawable, and its pixels are decoded with ZXing.
		Bitmap qr = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.authoriseInfo_img_content)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The decoded text is JSON whose cId must be this device's stored client id.
		String cid = new JSONObject(text).getString("cId");
		assertEquals(SettingsPrefs.getString(app, "key_login_cid"), cid);

		// The push service tells this device that the owner authorised it for categories 3 and 7.
		push(1, new JSONObject().put("code", 1).put("msg", "授权成功").put("error", "3,7").toString());
		// The push's msg is what the toast shows.
		waitForToast("授权成功");
		// The app itself starts the orders screen once the push arrives.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomerMgrActivity.class.getName(), opened.getComponent().getClassName());
		// The push sets the current user to 1, replaces the token with the client id and stores
		// the categories string 3,7 as given.
		assertEquals(1, SettingsPrefs.getInt(app, "key_current_user"));
		assertEquals(cid, SettingsPrefs.getString(app, "key_login_token"));
		assertEquals("3,7", SettingsPrefs.getString(app, "key_authorised_menutype"));

		// Back on the scan screen returns to the login screen.
		scan.findViewById(R.id.commonTopBar_img_back).performClick();
		next(scan, LoginActivity.class);
	}

	@Test
	public void loginMistakesShowTheirToasts() {
		LoginActivity login = start(LoginActivity.class);
		// The checks run in this order: empty account, empty password, the server's refusal, a
		// dead server, then no network.
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast(string(R.string.toast_loginAccount_is_null));

		type(login, R.id.login_et_account, ACCOUNT);
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast(string(R.string.toast_password_is_null));

		type(login, R.id.login_et_password, "wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		// The server's own message for a wrong password is shown.
		waitForToast("账号或密码错误");

		// With the server stopped, the request fails and the generic login-failure toast shows.
		server.stop();
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast(string(R.string.toast_login_fail));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the network-error toast shows instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_btn_login).performClick();
		waitForToast(string(R.string.toast_network_error));
		// None of the failed attempts started another screen.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	/** Delivers a message as the push SDK's broadcast does. */
	static void push(int code, String content) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The action is the SDK's prefix plus the app's package, and the broadcast goes only to
		// this package.
		Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
		// Action 10001, with the taskid, messageid and payload extras, has the shape of a message
		// broadcast.
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", "task");
		intent.putExtra("messageid", "message");
		// The payload is JSON with code and content, sent as UTF-8 bytes.
		intent.putExtra("payload", new JSONObject().put("code", code).put("content", content).toString().getBytes("UTF-8"));
		app.sendBroadcast(intent);
		// Runs the receiver before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
