/*
 * Backs a list view of traffic entries, each a Map holding item_id, line, time, stops, tel and
 * price strings. Each row has a summary bar and a detail bar, and the public isDropDown map, keyed
 * by item_id, decides whether the detail bar shows. Clicking a summary bar hands this adapter and
 * the row's id to a TrafficItemClickListener.
 */
package com.qualatra.funrailway.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.funrailway.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrafficAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;
	/**
	 * Starts as false for every id in the list; an id missing from the map renders collapsed, and
	 * duplicate item_id values share one entry.
	 */
	public Map isDropDown;

	public TrafficAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.isDropDown = new HashMap();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Map element = (Map) iter.next();
			String id = (String) element.get("item_id");
            this.isDropDown.put(id, false);
        }
	}

	public int getCount() {
		return this.items.size();
	}

	/**
	 * Returns null here and 0 from getItemId for every position, so row data is reachable only
	 * through the list given to the constructor.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficViewHolder holder = null;

		// Recycled rows reuse the views cached in the holder tag, which is why every field below,
		// detail bar visibility included, is set again on each call.
		if (convertView == null) {
			holder = new TrafficViewHolder();
			convertView = inflater.inflate(R.layout.traffic_list_item, null);
			holder.summaryBar = (LinearLayout)convertView.findViewById(R.id.ll_sum_bar);
			holder.lineText = (TextView) convertView.findViewById(R.id.tv_line);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.detailBar = (LinearLayout)convertView.findViewById(R.id.ll_detail_bar);
			holder.stopsText = (TextView) convertView.findViewById(R.id.tv_stops);
			holder.telText = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			holder = (TrafficViewHolder) convertView.getTag();
		}

		String id = (String)((Map)items.get(position)).get("item_id");
		
		holder.lineText.setText((String)((Map)items.get(position)).get("line"));
		holder.timeText.setText((String)((Map)items.get(position)).get("time"));
		holder.stopsText.setText((String)((Map)items.get(position)).get("stops"));
		holder.telText.setText((String)((Map)items.get(position)).get("tel"));
		holder.priceText.setText((String)((Map)items.get(position)).get("price"));
		
		if (isDropDown.containsKey(id) && (Boolean)isDropDown.get(id)) {
			holder.detailBar.setVisibility(View.VISIBLE);
		} else {
			holder.detailBar.setVisibility(View.GONE);
        }

		// A new listener is attached on each bind so a recycled row carries its current item's id
		// rather than the one it showed before.
		TrafficItemClickListener listener = new TrafficItemClickListener(this, id);
		holder.summaryBar.setOnClickListener(listener);
		
		return convertView;
	}
}
