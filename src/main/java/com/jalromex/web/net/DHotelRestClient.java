/*
 * Posts each call to BASE_URL plus "web/<action>.do" with the shared parameters added, after
 * giving the handler the application context and the action it caches under.
 */
package com.jalromex.web.net;

import android.content.Context;

import com.jalromex.web.util.Utils;
import com.loopj.android.http.AsyncHttpClient;

public class DHotelRestClient {
	// 服务器地址，启动时可被服务器返回的serverhost替换
	public static String BASE_URL = "http://localhost:8080/";
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 加上每个请求都带的参数：tenantid、from
	 */
	public static DHotelRequestParams augmentParams(String action, DHotelRequestParams params) {
		if (params == null) {
			params = new DHotelRequestParams();
		}
		// put replaces any value the caller set under these keys, so every request carries the
		// app's own tenant and "from".
		params.put("tenantid", Utils.channel);
		params.put("from", "0");
		return params;
	}

	public static void post(Context context, String action, DHotelRequestParams params, DHotelResponseHandler responseHandler) {
		responseHandler.context = context.getApplicationContext();
		responseHandler.action = action;
		client.post(context, BASE_URL + "web/" + action + ".do", augmentParams(action, params), responseHandler);
	}
}
