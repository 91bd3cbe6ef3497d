/*
 * Menu button handler that sizes the left menu panel to fit beside the button, then slides the
 * menu in or out.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualatra.funrailway.widget.LeftHorizontalView;

final class MainMenuClickListener implements View.OnClickListener {
	private MainActivity activity;

	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(final View view) {
		//设置左边菜单界面width
		int leftWidth = activity.metrics.widthPixels - activity.menuButton.getMeasuredWidth() - LeftHorizontalView.ENLARGE_WIDTH;
		
		activity.leftLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(leftWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		//移出/移入菜单构件
		activity.menuView.clickMenuBtn();
	}
}
