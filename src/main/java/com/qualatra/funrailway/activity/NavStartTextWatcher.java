/*
 * Watches the navigation start field and, on each non-blank edit, starts a POI search for the
 * trimmed text, with autoSearchStart set to true and startPoiSet to false.
 */
package com.qualatra.funrailway.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qualatra.funrailway.util.GlobalCache;

final class NavStartTextWatcher implements TextWatcher {
	private NavActivity navActivity;

	NavStartTextWatcher(NavActivity activity) {
		navActivity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int c,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		final String strKeyword = navActivity.startEdit.getText().toString().trim();
		if (!"".equals(strKeyword)) {
			// No search runs when the text equals the cached start POI's label, name plus floor in
			// parentheses such as "Hall (2)".
			if (GlobalCache.g_NavStartPoi != null
					&& strKeyword.equals(GlobalCache.g_NavStartPoi.name + " (" + GlobalCache.g_NavStartPoi.floor + ")")) {
				return;
			}
			NavActivity.searchPoi(navActivity, strKeyword);
			navActivity.autoSearchStart = true;
			navActivity.startPoiSet = false;
		}
	}
}
