/*
 * Posts actions to a MockWebServer through DHotelRestClient and records which callback each reply
 * reaches. A successful reply is stored for its action and served through onCacheSuccess when a
 * later request for that action fails. An action with no stored reply goes to onFailure.
 */
package com.jalromex.web.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored-reply fallback and the failure path that the offline start rests on. */
@RunWith(RobolectricTestRunner.class)
public class DHotelResponseHandlerTest {
	private final List<String> calls = new ArrayList<>();

	/**
	 * Waits until a new callback arrives, idling the main looper between 30 ms sleeps; after 300
	 * rounds, about 9 s, it returns without a new entry.
	 */
	private void post(MockWebServer server, String action, MockResponse reply) throws Exception {
		server.enqueue(reply);
		int before = calls.size();
		DHotelRestClient.post(RuntimeEnvironment.getApplication(), action, null, new DHotelResponseHandler() {
			public void onSuccess(JSONObject response) {
				calls.add("success " + response);
			}

			public void onCacheSuccess(JSONObject response) {
				calls.add("cache " + response);
			}

			public void onFailure(Throwable error) {
				calls.add("failure");
			}
		});
		for (int i = 0; i < 300 && calls.size() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	@Test
	public void storedReplyServesFailedRequestsOfItsAction() throws Exception {
		MockWebServer server = new MockWebServer();
		server.start();
		DHotelRestClient.BASE_URL = server.url("/").toString();
		post(server, "info_openPic", new MockResponse().setBody("{\"a\":1}"));
		// The body carries tenantid=1 and from=0 even though no parameters were passed.
		String body = server.takeRequest().getBody().readUtf8();
		assertTrue(body, body.contains("tenantid=1") && body.contains("from=0"));
		post(server, "info_openPic", new MockResponse().setResponseCode(500));
		// A JSON array instead of an object also falls back to the stored reply.
		post(server, "info_openPic", new MockResponse().setBody("[1]"));
		// info_other has no stored reply, so both the 500 and the unparsable body reach onFailure.
		post(server, "info_other", new MockResponse().setResponseCode(500));
		post(server, "info_other", new MockResponse().setBody("not json"));
		assertEquals("[success {\"a\":1}, cache {\"a\":1}, cache {\"a\":1}, failure, failure]", calls.toString());
		server.shutdown();
	}
}
