/*
 * Shows one ImageView per page in a row. setImgs supplies the two drawable ids and must be called
 * before generatePageControl paints them.
 */
package com.jalromex.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页面指示器：当前页一种圆点，其它页另一种
 */
public class PageControlView extends LinearLayout {
	private int currentImg;
	private int otherImg;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgs(int currentImg, int otherImg) {
		this.currentImg = currentImg;
		this.otherImg = otherImg;
	}

	public void generatePageControl(int currentIndex) {
		// Views are only added, never removed: index 2 on an empty row adds three views and marks
		// the third.
		while (getChildCount() <= currentIndex) {
			addView(new ImageView(getContext()));
		}
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == currentIndex ? currentImg : otherImg);
		}
	}
}
