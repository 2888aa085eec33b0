package com.pribevo.android;

/**
 * Test helper for the feed stand-in (stubs/feedstandin/FeedServer), the small working replacement
 * of the app maker's feed server: starts it on the port the app's URL strings name, and stops it.
 * Call from @BeforeClass / @AfterClass.
 */
public final class FeedStandIn {
	private FeedStandIn() {
	}

	public static void start() {
		feedstandin.FeedServer.start();
	}

	public static void stop() {
		feedstandin.FeedServer.stop();
	}
}
