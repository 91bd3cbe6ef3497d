/*
 * Opens the address held in GlobalCache.g_12306_url with an ACTION_VIEW intent, leaving the system
 * to pick the app that shows it.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualatra.funrailway.util.GlobalCache;

final class MainWebsiteClickListener implements View.OnClickListener {
	private MainActivity activity;

	MainWebsiteClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//获取Url地址
		Uri uri = Uri.parse(GlobalCache.g_12306_url);
		//建立Intent链接打开浏览器
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		activity.startActivity(intent);
	}
}
