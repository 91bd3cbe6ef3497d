/*
 * Click listener on the main screen that opens the settings screen with an explicit intent. The
 * main screen is not finished, so it stays beneath settings.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

final class MainSettingClickListener implements View.OnClickListener {
	private MainActivity activity;

	MainSettingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//点击后跳转到设置界面
		Intent intent = new Intent();
		intent.setClass(activity, SettingActivity.class);
		activity.startActivity(intent);		
	}
}
