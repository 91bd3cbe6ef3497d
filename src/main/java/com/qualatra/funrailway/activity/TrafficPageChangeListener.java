/*
 * Keeps the traffic screen's tab host in step with its pager; it ignores scroll progress and
 * scroll state changes.
 */
package com.qualatra.funrailway.activity;

import android.support.v4.view.ViewPager;

final class TrafficPageChangeListener implements ViewPager.OnPageChangeListener {
	private TrafficActivity activity;

	TrafficPageChangeListener(TrafficActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {}
	public final void onPageScrolled(int index, float offset, int offsetPixels) {}
	public final void onPageSelected(int index) {
		// Page positions and tab indexes must match one to one, so selecting page 2 makes tab 2
		// current.
		activity.tabHost.setCurrentTab(index);
	}
}
