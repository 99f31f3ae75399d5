/*
 * Maps the HTTP library's six success and failure callbacks onto three outcomes for subclasses.
 * Only a JSON-object reply counts as fresh, and it is committed to the "DHotelService" preferences
 * under the action name. Array replies, text replies and every failure go through fail.
 * DHotelRestClient.post fills context and action before sending, so both are set when any callback
 * runs.
 */
package com.jalromex.web.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回JSON对象时保存并回调onSuccess；请求失败时使用保存的上次结果(onCacheSuccess)，没有则onFailure
 */
public abstract class DHotelResponseHandler extends JsonHttpResponseHandler {
	Context context;
	String action;

	public abstract void onSuccess(JSONObject response);

	public abstract void onCacheSuccess(JSONObject response);

	public abstract void onFailure(Throwable error);

	private SharedPreferences cache() {
		return context.getSharedPreferences("DHotelService", 0);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// The reply is stored before onSuccess runs, so a later failed request for the same action
		// can replay this copy.
		cache().edit().putString(action, response.toString()).commit();
		onSuccess(response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		fail(new JSONException("not a JSON object"));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		fail(new JSONException("not a JSON object"));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		fail(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		fail(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		fail(throwable);
	}

	private void fail(Throwable error) {
		// The cached entry is keyed by action alone, so two requests for the same action with
		// different parameters share one entry.
		String stored = cache().getString(action, null);
		if (stored != null) {
			try {
				onCacheSuccess(new JSONObject(stored));
				return;
			} catch (JSONException e) {
				// A stored string that no longer parses replaces the request's own error in what
				// onFailure receives.
				error = e;
			}
		}
		onFailure(error);
	}
}
