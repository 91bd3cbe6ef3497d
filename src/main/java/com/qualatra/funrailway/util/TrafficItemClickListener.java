/*
 * Click handler that makes traffic rows act as an accordion: tapping a row toggles it, collapses
 * all the others in the adapter, then refreshes the list.
 */
package com.qualatra.funrailway.util;

import android.view.View;

import java.util.Iterator;
import java.util.Set;

final class TrafficItemClickListener implements View.OnClickListener {
	private TrafficAdapter adapter;
	private final String itemId;

	TrafficItemClickListener(TrafficAdapter adapter, String itemId) {
		this.adapter = adapter;
		this.itemId = itemId;
	}

	public final void onClick(View v) {
		// The state is read before the reset loop; read afterwards it would always be false, and a
		// row could never collapse.
		boolean state = (Boolean) this.adapter.isDropDown.get(itemId);
		Set keys = this.adapter.isDropDown.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			this.adapter.isDropDown.put(element, false);
		}

		this.adapter.isDropDown.put(itemId, !state);
		this.adapter.notifyDataSetChanged();
	}

}
