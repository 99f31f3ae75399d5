/*
 * Each test gets a fresh MockWebServer that answers by exact path from the replies map, with
 * BASE_URL pointed at it and a launch reply holding one picture. The map is read per request, so
 * subclasses can change replies before start, or between starts, and later requests see the
 * change.
 */
package com.jalromex.web.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ishow.web.R;
import com.jalromex.web.net.DHotelRestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's server on loopback, and MyActivity started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final MockWebServer server = new MockWebServer();
	/** path → reply; other paths get 404 */
	protected final Map<String, MockResponse> replies = new HashMap<>();
	protected ActivityController<MyActivity> controller;
	protected MyActivity activity;

	@Before
	public void startServer() throws IOException {
		// The dispatcher must be installed before start so the very first request is routed.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				MockResponse reply = replies.get(request.getPath());
				return reply != null ? reply : new MockResponse().setResponseCode(404);
			}
		});
		server.start();
		// server.url("/") ends in a slash, so "web/<action>.do" appends cleanly.
		DHotelRestClient.BASE_URL = server.url("/").toString();
		// /pic/a.png gets no reply by default, so its picture request fails unless a test adds
		// one.
		launchReply("{\"picfile\":[{\"pic\":\"/pic/a.png\"}]}");
	}

	@After
	public void stopServer() throws IOException {
		server.shutdown();
	}

	protected void launchReply(String json) {
		replies.put("/web/info_openPic.do", new MockResponse().setBody(json));
	}

	protected static MockResponse png() throws IOException {
		// The stub is read relative to the working directory, so the tests run from the project
		// root.
		return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/pic/1.png"))));
	}

	/** Starts MyActivity and waits until its launch request is answered. */
	protected MyActivity start(Intent intent) throws Exception {
		// Counting before setup makes waitFor wait for this start's request, not one left from an
		// earlier start in the same test.
		int requests = server.getRequestCount();
		controller = Robolectric.buildActivity(MyActivity.class, intent).setup();
		activity = controller.get();
		waitFor(() -> server.getRequestCount() > requests);
		settle();
		return activity;
	}

	protected MyActivity start() throws Exception {
		return start(null);
	}

	protected WebView webView() {
		return activity.findViewById(R.id.webView);
	}

	protected String loadedUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	protected boolean visible(int id) {
		// isShown is true only if the view and all its ancestors are visible.
		return activity.findViewById(id).isShown();
	}

	protected Intent nextStarted() {
		// This removes the intent from the queue, so each call returns the next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets replies and background work reach the main thread for a moment. */
	protected static void settle() throws InterruptedException {
		// Ten rounds of idling and 30 ms sleeps take about 300 ms.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This polls for up to 10 seconds, idling the main looper each round so posted callbacks
		// can make the condition true.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(30);
		}
		fail("timed out");
	}
}
