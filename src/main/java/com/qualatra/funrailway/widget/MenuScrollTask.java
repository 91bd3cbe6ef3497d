/*
 * Runs once after the first layout. It scrolls the container right by menuWidth so the content
 * pane shows, then makes the container and the menu layout visible.
 */
package com.qualatra.funrailway.widget;

import android.view.View;

final class MenuScrollTask implements Runnable {

	private LeftHorizontalView.MenuOnGlobalLayoutListener layoutListener;

	MenuScrollTask(LeftHorizontalView.MenuOnGlobalLayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	// 滚过菜单宽度后显示视图
	public final void run() {
		// scrollBy is relative, so this relies on the container still being at offset 0.
		layoutListener.scrollView.scrollView.scrollBy(
				layoutListener.scrollView.menuWidth, 0);
		layoutListener.scrollView.scrollView.setVisibility(View.VISIBLE);
		layoutListener.scrollView.menuLayout.setVisibility(View.VISIBLE);
	}
}
