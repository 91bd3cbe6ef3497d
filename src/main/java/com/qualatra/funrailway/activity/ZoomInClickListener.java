/*
 * Zooms the map in one level per click, ignoring clicks while the map view is null.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener
{
	private MapActivity activity;
	
	ZoomInClickListener(MapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (activity.mapView != null)
		{
			// The prefix increment writes the raised level (for example 15 becomes 16) into
			// levelOfDetail before zoomTo receives it.
			activity.mapView.zoomTo(++activity.mapView.lastMapInfo().levelOfDetail);
			activity.mapView.postInvalidate();
		}
	}
}
