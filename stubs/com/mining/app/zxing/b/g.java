package com.mining.app.zxing.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QR scanner's inactivity timer: finishes the activity after five minutes
 * without activity.
 */
public final class g {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public g(final Activity activity) {
		finisher = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		a();
	}

	/** Activity seen: restarts the countdown. */
	public void a() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	/** Shutdown: stops the countdown. */
	public void b() {
		handler.removeCallbacks(finisher);
	}
}
