/*
 * Checks that the app's launcher screen hands over to the login screen. It finds the launcher from
 * the package manager's launch intent rather than a named class, builds it, and advances the main
 * looper by six seconds of fake time. Then it expects a LoginActivity intent, a finishing
 * launcher, and visible account and password fields.
 */
package com.fenvonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvonix.app.seller.R;
import com.fenvonix.app.seller.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the host, creates the manifest's launcher activity and lets its
 * delay pass. The README's start command runs this class; it prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherReachesLoginScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		// The class comes from the manifest's launch intent, so the cast is unchecked; it holds
		// because a launcher entry names an activity.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		// idleFor advances the looper's clock, so delayed messages posted by the launcher run now
		// without waiting six real seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// Started activities are recorded on the application's shadow, so the intent is read there
		// rather than from the splash activity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("the launcher opened nothing", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("the launcher stays open", splash.isFinishing());

		// The login screen is built from the launcher's own intent so its extras, if any, arrive
		// as in a real start.
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		View account = login.findViewById(R.id.login_et_account);
		View password = login.findViewById(R.id.login_et_password);
		assertTrue(account.isShown() && password.isShown());
		System.out.println("Started " + launcher.getSimpleName() + ", reached " + login.getClass().getSimpleName()
				+ " with its account and password fields shown");
	}
}
