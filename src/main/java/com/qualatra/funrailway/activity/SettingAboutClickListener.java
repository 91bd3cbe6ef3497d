/*
 * Opens the about screen from the settings screen with an explicit intent. Settings is not
 * finished, so back returns to it.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

final class SettingAboutClickListener implements View.OnClickListener {
	private SettingActivity activity;

	SettingAboutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//点击后跳转到关于界面
		Intent intent = new Intent();
		intent.setClass(activity, AboutActivity.class);
		activity.startActivity(intent);				
	}
}
