/*
 * Moves one step forward in floorNames, switches the map to that floor, and recenters it when the
 * two floor centers are far apart.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

import com.qualatra.funrailway.util.CalcDistance;

final class NextFloorClickListener implements View.OnClickListener
{
	private MapActivity activity;
	
	NextFloorClickListener(MapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Needs at least one floor and an index below the last. With 3 floors, index 1 moves to 2,
		// while index 2 does nothing.
		if ((activity.floorNames.size() > 0) && (activity.floorIndex < activity.floorNames.size() - 1))
		{
			// The current floor is read before the index changes so that both centers can be
			// compared.
			String floorStart = activity.mapView.getFloorInfo();

			activity.floorIndex++;

			String floorInfo = activity.floorNames.get(activity.floorIndex);

			if (("".equals(floorInfo) == false) && (!floorInfo.equals(floorStart)))
			{
				activity.mapView.toFloor(floorInfo);
				double[] startFloorCenter = activity.mapView.getFloorCenterLatLon(floorStart);
				double[] currFloorCenter = activity.mapView.getFloorCenterLatLon(floorInfo);

				double dis = CalcDistance.DistanceCalculation(startFloorCenter[1], startFloorCenter[0], currFloorCenter[1], currFloorCenter[0]);

				// Recenters only when CalcDistance reports more than 50.
				if (dis>50)
				{
					activity.mapView.center(currFloorCenter[0], currFloorCenter[1]);
					activity.mapView.postInvalidate();
				}
			}

			// The list selection follows the index even when the map did not switch.
			activity.floorList.setItemChecked(activity.floorIndex, true);
			activity.floorList.smoothScrollToPosition(activity.floorIndex);
		}
	}
}
