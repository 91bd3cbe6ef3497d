/*
 * Shows MapActivity's floor names as a list with one row per name, and marks the row at floorIndex
 * with the pressed background. Rows are recycled through a FloorListViewHolder kept in each view's
 * tag.
 */
package com.qualatra.funrailway.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatra.funrailway.R;

final class FloorListAdapter extends BaseAdapter
{
	private MapActivity mapActivity = null;
	private LayoutInflater inflater = null;

	public FloorListAdapter(MapActivity mapActivity, Context context)
	{
		this.mapActivity = mapActivity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// The count is read live from floorNames, so the list must be notified whenever that list
		// changes.
		return mapActivity.floorNames.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FloorListViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag is reused.
		if (convertView == null)
		{
			holder = new FloorListViewHolder(mapActivity);
			convertView = inflater.inflate(R.layout.floor_list_item, null);
			holder.floorNameView = (TextView) convertView.findViewById(R.id.tv_floorname);
			convertView.setTag(holder);
		} else
		{
			holder = (FloorListViewHolder) convertView.getTag();
		}

		holder.floorNameView.setText(mapActivity.floorNames.get(position));
		// The background is set in both branches because a recycled row may still carry the
		// highlight from its earlier position.
		if (position == mapActivity.floorIndex)
		{
			convertView.setBackgroundResource(R.drawable.bk_floor_item_pressed);
		} else
		{
			convertView.setBackgroundResource(R.drawable.bk_floor_item);
		}

		return convertView;
	}
}
