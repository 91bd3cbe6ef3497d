/*
 * Gives LeftHorizontalView its view sizes. onGlobalLayout must run first to capture the button
 * width, which getViewSize subtracts from the width of every view except index 1.
 */
package com.qualatra.funrailway.widget;

import android.widget.Button;

/**
 * 动画菜单接口子类实现
 */
public class SizeCallBackForMenu implements SizeCallBack {
	private Button button;
	private int buttonWidth;

	public SizeCallBackForMenu(Button button) {
		this.button = button;
	}

	public void getViewSize(int whichView, int defaultWidth,
			int defaultHeight, int[] dimensions) {
		dimensions[0] = defaultWidth;
		dimensions[1] = defaultHeight;

		// With width 480 and a 60px button, buttonWidth is 80, so view 0 gets 400 and view 1 keeps
		// 480.
		if (whichView != 1) {
			dimensions[0] = defaultWidth
					- this.buttonWidth;
		}
	}

	public void onGlobalLayout() {
		buttonWidth = button.getMeasuredWidth()
				+ LeftHorizontalView.ENLARGE_WIDTH;
	}
}
