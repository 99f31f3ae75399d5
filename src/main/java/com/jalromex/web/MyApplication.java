/*
 * Stores the application context in a static field and copies the tenantid string resource into
 * Utils.channel as the process starts, so static helpers can reach both.
 */
package com.jalromex.web;

import android.app.Application;
import android.content.Context;

import com.ishow.web.R;
import com.jalromex.web.util.Utils;

public class MyApplication extends Application {
	public static boolean ISRUNNING = false;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Utils.channel = getString(R.string.tenantid);
	}

	public static Context getContext() {
		return context;
	}
}
