/*
 * Caches one list row's floor-name TextView; the constructor stores nothing.
 */
package com.qualatra.funrailway.activity;

import android.widget.TextView;

final class FloorListViewHolder
{
	public TextView floorNameView;

	FloorListViewHolder(MapActivity activity)
	{
	}
}
