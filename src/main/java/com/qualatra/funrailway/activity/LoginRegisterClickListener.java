/*
 * Opens the registration screen and then finishes the login screen, so going back from
 * registration does not return to login.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

final class LoginRegisterClickListener implements View.OnClickListener {
	private LoginActivity activity;

	LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent().setClass(activity, RegisterActivity.class));
		activity.finish();
	}
}
