/*
 * On each tap, runs the shared point routine with the user info screen. It then has that screen
 * refresh its displayed info.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

import com.qualatra.funrailway.util.GlobalMethod;

final class UserInfoPointClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	UserInfoPointClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		GlobalMethod.getPoint(activity);
		activity.refreshInfo();
	}
}
