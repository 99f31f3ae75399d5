/*
 * Runs the WebImage fetch on a new thread, because it does network I/O, and applies the result
 * through post, because views may be changed only on the UI thread.
 */
package com.jalromex.web.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 在后台获取网络图片再显示，失败时显示默认图片
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(final WebImage image, final Integer fallbackResource) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = image.getBitmap();
				post(new Runnable() {
					public void run() {
						// A null bitmap means the fetch failed. The fallback drawable is used if
						// one was given; otherwise the view keeps what it showed.
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		}.start();
	}
}
