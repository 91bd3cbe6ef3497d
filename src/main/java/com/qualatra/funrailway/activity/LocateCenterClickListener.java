/*
 * Click handler that moves the map to its current floor's center, ignoring clicks before the map
 * view exists.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class LocateCenterClickListener implements View.OnClickListener
{
	private MapActivity activity;
	
	LocateCenterClickListener(MapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (activity.mapView != null)
		{
			String sFoor = activity.mapView.getFloorInfo();
			double[] center = activity.mapView.getFloorCenterLatLon(sFoor);
			activity.mapView.center(center[0], center[1]);
			// Requests a redraw so the recentered map is shown.
			activity.mapView.postInvalidate();
		}
	}
}
