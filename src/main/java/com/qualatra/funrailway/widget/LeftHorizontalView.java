/*
 * Slides a menu panel in and out by scrolling a horizontal container that holds the menu and the
 * content side by side. initViews adds the views hidden and waits for the first layout. The layout
 * listener then re-adds them at sizes from SizeCallBack and sums the menu width. It posts
 * MenuScrollTask, which scrolls past the menu and shows everything. After that, clickMenuBtn
 * toggles between offset 0 (menu open) and the menu's width (closed).
 */
package com.qualatra.funrailway.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 动画菜单用类
 */
public class LeftHorizontalView extends HorizontalScrollView {

	public LeftHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LeftHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeftHorizontalView(Context context) {
		super(context);
		init();
	}

	LinearLayout menuLayout;
	LeftHorizontalView scrollView;
	/**
	 * Extra pixels added to the measured button width in SizeCallBackForMenu.
	 */
	public static final int ENLARGE_WIDTH = 20;
	/**
	 * True while the target scroll offset is 0, meaning the menu is showing.
	 */
	public boolean menuOut;
	int menuWidth;
	private int scrollOffset;

	private void init() {
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		scrollView = this;
		// Kept hidden until MenuScrollTask has scrolled past the menu, so the unscrolled
		// menu-first position never appears.
		scrollView.setVisibility(View.INVISIBLE);
		menuOut = false;
	}

	/**
	 * Requires initViews to have run first, because menuLayout is only set there.
	 */
	public void clickMenuBtn() {
		if (!menuOut) {
			scrollOffset = 0; // 打开左菜单
		} else {
			scrollOffset = menuLayout.getMeasuredWidth(); // 关闭左菜单
		}

		if (scrollOffset == 0) {
			menuOut = true;
		} else {
			menuOut = false;
		}

		this.scrollView.smoothScrollTo(scrollOffset, 0);
	}

	public void initViews(View views[], SizeCallBack sizeCallBack,
			LinearLayout menuLayout) {
		this.menuLayout = menuLayout;
		// Child 0 must be a ViewGroup; the menu views are appended to it.
		ViewGroup contentView = (ViewGroup) this.getChildAt(0);
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.INVISIBLE);
			contentView.addView(views[i]);
		}
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new MenuOnGlobalLayoutListener(this,
				contentView, views, sizeCallBack));
	}

	/**
	 * 不拦截
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Refusing touches leaves clickMenuBtn and MenuScrollTask as the only ways the view
		// scrolls.
		return false;
	}

	/**
	 * 不触发
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	public static class MenuOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup contentLayout;
		private View[] menuViews;
		private SizeCallBack sizeCallBack;
		LeftHorizontalView scrollView;
		

		public MenuOnGlobalLayoutListener(LeftHorizontalView scrollView,
				ViewGroup contentLayout, 
				View[] menuViews, SizeCallBack sizeCallBack) {
			this.scrollView = scrollView; 
			this.contentLayout = contentLayout;
			this.menuViews = menuViews;
			this.sizeCallBack = sizeCallBack;
		}
		
		//若要初始化菜单位置，就放到onGlobalLayout方法中执行
		public void onGlobalLayout() {
			// Removed on the first call, so this setup runs once.
			scrollView.scrollView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			sizeCallBack.onGlobalLayout();
			
			//把content和menu部分暂存起来
			contentLayout.removeViewsInLayout(0, menuViews.length);
			
			int width = scrollView.scrollView.getMeasuredWidth();
			int height = scrollView.scrollView.getMeasuredHeight();
			int[] dimensions = new int[2];
			scrollView.menuWidth = 0;
			for (int i = 0; i < menuViews.length; i++) {
				sizeCallBack.getViewSize(i, width, height, dimensions);
				menuViews[i].setVisibility(View.VISIBLE);
			
				contentLayout.addView(menuViews[i], dimensions[0], dimensions[1]);
				//第一个view为menu view
				if (i == 0) {
					// Only view 0 counts, so menuWidth is the menu's width. With width 480 and a
					// 60px button, buttonWidth is 80 and menuWidth is 400.
					scrollView.menuWidth += dimensions[0];
				} 
			}
			// Posted so the scroll runs after this layout pass has sized the re-added children.
			new Handler()
			.post(new MenuScrollTask(this));
		}
	}
}
