/*
 * Opens the feedback screen from the settings screen with an explicit intent. Settings is not
 * finished, so the back key returns to it.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

final class SettingFeedbackClickListener implements View.OnClickListener {
	private SettingActivity activity;

	SettingFeedbackClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//点击后跳转到意见反馈界面
		Intent intent = new Intent();
		intent.setClass(activity, FeedbackActivity.class);
		activity.startActivity(intent);				
	}
}
