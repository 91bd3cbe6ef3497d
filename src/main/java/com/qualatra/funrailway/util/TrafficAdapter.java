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

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficViewHolder h = null;

		if (convertView == null) {
			h = new TrafficViewHolder();
			convertView = inflater.inflate(R.layout.traffic_list_item, null);
			h.summaryBar = (LinearLayout)convertView.findViewById(R.id.ll_sum_bar);
			h.lineText = (TextView) convertView.findViewById(R.id.tv_line);
			h.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			h.detailBar = (LinearLayout)convertView.findViewById(R.id.ll_detail_bar);
			h.stopsText = (TextView) convertView.findViewById(R.id.tv_stops);
			h.telText = (TextView) convertView.findViewById(R.id.tv_tel);
			h.priceText = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(h);
		} else {
			h = (TrafficViewHolder) convertView.getTag();
		}

		String id = (String)((Map)items.get(position)).get("item_id");
		
		h.lineText.setText((String)((Map)items.get(position)).get("line"));
		h.timeText.setText((String)((Map)items.get(position)).get("time"));
		h.stopsText.setText((String)((Map)items.get(position)).get("stops"));
		h.telText.setText((String)((Map)items.get(position)).get("tel"));
		h.priceText.setText((String)((Map)items.get(position)).get("price"));
		
		if (isDropDown.containsKey(id) && (Boolean)isDropDown.get(id)) {
			h.detailBar.setVisibility(View.VISIBLE);
		} else {
			h.detailBar.setVisibility(View.GONE);
        }

		TrafficItemClickListener l = new TrafficItemClickListener(this, id);
		h.summaryBar.setOnClickListener(l);
		
		return convertView;
	}
}
