/*
 * Click listener that keeps no reference to the given activity and does not react to taps.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class MainEmptyClickListener implements View.OnClickListener {
	MainEmptyClickListener(MainActivity mainActivity) {
		
	}

	public final void onClick(View view) {}
}
