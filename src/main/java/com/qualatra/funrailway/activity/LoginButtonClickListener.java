/*
 * Click listener that runs the login screen's login routine on each tap and passes it nothing from
 * the view.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
	private LoginActivity activity;

	LoginButtonClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.login();
	}
}
