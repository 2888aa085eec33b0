/*
 * Polls a condition for up to 15 seconds. Each round idles the main looper so posted results are
 * handled, then checks the condition and otherwise sleeps 20 ms. A timeout and an exception thrown
 * by the condition both end as an AssertionError.
 */
package com.pribevo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until background work (AsyncTask, support loaders) has delivered. */
final class UiWait {
	private UiWait() {
	}

	static void until(final Callable<Boolean> condition) {
		final long deadline = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				if (System.currentTimeMillis() > deadline)
					fail("timed out waiting for background work");
				Thread.sleep(20);
			}
		} catch (final Exception e) {
			throw new AssertionError(e);
		}
	}
}
