/*
 * Reacts to the login worker's outcome. Code 0 awards login points, opens the user info screen and
 * closes the login screen. Code 1 shows a login-failed toast and leaves the login screen open.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class LoginResultHandler extends Handler {				
	private LoginActivity activity;

	LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				//登录成功，增加积分
				GlobalMethod.addPoint(GlobalCache.POINT_LOGON);
				
				//跳转到用户信息界面
				Intent intent = new Intent();
				intent.setClass(activity, UserInfoActivity.class);
				activity.startActivity(intent);
				activity.finish();	
				break;
			case 1:
				Toast.makeText(activity,
						activity.getResources().getString(R.string.msg_logon_failed),
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
