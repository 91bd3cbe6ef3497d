/*
 * Checks the start choice first, then the end. A choice fails when its set flag is false, its
 * field is blank after trimming, or its cached POI is null; that shows a short toast and focuses
 * the field. Only when both pass does it award navigation points, set the shared result type to
 * navigation and close the activity.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class NavConfirmClickListener implements OnClickListener {
	private NavActivity navActivity;

	NavConfirmClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		// The flag, the text and the shared POI are all checked, because the text can be typed
		// over after a POI was picked.
		if (!navActivity.startPoiSet
				|| "".equals(navActivity.startEdit.getText().toString()
						.trim()) || GlobalCache.g_NavStartPoi == null)
		{
			Toast.makeText(
					navActivity,
					navActivity.getResources().getString(
							R.string.toast_nav_invalid_start),
					Toast.LENGTH_SHORT).show();
			navActivity.startEdit.requestFocus();
		}
		else if (!navActivity.endPoiSet
				|| "".equals(navActivity.endEdit.getText().toString().trim()) || GlobalCache.g_NavEndPoi == null)
		{
			Toast.makeText(navActivity,
					navActivity.getResources().getString(R.string.toast_nav_invalid_end),
					Toast.LENGTH_SHORT).show();
			navActivity.endEdit.requestFocus();
		}
		else
		{
			GlobalMethod.addPoint(GlobalCache.POINT_NAV);
			
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NAV;
			navActivity.finish();
		}
	}
}
