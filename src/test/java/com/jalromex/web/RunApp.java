/*
 * Builds MyActivity under Robolectric, pumps the main looper while network replies arrive, then
 * reads the logo or main layout's visibility, the flipper's child count, the WebView's last URL
 * and any showing dialog's message, and draws the decor view into a bitmap.
 */
package com.jalromex.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ishow.web.R;
import com.jalromex.web.activity.MyActivity;
import com.jalromex.web.net.DHotelRestClient;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric hosts the app. mvn -q test -Dtest=RunApp -Dserver=http://localhost:8080/
 * Not a test: it plays the host's part only, prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void run() throws Exception {
		// This is set before the activity is built, so its launch request already goes to the
		// chosen server. Without the property the default stays.
		DHotelRestClient.BASE_URL = System.getProperty("server", DHotelRestClient.BASE_URL);
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		View logo = activity.findViewById(R.id.logo_layout);
		ViewFlipper flipper = activity.findViewById(R.id.logo_viewflipper);
		for (int i = 0; i < 50; i++) { // up to 5 s: the launch reply, then its pictures
			// Idling runs the callbacks that background replies posted to the main thread, and the
			// sleep gives those threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("server: " + DHotelRestClient.BASE_URL);
		System.out.println("screen: " + (logo.getVisibility() == View.VISIBLE ? "logo screen" : "main page")
				+ ", launch pictures: " + flipper.getChildCount());
		System.out.println("WebView loaded: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// Under the NATIVE graphics mode set on the class, drawing the decor view fills this
		// bitmap with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so run from the project root, where
		// target exists.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}
}
