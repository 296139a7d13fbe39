/*
 * Drives the seller app's profile, settings and wallet screens end to end under Robolectric,
 * against the test server and account that ServerTestBase provides. Each test taps views: open()
 * clicks a row and takes the screen it starts, type() fills fields, and the test waits for a
 * toast, a finishing screen or a picture colour. Camera and gallery are simulated by camera() and
 * gallery(), which answer the intent the screen started and then resume it. Many tests end with
 * freshDevice() and a new login(), so the values checked can only have come back from the server.
 * Pictures are compared by the colour of their centre pixel, within a small tolerance.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvonix.app.net.HttpHelper;
import com.fenvonix.app.seller.AboutUsActivity;
import com.fenvonix.app.seller.AddressModifyActivity;
import com.fenvonix.app.seller.AlipayModifyActivity;
import com.fenvonix.app.seller.AverageCostModifyActivity;
import com.fenvonix.app.seller.CuisinesModifyActivity;
import com.fenvonix.app.seller.EmailModifyActivity;
import com.fenvonix.app.seller.FunctionIntroductionActivity;
import com.fenvonix.app.seller.KDSettingsActivity;
import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.MobileChangeActivity;
import com.fenvonix.app.seller.MyWalletActivity;
import com.fenvonix.app.seller.PasswordModifyActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.RoleNameModifyActivity;
import com.fenvonix.app.seller.SecurityQuestionModifyActivity;
import com.fenvonix.app.seller.SpecialisedModifyActivity;
import com.fenvonix.app.seller.SystemNotificationActivity;
import com.fenvonix.app.seller.UserInfoDetailActivity;
import com.fenvonix.app.seller.UserInfoMainActivity;
import com.fenvonix.app.seller.UserProtocolActivity;
import com.fenvonix.app.seller.login.LoginActivity;
import com.fenvonix.app.seller.reset.PasswordResetActivity;
import com.fenvonix.app.utils.SettingsPrefs;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ServerTestBase {

	/**
	 * The one Application that every screen, SettingsPrefs call and freshDevice() share, so values
	 * written by a screen are visible here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void walletMeAndProfileShowTheStoredProfile() throws Exception {
		// The profile as the owner stored it before, from another device.
		login().finish();
		// Writes the profile straight to the server with the token the first login left in the
		// prefs. That login's home screen is finished first, and the second login below must fetch
		// these three values back.
		new HttpHelper(app).post(server.getUrl() + "/business/updateuser?token=" + SettingsPrefs.getString(app, "key_login_token"),
				Arrays.asList(new BasicNameValuePair("business.rolename", "老王饭店"), new BasicNameValuePair("business.address", "中山路1号"),
						new BasicNameValuePair("business.email", "wang@example.com")));

		MainActivity main = login();
		MyWalletActivity wallet = open(main, R.id.main_radio_myWallet, MyWalletActivity.class);
		assertEquals("昵称：老王饭店", text(wallet, R.id.myWallet_tv_nickName));
		assertEquals("快点账号：" + ACCOUNT, text(wallet, R.id.myWallet_tv_username));
		// No head picture has been uploaded, so the wallet is expected to show the placeholder's
		// colour.
		waitForPicture(wallet, R.id.myWallet_img_headPic, placeholder());

		UserInfoMainActivity me = open(main, R.id.index_topBar_userHead, UserInfoMainActivity.class);
		assertEquals("老王饭店", text(me, R.id.userInfoMain_tv_nickName));
		assertEquals(ACCOUNT, text(me, R.id.userInfoMain_tv_username));
		waitForPicture(me, R.id.userInfoMain_img_headPic, placeholder());

		UserInfoDetailActivity profile = open(me, R.id.userInfoMain_layout_userInfo, UserInfoDetailActivity.class);
		assertEquals("老王饭店", text(profile, R.id.userInfoDetail_tv_nickName));
		assertEquals("中山路1号", text(profile, R.id.userInfoDetail_tv_address));
		assertEquals("wang@example.com", text(profile, R.id.userInfoDetail_tv_email));
		waitForPicture(profile, R.id.userInfoDetail_img_headPic, placeholder());
	}

	@Test
	public void headPictureIsUploadedAndShownEverywhere() throws Exception {
		MainActivity main = login();
		UserInfoMainActivity me = open(main, R.id.index_topBar_userHead, UserInfoMainActivity.class);
		UserInfoDetailActivity profile = open(me, R.id.userInfoMain_layout_userInfo, UserInfoDetailActivity.class);
		// Each tap brings up a chooser. Item 1 leads to the gallery intent and item 0 to the
		// camera intent, as gallery() and camera() assert.
		profile.findViewById(R.id.userInfoDetail_layout_headPic).performClick();
		pick(1);
		gallery(profile, picture(Color.GREEN));
		assertTrue(near(Color.GREEN, shown(profile, R.id.userInfoDetail_img_headPic)));
		profile.findViewById(R.id.userInfoDetail_layout_headPic).performClick();
		pick(0);
		camera(profile, picture(Color.RED));
		assertTrue(near(Color.RED, shown(profile, R.id.userInfoDetail_img_headPic)));
		profile.findViewById(R.id.userInfoDetail_layout_headPic).performClick();
		pick(0);
		// A cancelled camera must leave red, the last picture taken, as the one to upload; the red
		// checks after the upload depend on it.
		camera(profile, null);

		View upload = profile.findViewById(R.id.threeViewtTopBar_tv_op);
		assertEquals(View.VISIBLE, upload.getVisibility());
		// A refused upload must leave the button visible so the owner can try again; only a
		// successful one hides it.
		refusedUpload(upload);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		waitForToast(string(R.string.toast_changPic_ok));
		assertEquals(View.GONE, upload.getVisibility());
		// The profile screen was opened from this one, so this screen has to be resumed before it
		// can show the new picture.
		resume(me);
		waitForPicture(me, R.id.userInfoMain_img_headPic, Color.RED);

		// A new login on a fresh device gets the stored picture; the home bar and the wallet show it.
		freshDevice();
		main = login();
		waitForPicture(main, R.id.index_topBar_userHead, Color.RED);
		waitForPicture(open(main, R.id.main_radio_myWallet, MyWalletActivity.class), R.id.myWallet_img_headPic, Color.RED);
	}

	@Test
	public void modifyScreensSaveTheirValuesAndTheScreensShowThem() {
		MainActivity main = login();
		UserInfoMainActivity me = open(main, R.id.index_topBar_userHead, UserInfoMainActivity.class);
		UserInfoDetailActivity profile = open(me, R.id.userInfoMain_layout_userInfo, UserInfoDetailActivity.class);
		// The padded name is expected back as "老王饭店" below, so the saved value must lose its
		// surrounding spaces.
		save(profile, R.id.userInfoDetail_layout_nickName, RoleNameModifyActivity.class, R.id.roleNameModify_et_name, " 老王饭店 ");
		save(profile, R.id.userInfoDetail_layout_address, AddressModifyActivity.class, R.id.addressModify_et_name, "中山路1号");
		save(profile, R.id.userInfoDetail_layout_email, EmailModifyActivity.class, R.id.emailModify_et_name, "wang@example.com");
		// Each modify screen closed itself after saving, and resuming the profile makes it show
		// the new values.
		resume(profile);
		assertEquals("老王饭店", text(profile, R.id.userInfoDetail_tv_nickName));
		assertEquals("中山路1号", text(profile, R.id.userInfoDetail_tv_address));
		assertEquals("wang@example.com", text(profile, R.id.userInfoDetail_tv_email));
		resume(me);
		assertEquals("老王饭店", text(me, R.id.userInfoMain_tv_nickName));

		KDSettingsActivity settings = open(me, R.id.userInfoMain_layout_settings, KDSettingsActivity.class);
		save(settings, R.id.kdSettings_layout_specialised, SpecialisedModifyActivity.class, R.id.specialisedModify_et_value, "手工面");
		save(settings, R.id.kdSettings_layout_averageCost, AverageCostModifyActivity.class, R.id.averageCostModify_et_value, "45");
		CuisinesModifyActivity cuisines = open(settings, R.id.kdSettings_layout_cuisines, CuisinesModifyActivity.class);
		((Spinner) cuisines.findViewById(R.id.cuisinesModify_spinner_value)).setSelection(6);
		cuisines.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitForToast(string(R.string.toast_modifyCuisines_ok));
		resume(settings);
		assertEquals("手工面", text(settings, R.id.kdSettings_tv_specialised));
		// The screen shows the cost with a currency sign, although the stored value is the bare
		// "45".
		assertEquals("￥45", text(settings, R.id.kdSettings_tv_averageCost));
		assertEquals("湘菜", text(settings, R.id.kdSettings_tv_cuisines));

		MyWalletActivity wallet = open(main, R.id.main_radio_myWallet, MyWalletActivity.class);
		assertEquals("昵称：老王饭店", text(wallet, R.id.myWallet_tv_nickName));
		SecurityQuestionModifyActivity question = open(wallet, R.id.myWallet_tv_securitySettings, SecurityQuestionModifyActivity.class);
		type(question, R.id.securityQuestionModify_et_question, "小学校名");
		type(question, R.id.securityQuestionModify_et_answer, "实验小学");
		question.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitForToast(string(R.string.toast_modifySecurityQuestion_ok));
		assertTrue(question.isFinishing());

		// Clearing the device and logging in again proves that every value above reached the
		// server; the prefs are filled only from that login.
		freshDevice();
		login();
		assertEquals("老王饭店", SettingsPrefs.getString(app, "key_login_rolename"));
		assertEquals("中山路1号", SettingsPrefs.getString(app, "key_login_address"));
		assertEquals("wang@example.com", SettingsPrefs.getString(app, "key_login_email"));
		assertEquals("手工面", SettingsPrefs.getString(app, "key_specialised"));
		assertEquals("45", SettingsPrefs.getString(app, "key_averagecost"));
		assertEquals(6, SettingsPrefs.getInt(app, "key_cuisines"));
	}

	@Test
	public void shopLogoIsUploadedAndShownInTheSettings() throws Exception {
		UserInfoMainActivity me = open(login(), R.id.index_topBar_userHead, UserInfoMainActivity.class);
		KDSettingsActivity settings = open(me, R.id.userInfoMain_layout_settings, KDSettingsActivity.class);
		waitForPicture(settings, R.id.settings_img_logo, placeholder());
		settings.findViewById(R.id.kdSettings_layout_logo).performClick();
		pick(0);
		camera(settings, picture(Color.RED));
		assertTrue(near(Color.RED, shown(settings, R.id.settings_img_logo)));
		settings.findViewById(R.id.kdSettings_layout_logo).performClick();
		pick(1);
		gallery(settings, picture(Color.GREEN));
		assertTrue(near(Color.GREEN, shown(settings, R.id.settings_img_logo)));
		settings.findViewById(R.id.kdSettings_layout_logo).performClick();
		pick(0);
		camera(settings, null);

		View upload = settings.findViewById(R.id.threeViewtTopBar_tv_op);
		assertEquals(View.VISIBLE, upload.getVisibility());
		refusedUpload(upload);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		waitForToast(string(R.string.toast_changLogo_ok));
		assertEquals(View.GONE, upload.getVisibility());

		freshDevice();
		login();
		waitForPicture(start(KDSettingsActivity.class), R.id.settings_img_logo, Color.GREEN);
	}

	@Test
	public void boundMobileIsChangedWithACode() {
		MyWalletActivity wallet = open(login(), R.id.main_radio_myWallet, MyWalletActivity.class);
		MobileChangeActivity change = open(wallet, R.id.myWallet_tv_changeBindMobile, MobileChangeActivity.class);
		// The test account has no mobile bound; a code is still issued. The wallet shows the new one.
		change.findViewById(R.id.mobileModify_btn_sendCode).performClick();
		waitForToast("验证码已发送");
		type(change, R.id.mobileModify_et_mobile, "13912345678");
		// Appending a digit to the issued code makes a code that cannot match, so the server's
		// rejection is exercised first.
		type(change, R.id.mobileModify_et_verifyCode, server.lastCode() + "0");
		change.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitForToast("验证码错误");
		// After a wrong code the screen stays open with its fields intact, so only the code needs
		// retyping.
		assertFalse(change.isFinishing());
		type(change, R.id.mobileModify_et_verifyCode, server.lastCode());
		change.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		waitForToast("手机号修改成功");
		assertTrue(change.isFinishing());

		freshDevice();
		wallet = open(login(), R.id.main_radio_myWallet, MyWalletActivity.class);
		assertEquals("13912345678", text(wallet, R.id.myWallet_tv_bindMobile));
	}

	@Test
	public void passwordIsChangedWithTheOldOneOrResetWithACodeAlone() {
		MyWalletActivity wallet = open(login(), R.id.main_radio_myWallet, MyWalletActivity.class);
		PasswordModifyActivity modify = open(wallet, R.id.myWallet_tv_safePassword, PasswordModifyActivity.class);
		modify.findViewById(R.id.passwordModify_btn_sendCode).performClick();
		waitForToast("验证码已发送");
		type(modify, R.id.passwordModify_et_oldPassword, "wrong");
		type(modify, R.id.passwordModify_et_newPassword, "654321");
		type(modify, R.id.passwordModify_et_confirmPassword, "654321");
		type(modify, R.id.passwordModify_et_verifyCode, server.lastCode());
		modify.findViewById(R.id.passwordModify_btn_confirm).performClick();
		// The old password is checked even though the code is right; only the old-password field
		// changes before the retry.
		waitForToast("原密码错误");
		type(modify, R.id.passwordModify_et_oldPassword, PASSWORD);
		modify.findViewById(R.id.passwordModify_btn_confirm).performClick();
		waitForToast("密码修改成功");
		assertTrue(modify.isFinishing());
		// Both logins go through the real login screen: the old password must now fail and the new
		// one succeed.
		assertFalse(loginWith(PASSWORD));
		assertTrue(loginWith("654321"));

		// Forgotten: the logged-in owner sets a new one with a code alone.
		PasswordResetActivity reset = open(start(PasswordModifyActivity.class), R.id.passwordModify_btn_forgetPassword, PasswordResetActivity.class);
		reset.findViewById(R.id.passwordReset_btn_sendCode).performClick();
		waitForToast("验证码已发送");
		type(reset, R.id.passwordReset_et_newPassword, "112233");
		type(reset, R.id.passwordReset_et_confirmPassword, "112233");
		type(reset, R.id.passwordReset_et_verifyCode, server.lastCode());
		reset.findViewById(R.id.passwordReset_btn_confirm).performClick();
		waitForToast("密码修改成功");
		assertTrue(reset.isFinishing());
		assertFalse(loginWith("654321"));
		assertTrue(loginWith("112233"));
	}

	@Test
	public void payoutAccountIsBoundWithACodeAndThePassword() {
		MyWalletActivity wallet = open(login(), R.id.main_radio_myWallet, MyWalletActivity.class);
		AlipayModifyActivity pay = open(wallet, R.id.myWallet_tv_alipay, AlipayModifyActivity.class);
		// No payout account is bound yet, so the account field starts out editable.
		assertTrue(pay.findViewById(R.id.alipayModify_et_name).isEnabled());
		pay.findViewById(R.id.alipayModify_et_sendCode).performClick();
		waitForToast("验证码已发送");
		type(pay, R.id.alipayModify_et_name, "pay@example.com");
		type(pay, R.id.alipayModify_et_verifyCode, server.lastCode());
		type(pay, R.id.alipayModify_et_password, "wrong");
		pay.findViewById(R.id.alipayModify_button_bind).performClick();
		// A wrong password is refused even though the code is valid; the retry changes only the
		// password.
		waitForToast("密码错误");
		type(pay, R.id.alipayModify_et_password, PASSWORD);
		pay.findViewById(R.id.alipayModify_button_bind).performClick();
		waitForToast("提现账号修改成功");
		assertTrue(pay.isFinishing());

		// After a new login the bound account is shown locked until unbind opens it.
		freshDevice();
		wallet = open(login(), R.id.main_radio_myWallet, MyWalletActivity.class);
		pay = open(wallet, R.id.myWallet_tv_alipay, AlipayModifyActivity.class);
		View account = pay.findViewById(R.id.alipayModify_et_name);
		assertEquals("pay@example.com", text(pay, R.id.alipayModify_et_name));
		// Once bound, the account shown after a fresh login is locked, and unbind re-enables it
		// and shows the code and password rows.
		assertFalse(account.isEnabled());
		pay.findViewById(R.id.alipayModify_button_unbind).performClick();
		assertTrue(account.isEnabled());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.alipayModify_layout_verifyCode).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.alipayModify_layout_password).getVisibility());
	}

	@Test
	public void settingsShowTheVersionAndAboutUsOpensItsPages() {
		KDSettingsActivity settings = open(start(UserInfoMainActivity.class), R.id.userInfoMain_layout_settings, KDSettingsActivity.class);
		// Both the settings row and the about page show the version name, "1.0"; the about line
		// puts it after the app name with one space.
		assertEquals("1.0", text(settings, R.id.settings_tv_versionName));
		AboutUsActivity about = open(settings, R.id.kdSettings_layout_aboutUs, AboutUsActivity.class);
		assertEquals(string(R.string.app_name) + " 1.0", text(about, R.id.aboutUs_tv_logoTip));
		// texts() puts a space after every text view's text, so a title and the body that follows
		// it can be matched as one string.
		assertTrue(texts(open(about, R.id.aboutUs_layout_systemNotification, SystemNotificationActivity.class)).contains("系统通知 暂无系统通知"));
		assertTrue(texts(open(about, R.id.aboutUs_layout_functionIntroduction, FunctionIntroductionActivity.class)).contains("功能介绍 在这里发布"));
		assertTrue(texts(open(about, R.id.aboutUs_tv_userProtocol, UserProtocolActivity.class))
				.contains("用户协议 " + string(R.string.profile_userProtocolText)));
	}

	@Test
	public void modifyScreensRefuseMissingOrWrongFieldsAndSendNothing() {
		// Most modify screens save from the shared top-bar action; the password and payout screens
		// use their own buttons instead.
		int op = R.id.threeViewtTopBar_tv_op;
		// A field holding only a space counts as empty and gets the empty-field toast.
		mistakes(start(RoleNameModifyActivity.class), op, R.id.roleNameModify_et_name, " ", R.string.toast_roleName_is_null);
		mistakes(start(AddressModifyActivity.class), op, R.id.addressModify_et_name, " ", R.string.toast_address_is_null);
		mistakes(start(EmailModifyActivity.class), op, R.id.emailModify_et_name, " ", R.string.toast_email_is_null);
		mistakes(start(SpecialisedModifyActivity.class), op, R.id.specialisedModify_et_value, " ", R.string.toast_specialised_is_null);
		mistakes(start(AverageCostModifyActivity.class), op, R.id.averageCostModify_et_value, " ", R.string.toast_averageCost_is_null);
		// Triples run in order and fields keep what was typed, so the second triple leaves the
		// question filled and reaches the empty-answer check.
		mistakes(start(SecurityQuestionModifyActivity.class), op, R.id.securityQuestionModify_et_question, "", R.string.toast_question_is_null,
				R.id.securityQuestionModify_et_question, "小学校名", R.string.toast_answer_is_null);
		// Ten digits is refused as invalid; eleven digits passes, and the missing code then brings
		// up the code hint.
		mistakes(start(MobileChangeActivity.class), op, R.id.mobileModify_et_mobile, " ", R.string.toast_mobile_is_null,
				R.id.mobileModify_et_mobile, "1391234567", R.string.toast_mobileNumber_invalid,
				R.id.mobileModify_et_mobile, "13912345678", R.string.verifyCodeHint);
		// Each step fills one more field, so every validation rule in turn is the first to fail;
		// "654322" differs from "654321" to hit the mismatch check.
		mistakes(start(PasswordModifyActivity.class), R.id.passwordModify_btn_confirm,
				R.id.passwordModify_et_oldPassword, "", R.string.toast_oldPassword_is_null,
				R.id.passwordModify_et_oldPassword, PASSWORD, R.string.toast_newPassword_is_null,
				R.id.passwordModify_et_newPassword, "654321", R.string.toast_confirmPassword_is_null,
				R.id.passwordModify_et_confirmPassword, "654322", R.string.toast_newPassword_is_notEqual,
				R.id.passwordModify_et_confirmPassword, "654321", R.string.verifyCodeHint);
		mistakes(start(PasswordResetActivity.class), R.id.passwordReset_btn_confirm,
				R.id.passwordReset_et_newPassword, "", R.string.toast_newPassword_is_null,
				R.id.passwordReset_et_newPassword, "654321", R.string.toast_confirmPassword_is_null,
				R.id.passwordReset_et_confirmPassword, "654322", R.string.toast_newPassword_is_notEqual,
				R.id.passwordReset_et_confirmPassword, "654321", R.string.verifyCodeHint);
		// A stored bank code makes the payout screen open in its bound, locked state; binding then
		// asks for unbind first.
		SettingsPrefs.putString(app, "key_bankCode", "pay@example.com");
		AlipayModifyActivity pay = start(AlipayModifyActivity.class);
		mistakes(pay, R.id.alipayModify_button_bind, R.id.alipayModify_et_verifyCode, "", R.string.toast_bankCode_notBind);
		pay.findViewById(R.id.alipayModify_button_unbind).performClick();
		// Unbinding clears the lock, so the rules for a new binding are checked next: empty name,
		// then missing password, then missing code.
		mistakes(pay, R.id.alipayModify_button_bind, R.id.alipayModify_et_name, " ", R.string.toast_bankCode_is_null,
				R.id.alipayModify_et_name, "6222000011112222", R.string.passwordHint,
				R.id.alipayModify_et_password, PASSWORD, R.string.verifyCodeHint);
		// Every check above must fail in the screen itself; any progress dialog would show that a
		// request was sent.
		assertNull("a progress dialog means something was sent", ShadowDialog.getLatestDialog());
	}

	/** Each triple types a value into a field, taps the button and expects the toast. */
	private static void mistakes(Activity screen, int button, Object... fieldValueToast) {
		// The array must hold whole triples of field id, text and toast string id; a short tail
		// throws an index error and a wrong type throws a ClassCastException.
		for (int i = 0; i < fieldValueToast.length; i += 3) {
			type(screen, (Integer) fieldValueToast[i], (String) fieldValueToast[i + 1]);
			screen.findViewById(button).performClick();
			// Each toast must appear before the next triple is typed, so the steps cannot overlap.
			waitForToast(string((Integer) fieldValueToast[i + 2]));
		}
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// The click is handed to next(), which returns the screen of type cls that this click
		// started.
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/** Opens a modify screen from its row, types the value and saves; the screen closes. */
	private static void save(Activity from, int row, Class<? extends Activity> cls, int field, String value) {
		Activity modify = open(from, row, cls);
		type(modify, field, value);
		modify.findViewById(R.id.threeViewtTopBar_tv_op).performClick();
		// A finishing modify screen is the only sign of success checked here; no toast is read, so
		// a failed save shows up as a wait timeout.
		waitFor(cls.getSimpleName() + " to save", modify::isFinishing);
	}

	/** Back on a screen from one it opened. */
	private static void resume(Activity screen) {
		// Calls onResume directly through the instrumentation, with no pause first. Tests use it
		// to make a screen show what a screen it opened has just saved.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
	}

	/** Logs in through the login screen with this password; true when the home screen opens. */
	private boolean loginWith(String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_account, ACCOUNT);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_btn_login).performClick();
		// Waits for either outcome: a started activity, seen with peek so it stays queued, or the
		// wrong-credentials toast.
		waitFor("the login's answer", () -> shadowOf(login).peekNextStartedActivity() != null
				|| "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast so that later waits can't match this login's message.
		ShadowToast.reset();
		// getNextStartedActivity also removes the intent from the queue, so the next loginWith
		// starts with nothing pending.
		return shadowOf(login).getNextStartedActivity() != null;
	}

	/** Forgets what this device stored, so all it knows next comes from the next login. */
	private void freshDevice() {
		// Mode 0 is MODE_PRIVATE, and commit clears the "settings" file synchronously, so the very
		// next login already sees it empty.
		app.getSharedPreferences("settings", 0).edit().clear().commit();
	}

	private static void pick(int item) {
		// The latest dialog must be an AlertDialog with a list; the item's position chooses
		// between camera and gallery.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	/** Plays the camera: writes the picture where the screen asked and returns to it; null cancels. */
	private static void camera(Activity screen, File picture) throws Exception {
		// Takes, and removes from the queue, the intent the screen started; it must be an image
		// capture.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// The screen chose where the photo goes. Its path is used as a local file, so the picture
		// can be copied into place as a camera would write it.
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (picture != null) {
			// REPLACE_EXISTING lets a second photo overwrite the file a previous capture left at
			// the same place.
			Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// A null picture gives a cancelled result with no data, and nothing is written.
		shadowOf(screen).receiveResult(asked, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		resume(screen);
	}

	/** Plays the gallery: the picked picture comes back as a media row. */
	private static void gallery(Activity screen, File picture) {
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		// The picture is put in the static field before the result arrives, so the picked row can
		// be resolved to it while the screen handles the result.
		HostMediaStore.picked = picture;
		// The result's data is row 1 of the external images table, the shape a gallery pick
		// returns.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		resume(screen);
	}

	/** A picture of one colour, as the camera or the gallery gives it. */
	private static File picture(int color) throws Exception {
		// A 64 by 64 opaque bitmap in one colour, so any pixel, including the centre one that
		// shown() reads, carries that colour.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality argument of 100, so the file holds exactly
			// the colour that was asked for.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The colour at the centre of the picture the image view shows, 0 if none. */
	private static int shown(Activity screen, int id) {
		Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
		// A plain BitmapDrawable gives its bitmap directly; any other drawable leaves null, unless
		// the rounded case below applies.
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (drawable instanceof RoundedDrawable) {
			// The image loader's round display keeps the picture in its shader.
			try {
				// Reads the private bitmapShader field of the rounded drawable and then the
				// shader's mBitmap field. A missing field fails the test as an AssertionError, not
				// as a colour mismatch.
				Field shader = RoundedDrawable.class.getDeclaredField("bitmapShader");
				Field picture = BitmapShader.class.getDeclaredField("mBitmap");
				shader.setAccessible(true);
				picture.setAccessible(true);
				bitmap = (Bitmap) picture.get(shader.get(drawable));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// For a 64 by 64 picture this reads pixel (32, 32). 0 stands for nothing shown, and as it
		// has alpha 0 near() never accepts it.
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Colours alike but for JPEG's small shifts. */
	private static boolean near(int a, int b) {
		// Only b, the shown colour, must be fully opaque. The summed channel difference must be
		// under 16: for red against 0xFFF80502 the sum is 7 + 5 + 2 = 14, which passes, while 8 +
		// 5 + 3 = 16 does not.
		return Color.alpha(b) == 255 && Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	private static void waitForPicture(Activity screen, int id, int colour) {
		// Polls until the view shows the colour; the hex colour in the message tells which picture
		// a timeout was waiting for.
		waitFor("the picture " + Integer.toHexString(colour), () -> near(colour, shown(screen, id)));
	}

	/** The colour at the centre of the head placeholder. */
	private int placeholder() {
		// Decodes tab_me_on with its resources and reads its centre pixel, the colour expected
		// while no picture has been uploaded.
		Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), R.drawable.tab_me_on);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static String text(Activity screen, int id) {
		// Also reads EditText contents, since EditText extends TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String texts(Activity screen) {
		// Starts from the window's content view, so the screen's layout is included and the title
		// bar is not.
		return texts(screen.findViewById(android.R.id.content));
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// A TextView, or any subclass such as a button, ends the walk there: its text is
			// returned with one trailing space.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		// Any view that is neither a TextView nor a ViewGroup gives an empty string, because the
		// loop condition fails at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
