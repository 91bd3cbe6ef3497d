/*
 * Handles a tap on a POI kind item by clearing the search field and searching by that kind alone.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.HashMap;

final class PoiKindItemClickListener implements OnItemClickListener {
	private POISearchActivity poiSearchActivity;

	PoiKindItemClickListener(POISearchActivity activity) {
		poiSearchActivity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Clearing the text leaves a blank field, which the search text watcher skips, so only the
		// kind search below runs.
		poiSearchActivity.searchEdit.setText("");	//清除输入框的文字
		// Each list item is a map whose "kindItem" entry holds the kind id as a String.
		HashMap<String, Object> itemTap = (HashMap<String, Object>)parent.getItemAtPosition(position);
		String strKindId = (String)itemTap.get("kindItem");
		POISearchActivity.searchPoi(poiSearchActivity, null, strKindId);
	}
}
