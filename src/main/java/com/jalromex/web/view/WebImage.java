/*
 * Wraps a URL whose bitmap is fetched on demand through Utils.getBitmap.
 */
package com.jalromex.web.view;

import android.graphics.Bitmap;

import com.jalromex.web.util.Utils;

/**
 * 网络图片
 */
public class WebImage {
	private final String url;

	public WebImage(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return Utils.getBitmap(url);
	}
}
