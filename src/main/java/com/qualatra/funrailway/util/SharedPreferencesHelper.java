/*
 * Reads and writes string values in one private preferences file chosen at construction.
 */
package com.qualatra.funrailway.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferencesHelper(Context context, String fileName){
		this.context=context;
		preferences= this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getValue(String key){
		// Returns null when the key is absent.
		return preferences.getString(key,null);
	}



	public void putValue(String key,String value){
		editor = preferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		editor.commit();
	}
}
