/*
 * Opens the phone dialer with the customer service number from the string resource, prefixed with
 * the tel: scheme. The held activity resolves the resource and starts the intent.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualatra.funrailway.R;

final class MainServiceCallClickListener implements View.OnClickListener {
	private MainActivity activity;

	MainServiceCallClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//拨打12306客服电话
		Uri uri = Uri.parse("tel:" + activity.getResources().getString(R.string.tv_infolist_content_service_12306));
		// ACTION_DIAL leaves the user to press call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		
		activity.startActivity(intent);
	}
}
