/*
 * Routes a click on its view to the about activity's onBackPressed, so the button acts like the
 * system back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class AboutBackClickListener implements OnClickListener {
	
	private AboutActivity aboutActivity;

	AboutBackClickListener(AboutActivity activity) {
		aboutActivity = activity;
	}

	public final void onClick(View v) {
		aboutActivity.onBackPressed();
	}
}
