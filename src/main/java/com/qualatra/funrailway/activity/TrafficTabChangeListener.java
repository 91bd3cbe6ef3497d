/*
 * Keeps the pager in step with the tabs: tab id "A" shows page 0 and "C" shows page 1. Any other
 * id leaves the page as it is.
 */
package com.qualatra.funrailway.activity;

import android.widget.TabHost;

final class TrafficTabChangeListener implements TabHost.OnTabChangeListener {
	private TrafficActivity activity;

	TrafficTabChangeListener(TrafficActivity activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String tabId) {			
		if("A".equals(tabId)) {
			activity.viewPager.setCurrentItem(0);
		}
		if("C".equals(tabId)) {
			activity.viewPager.setCurrentItem(1);
		}
	}
}
