/*
 * Holds process-wide tenant and device strings plus small helpers for network checks, dialogs and
 * bitmaps. The strings start empty. MyApplication fills channel, and getNumFromTel fills the
 * device fields. getNumFromTel reads MyApplication.getContext, so it can only run after the
 * application's onCreate.
 */
package com.jalromex.web.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.jalromex.web.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Utils {
	public static String screen = "";
	public static String channel = "";
	public static String uid = "";
	public static String manufacturer = "";
	public static String device = "";
	public static String imei = "";
	public static String mac = "";
	public static String version_release = "";
	public static String xylocation = "";
	public static String network_type = "";

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network gives null, which counts as offline here.
		return info != null && info.isConnected();
	}

	/**
	 * 读取设备信息
	 */
	public static void getNumFromTel() {
		Context context = MyApplication.getContext();
		uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		manufacturer = Build.MANUFACTURER;
		device = Build.MODEL;
		version_release = Build.VERSION.RELEASE;
		// getDeviceId throws when phone-state permission is missing, and imei then falls back to
		// an empty string.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = "";
		}
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mac = wm.getConnectionInfo().getMacAddress();
		NetworkInfo info = activeNetwork(context);
		network_type = info == null ? "" : info.getTypeName();
	}

	public static AlertDialog createDefAlertDialog(Context context, String msg, String sureText, String cancelText, View.OnClickListener sure,
			View.OnClickListener cancel) {
		return createAlertDialogWithTitle(context, null, msg, sureText, cancelText, sure, cancel, 0);
	}

	/**
	 * 显示两个按钮的对话框，按钮的监听器自行关闭对话框；cancelText为空时不显示取消按钮
	 */
	public static AlertDialog createAlertDialogWithTitle(Context context, CharSequence title, CharSequence msg, CharSequence sureText,
			CharSequence cancelText, View.OnClickListener sure, View.OnClickListener cancel, int iconRes) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setIcon(iconRes).setMessage(msg)
				.setPositiveButton(sureText, null).setNegativeButton(cancelText, null).show();
		// The buttons exist only after show(). Setting listeners on them replaces the builder's
		// dismiss-on-click, so each listener decides when the dialog closes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(sure);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
		return dialog;
	}

	/**
	 * 从网络获取图片，失败返回null
	 */
	public static Bitmap getBitmap(String url) {
		// This does network I/O, so it must run off the main thread. A failed request and
		// undecodable data both end as null.
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling must come after compress, because a recycled bitmap can no longer be read.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		// The sizes are truncated, so 99.9 by 50.5 scales to 99 by 50, with filtering on.
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
	}
}
