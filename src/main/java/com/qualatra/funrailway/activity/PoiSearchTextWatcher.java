/*
 * Runs a keyword-only POI search on each change of the search field; text that is empty or only
 * spaces starts no search.
 */
package com.qualatra.funrailway.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PoiSearchTextWatcher implements TextWatcher {
	private POISearchActivity poiSearchActivity;

	PoiSearchTextWatcher(POISearchActivity activity) {
		poiSearchActivity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int c,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		final String strKeyword = poiSearchActivity.searchEdit.getText().toString().trim();
		if (!"".equals(strKeyword)) {
			POISearchActivity.searchPoi(poiSearchActivity, strKeyword, null);
		}
	}
}
