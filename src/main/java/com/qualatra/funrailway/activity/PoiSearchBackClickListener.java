/*
 * Routes a click on its view to the POI search activity's onBackPressed, so it behaves like the
 * system back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class PoiSearchBackClickListener implements OnClickListener {
	private POISearchActivity poiSearchActivity;

	PoiSearchBackClickListener(POISearchActivity activity) {
		poiSearchActivity = activity;
	}

	public final void onClick(View v) {
		poiSearchActivity.onBackPressed();
	}
}
