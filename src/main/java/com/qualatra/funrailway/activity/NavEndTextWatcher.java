/*
 * Watches the navigation destination field and, on each non-blank edit, starts a POI search for
 * the trimmed text, recording the search as an end search and the destination as not yet chosen.
 */
package com.qualatra.funrailway.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qualatra.funrailway.util.GlobalCache;

final class NavEndTextWatcher implements TextWatcher {
	private NavActivity navActivity;

	NavEndTextWatcher(NavActivity activity) {
		navActivity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int c,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		final String strKeyword = navActivity.endEdit.getText().toString().trim();
		if (!"".equals(strKeyword)) {
			// No search runs when the text equals the cached end POI's label, name plus floor in
			// parentheses such as "Hall (2)".
			if (GlobalCache.g_NavEndPoi != null
					&& strKeyword.equals(GlobalCache.g_NavEndPoi.name + " (" + GlobalCache.g_NavEndPoi.floor + ")")) {
				return;
			}
			NavActivity.searchPoi(navActivity, strKeyword);
			navActivity.autoSearchStart = false;
			navActivity.endPoiSet = false;
		}
	}
}
