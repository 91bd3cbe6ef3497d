/*
 * Back button on the traffic screen; it acts exactly like the system Back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class TrafficBackClickListener implements View.OnClickListener {
	private TrafficActivity activity;

	TrafficBackClickListener(TrafficActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
