/*
 * Base for the Robolectric tests that run the app against a local StubServer. Each test starts the
 * server in startServer and publishes its URL in a system property. After the test, stopServer
 * lets the app's background work drain, then stops the server and clears the property. In between,
 * subclasses drive screens with start, type and next, and use waitFor to pump the main looper
 * while the app's network tasks run on real threads. HostMediaStore stands in for the gallery's
 * provider under the "media" authority and answers from the static file in picked.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenvonix.app.seller.MainActivity;
import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.login.LoginActivity;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Starts the server replacement on a free loopback port and points the app's server setting at it;
 * helpers drive the app's screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * The same account and password both create the server's owner and are typed on the login
	 * screen, so login() only succeeds while the two match.
	 */
	protected static final String ACCOUNT = "admin";
	protected static final String PASSWORD = "123456";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(ACCOUNT, PASSWORD);
		// Port 0 lets the server take any free port, so getUrl() must be read after start and not
		// fixed in advance.
		server.start(0);
		System.setProperty("fenvonix.server.url", server.getUrl());
		// Registers HostMediaStore under the "media" authority so the app's gallery queries and
		// scan calls reach it instead of a real media store.
		Robolectric.setupContentProvider(HostMediaStore.class, "media");
	}

	@After
	public void stopServer() {
		// The app's tasks still running finish in this test, not in the next one's setup.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The cast exposes the active count and queue, which the plain Executor type hides; both
		// must be empty, because a queued task would still run later.
		waitFor("the app's tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// One more idle runs the results those tasks posted, while the server is still up to
		// answer any last requests.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		System.clearProperty("fenvonix.server.url");
	}

	/** Runs the main looper until the condition holds; the app's tasks run on real threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Fifteen-second deadline per wait; on timeout fail throws an AssertionError, which is
		// what ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs the callbacks the app's threads posted to the main thread, so the
			// condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives the worker threads time to progress between looper passes
				// instead of spinning.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with exactly this text. */
	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the activity starts another, checks its class and creates it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] holder = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps it
		// for the checks below; a plain local can't be assigned from inside the lambda.
		waitFor(cls.getSimpleName() + " to open", () -> (holder[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(holder[0].getComponent());
		assertEquals(cls.getName(), holder[0].getComponent().getClassName());
		// The screen is built from the app's own intent, so any extras the previous screen put in
		// reach it.
		return Robolectric.buildActivity(cls, holder[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in as the owner through the login screen and returns the home screen it opens. */
	protected MainActivity login() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_account, ACCOUNT);
		type(login, R.id.login_et_password, PASSWORD);
		login.findViewById(R.id.login_btn_login).performClick();
		return next(login, MainActivity.class);
	}

	/** Taps the button while the server no longer knows the login's token: the upload is refused. */
	protected static void refusedUpload(View button) {
		Context app = RuntimeEnvironment.getApplication();
		String token = SettingsPrefs.getString(app, "key_login_token");
		// The saved token is put back only after the toast appears; if the wait times out, fail
		// throws and the "lapsed" value stays for the rest of the test.
		SettingsPrefs.putString(app, "key_login_token", "lapsed");
		button.performClick();
		waitForToast(string(R.string.toast_uploadImage_fail));
		SettingsPrefs.putString(app, "key_login_token", token);
	}

	/**
	 * The host's media store: the gallery's row of the picked picture, in the columns asked for or
	 * else in an order of its own, and a scan that gives a file its own Uri.
	 */
	public static class HostMediaStore extends ContentProvider {
		/**
		 * Must be set before the app queries the provider, since query reads its path, length and
		 * name.
		 */
		public static File picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { "_display_name", "_size", "_data", "_id" });
			// MatrixCursor's builder places each value by column name and drops names missing from
			// the projection, so one row serves any projection the app asks for.
			cursor.newRow().add("_id", 1).add("_data", picked.getPath()).add("_size", picked.length()).add("_display_name", picked.getName());
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns a file Uri for the path passed as arg, under EXTRA_STREAM, whatever the
			// method name.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports one fixed image type.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
