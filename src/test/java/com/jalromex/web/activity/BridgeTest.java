/*
 * Each test starts the activity, reports a page start for the URL the WebView loaded, and takes
 * the interface registered as "injs", which is the activity itself. Calls then go straight to that
 * object, and their effects are read back as started intents, toasts or WebView loads.
 */
package com.jalromex.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.jalromex.web.net.DHotelRestClient;
import com.jalromex.web.util.Utils;

import java.io.File;
import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's "injs" bridge. */
public class BridgeTest extends AppTest {

	private MyActivity injs() throws Exception {
		start();
		// The bridge is expected to act only after a page start for the app's own URL;
		// otherSitesGetNoBridge reports a foreign URL to check the opposite.
		pageStarted(loadedUrl());
		return (MyActivity) shadowOf(webView()).getJavascriptInterface("injs");
	}

	private void pageStarted(String url) {
		shadowOf(webView()).getWebViewClient().onPageStarted(webView(), url, null);
	}

	private void installWeChat() {
		// Registering the package makes the share and pay calls find it installed.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	private Bundle sentToWeChat() {
		// This consumes the next started intent and requires it to target the package that
		// installWeChat registers.
		Intent intent = nextStarted();
		assertEquals("com.tencent.mm", intent.getPackage());
		return intent.getExtras();
	}

	@Test
	public void getImeiGivesDeviceIdOrEmpty() throws Exception {
		MyActivity injs = injs();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("867530900000001");
		assertEquals("867530900000001", injs.getImei());
		// Without phone-state permission the lookup fails and getImei gives an empty string.
		shadowOf(tm).setReadPhoneStatePermission(false);
		assertEquals("", injs.getImei());
	}

	@Test
	public void otherSitesGetNoBridge() throws Exception {
		installWeChat();
		MyActivity injs = injs();
		pageStarted("http://other.example/page");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("867530900000001");
		assertEquals("", injs.getImei());
		assertEquals("", injs.getPhoneInfo());
		injs.sendMessage("hello");
		injs.payByWechat("wxapp", "partner", "prepay", "nonce", "1700000000", "Sign=WXPay", "sign", "key", "http://h/ok", "http://h/fail", "secret");
		// No started intent means that neither the SMS composer nor the payment request went out
		// for the foreign page.
		assertNull(nextStarted());
	}

	@Test
	public void sendMessageOpensSmsComposer() throws Exception {
		injs().sendMessage("hello");
		Intent sms = nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}

	@Test
	public void getPhoneInfoIsEncodedJson() throws Exception {
		JSONObject info = new JSONObject(URLDecoder.decode(injs().getPhoneInfo(), "UTF-8"));
		// Eleven keys are expected after URL-decoding: OS must be "2", UDID must be non-empty, and
		// SOURCE_URL must be the page the WebView loaded.
		assertEquals(11, info.length());
		assertEquals(Build.MODEL, info.getString("MODEL"));
		assertEquals(Build.MANUFACTURER, info.getString("BRAND"));
		assertEquals(Utils.screen, info.getString("RESOLUTION"));
		assertEquals("2", info.getString("OS"));
		assertTrue(info.getString("UDID").length() > 0);
		assertEquals(loadedUrl(), info.getString("SOURCE_URL"));
	}

	@Test
	public void payByWechatSendsPayReqThenLoadsSuccessUrl() throws Exception {
		installWeChat();
		injs().payByWechat("wxapp", "partner", "prepay", "nonce", "1700000000", "Sign=WXPay", "sign", "key", "http://h/ok", "http://h/fail", "secret");
		Bundle pay = sentToWeChat();
		assertEquals("prepay", pay.getString("prepayId"));
		assertEquals("1700000000", pay.getString("timeStamp"));
		assertEquals("Sign=WXPay", pay.getString("packageValue"));
		// Pausing and resuming stands for leaving the app and coming back; only then is the
		// success URL expected in the WebView.
		controller.pause().resume();
		assertEquals("http://h/ok", loadedUrl());
	}

	@Test
	public void shareByWeixinChoosesUrlAndScene() throws Exception {
		installWeChat();
		MyActivity injs = injs();
		injs.shareByWeixin("wxapp", "<b>新品</b>上市", 1, "标题", "", "http://h/item");
		// The intent arrives asynchronously, so the test polls before consuming it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Bundle chat = sentToWeChat();
		// For type 1 the shared link is the tenant's info_shareDetail page, not the given URL, the
		// scene is 0, and tags are stripped, so "<b>新品</b>上市" becomes "新品上市".
		assertEquals(DHotelRestClient.BASE_URL + "web/info_shareDetail.do?tenantid=1", chat.getString("webpageUrl"));
		assertEquals(0, chat.getInt("scene"));
		assertEquals("标题", chat.getString("title"));
		assertEquals("新品上市", chat.getString("description"));
		assertTrue(chat.getByteArray("thumbData").length > 0);

		injs.shareByWeixin("wxapp", "d", 4, "", "", "http://h/item");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Bundle timeline = sentToWeChat();
		// For type 4 the given URL is shared with scene 1, and the empty title is replaced by a
		// default one.
		assertEquals("http://h/item", timeline.getString("webpageUrl"));
		assertEquals(1, timeline.getInt("scene"));
		assertEquals("微网站", timeline.getString("title"));
	}

	@Test
	public void shareByWeixinToasts() throws Exception {
		MyActivity injs = injs();
		injs.shareByWeixin("wxapp", "d", 1, "t", "", "");
		// Each of three cases gives its own toast: package absent, empty app id, and a null
		// description once the package is installed. The last toast arrives asynchronously, hence
		// waitFor, and no intent is started for it.
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		injs.shareByWeixin("", "d", 1, "t", "", "");
		assertEquals("微信分享未开通", ShadowToast.getTextOfLatestToast());
		installWeChat();
		injs.shareByWeixin("wxapp", null, 1, "t", "", "");
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}

	@Test
	public void downloadSavesByTypeAndOpens() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		replies.put("/f/song.mp3", new MockResponse().setBody("ID3"));
		MyActivity injs = injs();
		// Page scripts can call a method only if it carries @JavascriptInterface, so the
		// annotation is checked directly.
		assertTrue(MyActivity.class.getMethod("download", String.class, int.class).isAnnotationPresent(JavascriptInterface.class));
		injs.download(server.url("/f/song.mp3").toString(), 2);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("audio/mpeg", open.getType());
		// With type 2 the file keeps its URL name in the public Downloads directory and is opened
		// with audio/mpeg.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "song.mp3"), new File(open.getData().getPath()));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a download call is expected to give only the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		injs.download(server.url("/f/song.mp3").toString(), 2);
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
