package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MainWebsiteClickListener implements View.OnClickListener {
	private MainActivity activity;

	MainWebsiteClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//获取Url地址
		Uri uri = Uri.parse("http://www.12306.cn/mormhweb/");
		//建立Intent链接打开浏览器
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		activity.startActivity(intent);
	}
}
