package com.qualatra.funrailway.widget;

/**
 * 动画菜单接口
 */
public interface SizeCallBack {
	/**
	 * 获取VIEW的尺寸
	 * 
	 * @param whichView
	 * @param defaultWidth
	 * @param defaultHeight
	 * @param dimensions
	 */
	void getViewSize(int whichView, int defaultWidth, int defaultHeight,
			int[] dimensions);

	/**
	 * 全局布局完成时回调
	 */
	void onGlobalLayout();
}
