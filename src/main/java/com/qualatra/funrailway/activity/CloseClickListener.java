/*
 * Click handler that closes the MapPopActivity it was given by finishing it whenever a bound view
 * is tapped.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private MapPopActivity activity;
	
	CloseClickListener(MapPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
