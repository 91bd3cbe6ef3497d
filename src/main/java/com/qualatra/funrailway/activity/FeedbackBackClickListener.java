/*
 * Click listener that sends a tap on its view to the feedback screen's back handling, the same
 * path the back key takes.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class FeedbackBackClickListener implements View.OnClickListener {
	private FeedbackActivity activity;

	FeedbackBackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
