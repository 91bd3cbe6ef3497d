/*
 * Holds references to one traffic row's views: a summary bar with line and time, and a detail bar
 * with stops, phone and price.
 */
package com.qualatra.funrailway.util;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TrafficViewHolder {
	// 概要栏
	public LinearLayout summaryBar;
	// 线路号
	public TextView lineText;
	// 时间
	public TextView timeText;

	// 详细栏
	public LinearLayout detailBar;
	// 停靠站
	public TextView stopsText;
	// 电话
	public TextView telText;
	// 票价
	public TextView priceText;

	TrafficViewHolder() {

	}
}
