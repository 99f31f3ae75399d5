/*
 * Drives MyActivity under Robolectric and checks how its web view handles links, downloads,
 * location prompts, file choosing and full-screen video. It also checks the back key, the exit
 * menu, which page an incoming intent loads, and when the activity counts as on top. Most tests
 * call start() first, then read the loaded URL or the next started intent through the inherited
 * helpers, so each assertion sees only what the step before it produced.
 */
package com.jalromex.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ishow.web.R;
import com.jalromex.web.net.DHotelRestClient;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main page, its keys, menu and intents. */
public class PageTest extends AppTest {

	@Test
	public void mainPageAndItsLinks() throws Exception {
		start();
		assertEquals(DHotelRestClient.BASE_URL + "web/info_showWebInfo.do?tenantid=1&from=0", loadedUrl());
		WebView web = webView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the activity handled the tel: link itself, as a dial intent,
		// instead of letting the web view load it.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
		client.shouldOverrideUrlLoading(web, "geo:0,0");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		client.shouldOverrideUrlLoading(web, "http://h/vidoInfo.do?vidoid=7");
		assertEquals("http://h/vidoInfo.do?vidoid=7", loadedIn(ActFlashPlay.class, nextStarted()));
		// This match happens on resource loading, not navigation, so a matching request is sent to
		// SecondActivity even when the page loads it as a sub-resource.
		client.onLoadResource(web, "http://m.baidu.com/cpro.php?x");
		assertEquals("http://m.baidu.com/cpro.php?x", loadedIn(SecondActivity.class, nextStarted()));
		// False means the web view loads an ordinary page itself; the null check confirms no
		// activity was started for it.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://h/page.html"));
		assertNull(nextStarted());

		// The listener hands the download URL to the browser package as the intent data, instead
		// of downloading inside the app.
		shadowOf(web).getDownloadListener().onDownloadStart("http://h/f.zip", "", "", "", 1);
		Intent browser = nextStarted();
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		assertEquals("http://h/f.zip", browser.getDataString());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// A one-slot array lets the lambda record the allow flag; it stays null until the dialog's
		// positive button is clicked, which shows the prompt waits for the user.
		Boolean[] granted = new Boolean[1];
		chrome.onGeolocationPermissionsShowPrompt("http://h", (origin, allow, retain) -> granted[0] = allow);
		assertNull(granted[0]);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(granted[0]);

		Uri[] chosen = new Uri[1];
		// openFileChooser is not part of WebChromeClient's public API, so it is found and called
		// by reflection; getMethod needs it to be public on the client's class.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, (ValueCallback<Uri>) uri -> chosen[0] = uri);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		// The result goes back with the same intent that was started for a result, so the activity
		// can match it and pass the picked Uri to the stored callback.
		shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pic/1")));
		assertEquals(Uri.parse("content://pic/1"), chosen[0]);

		ViewGroup page = (ViewGroup) web.getParent();
		View video = new View(activity);
		// The video view takes the web view's place in the same parent; hiding it puts the web
		// view back.
		chrome.onShowCustomView(video, () -> {});
		assertSame(page, video.getParent());
		assertNull(web.getParent());
		chrome.onHideCustomView();
		assertSame(page, web.getParent());
	}

	/**
	 * Checks that the intent targets the given activity class, starts that activity with it, and
	 * returns the URL its web view loaded.
	 */
	private String loadedIn(Class<? extends SecondActivity> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		SecondActivity opened = Robolectric.buildActivity(type, intent).setup().get();
		return shadowOf(opened.webView).getLastLoadedUrl();
	}

	@Test
	public void backKeyGoesBackThenWarns() throws Exception {
		start();
		shadowOf(webView()).setCanGoBack(true);
		// With history available, back is consumed and goes back exactly once, with no toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());
		shadowOf(webView()).setCanGoBack(false);
		// With no history, the first press only shows the warning toast and does not finish the
		// activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitMenuAsksFirst() throws Exception {
		start();
		// Menu.FIRST is the exit item; cancelling its dialog must close the dialog and leave the
		// activity running.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void resumeIntentsChooseThePage() throws Exception {
		start();
		String main = loadedUrl();
		resumeWith(new Intent().putExtra("type", 1).putExtra("url", "https://h/news"));
		assertEquals("https://h/news", loadedUrl());
		// A javascript: URL with type 1 is not loaded; the list page is loaded instead.
		resumeWith(new Intent().putExtra("type", 1).putExtra("url", "javascript:alert(1)"));
		assertEquals(DHotelRestClient.BASE_URL + "web/info_makeList.do?tenantid=1&from=0&num=2", loadedUrl());
		resumeWith(new Intent().putExtra("type", 0));
		assertEquals(main, loadedUrl());
		MyActivity.theUrl = "http://h/back";
		// The login callback URL takes ErrCode and code from the extras and redirect_uri from the
		// static theUrl set just above.
		resumeWith(new Intent().putExtra("resp.errCode", 0).putExtra("code", "C1"));
		assertEquals(DHotelRestClient.BASE_URL + "webmall/appWeiXinLoginCallback.do?ErrCode=0&code=C1&redirect_uri=http://h/back&tenantid=1&from=0",
				loadedUrl());
	}

	/**
	 * Pause, new intent, then resume: the tests read loadedUrl only after resume, where the new
	 * intent's page has been applied.
	 */
	private void resumeWith(Intent intent) {
		controller.pause();
		controller.newIntent(intent);
		controller.resume();
	}

	@Test
	public void isActionOnlyWhileOnTop() {
		// isAction is static and needs no started activity; it compares the top activity of the
		// running tasks with MyActivity.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.ishow.web", MyActivity.class.getName());
		shadowOf(am).setTasks(new ArrayList<>(Collections.singletonList(task)));
		assertTrue(MyActivity.isAction());
		task.topActivity = new ComponentName("com.other", "com.other.Main");
		assertFalse(MyActivity.isAction());
	}

	@Test
	public void goHomeButtonFinishes() throws Exception {
		start();
		((ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
