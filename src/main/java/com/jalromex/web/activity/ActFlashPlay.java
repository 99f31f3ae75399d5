/*
 * Keeps the WebView page that SecondActivity builds and loads, and enables plugin support on that
 * view after the parent has created it.
 */
package com.jalromex.web.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

/**
 * 全屏横屏播放视频页（清单中设置全屏、横屏）
 */
public class ActFlashPlay extends SecondActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}
}
