/*
 * Resizes the side panel, then toggles the menu scroll view.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualatra.funrailway.widget.LeftHorizontalView;

final class MenuToggleClickListener implements View.OnClickListener
{
	private MapActivity activity;

	MenuToggleClickListener(MapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The panel width is the screen width minus the list button and
		// LeftHorizontalView.ENLARGE_WIDTH. On a 1080 px screen with a 120 px button, it is 960 px
		// less that constant.
		int leftWidth = activity.displayMetrics.widthPixels - activity.listButton.getMeasuredWidth() - LeftHorizontalView.ENLARGE_WIDTH;
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(leftWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		activity.leftLayout.setLayoutParams(leftParams);
		activity.scrollView.clickMenuBtn();
	}
}
