/*
 * Click listener that sends a tap on its view to the login screen's back handling, the same path
 * the back key takes.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class LoginBackClickListener implements View.OnClickListener {
	private LoginActivity activity;

	LoginBackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
