/*
 * Click listener that sends a tap on its view to the user info screen's back handling, the same
 * path the back key takes.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class UserInfoBackClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	UserInfoBackClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
