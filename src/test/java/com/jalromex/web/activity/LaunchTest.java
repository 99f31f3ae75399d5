/*
 * Drives start-up against scripted replies: the launch POST, the picture flipper and its swipes, a
 * serverhost switch, update dialogs with a download, the stored-reply fallback, and the no-network
 * alert. Each test shapes replies before start, then reads views, dialogs, toasts, notifications
 * and started intents.
 */
package com.jalromex.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ishow.web.R;
import com.jalromex.web.net.DHotelRestClient;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The launch request and what its reply, or its failure, does. */
public class LaunchTest extends AppTest {

	@Test
	public void launchRequestSavesScreenAndPostsTenant() throws Exception {
		start();
		// The screen size is saved in the "DHotel" preferences as digits, an asterisk and digits.
		String screen = activity.getSharedPreferences("DHotel", 0).getString("screen", "");
		assertTrue(screen, screen.matches("\\d+\\*\\d+"));
		// takeRequest gives the earliest recorded request, which is the launch POST, and its form
		// body carries the parameters added by augmentParams.
		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		assertEquals("/web/info_openPic.do", request.getPath());
		String body = request.getBody().readUtf8();
		assertTrue(body, body.contains("tenantid=1") && body.contains("from=0"));
		// While the launch pictures are up, the logo screen shows and the main page stays hidden.
		assertTrue(visible(R.id.logo_layout));
		assertFalse(visible(R.id.main_layout));
	}

	@Test
	public void noLaunchPicturesShowsMainPageAfterTwoSeconds() throws Exception {
		launchReply("{\"picfile\":[]}");
		// The clock starts before start, so the main page must appear no sooner than 2000 ms after
		// launch.
		long started = System.currentTimeMillis();
		start();
		waitFor(() -> visible(R.id.main_layout));
		assertTrue(System.currentTimeMillis() - started >= 2000);
		assertFalse(visible(R.id.logo_layout));
	}

	@Test
	public void launchPicturesFillTheFlipperAndSwipe() throws Exception {
		launchReply("{\"picfile\":[{\"pic\":\"/pic/a.png\"},{\"pic\":\"/pic/missing.png\"}]}");
		// missing.png has no reply, so the second slot must fall back to def_icon, while the first
		// slot shows the stub PNG at 160 pixels wide.
		replies.put("/pic/a.png", png());
		start();
		ViewFlipper flipper = activity.findViewById(R.id.logo_viewflipper);
		assertEquals(2, flipper.getChildCount());
		ImageView first = flipper.getChildAt(0).findViewById(R.id.bs_logo);
		ImageView second = flipper.getChildAt(1).findViewById(R.id.bs_logo);
		waitFor(() -> first.getDrawable() != null && second.getDrawable() != null);
		assertEquals(160, first.getDrawable().getIntrinsicWidth());
		assertEquals(R.drawable.def_icon, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertTrue(visible(R.id.logo_viewflipper));

		// A move from x 300 to x 100 with velocity -1000 is a leftward swipe to the next picture;
		// the reverse goes back.
		assertTrue(activity.onFling(touch(300), touch(100), -1000, 0));
		assertEquals(1, flipper.getDisplayedChild());
		activity.onFling(touch(100), touch(300), 1000, 0);
		assertEquals(0, flipper.getDisplayedChild());
		// From picture 0, one leftward swipe reaches picture 1, and a second swipe past the last
		// picture opens the main page.
		activity.onFling(touch(300), touch(100), -1000, 0);
		activity.onFling(touch(300), touch(100), -1000, 0);
		assertTrue(visible(R.id.main_layout));
		assertFalse(visible(R.id.logo_layout));
	}

	@Test
	public void serverhostSwitchesLaterRequests() throws Exception {
		MockWebServer other = new MockWebServer();
		other.start();
		String host = other.url("/").toString();
		// serverhost is sent without its trailing slash. BASE_URL is expected to regain it, and
		// the picture is then requested from the other server.
		launchReply("{\"serverhost\":\"" + host.substring(0, host.length() - 1) + "\",\"picfile\":[{\"pic\":\"/pic/a.png\"}]}");
		start();
		assertEquals(host, DHotelRestClient.BASE_URL);
		assertEquals("/pic/a.png", other.takeRequest().getPath());
		other.shutdown();
	}

	@Test
	public void updateNowDownloadsAndInstalls() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launchReply("{\"picfile\":[],\"version\":{\"updateurl\":\"" + server.url("/app.apk") + "\",\"memo\":\"修复问题\"}}");
		replies.put("/app.apk", new MockResponse().setBody("APK"));
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("修复问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button is expected to raise ongoing notification 9999, save the apk in
		// public Downloads, start an install intent and finish the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk.getParentFile());
		// A length of 3 bytes matches the "APK" body, so the whole reply was written.
		assertEquals(3, apk.length());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateDialogNextTimeOrForced() throws Exception {
		launchReply("{\"picfile\":[],\"version\":{\"updateurl\":\"http://localhost/a.apk\",\"memo\":\"m\"}}");
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		launchReply("{\"picfile\":[],\"version\":{\"updateurl\":\"http://localhost/a.apk\",\"forceupdate\":\"true\",\"memo\":\"m\"}}");
		start();
		AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(forced != dialog && forced.isShowing());
		// forceupdate "true" hides the negative button, and backing out of the dialog finishes the
		// activity once the queued callbacks have run.
		assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		forced.onBackPressed();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineStartUsesStoredReply() throws Exception {
		// A 500 with nothing stored yet: even past the 2000 ms after which an empty picture list
		// moves on, the logo screen stays up with no pictures until the skip control is pressed.
		replies.put("/web/info_openPic.do", new MockResponse().setResponseCode(500));
		start();
		Thread.sleep(2500);
		settle();
		assertTrue(visible(R.id.logo_layout));
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.logo_viewflipper)).getChildCount());
		ViewGroup logo = activity.findViewById(R.id.logo_layout);
		logo.getChildAt(logo.getChildCount() - 1).performClick(); // skip
		assertTrue(visible(R.id.main_layout));

		launchReply("{\"picfile\":[{\"pic\":\"/pic/a.png\"}]}");
		// This successful start stores the launch reply, so the following 500 is answered from
		// that copy and the flipper gets one picture.
		start();
		replies.put("/web/info_openPic.do", new MockResponse().setResponseCode(500));
		start();
		waitFor(() -> ((ViewFlipper) activity.findViewById(R.id.logo_viewflipper)).getChildCount() == 1);
	}

	@Test
	public void noNetworkAlert() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		// With no active network an alert appears at start, and its positive button opens the
		// wireless settings.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", nextStarted().getAction());
		// Stopping and restarting, as returning from settings would, shows a fresh alert while the
		// network is still absent.
		controller.pause().stop().restart().start().resume();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(again != alert && again.isShowing());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(activity.isFinishing());

		start();
		// A back key press on the alert also finishes the activity.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Builds a move event at the given x and a fixed y of 100; the fling checks differ only in x.
	 */
	private static MotionEvent touch(float x) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 100, 0);
	}
}
