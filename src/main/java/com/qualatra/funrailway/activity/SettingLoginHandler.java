/*
 * Reacts to a login result message. Code 0 awards login points and opens the user info screen,
 * code 1 shows a failure toast, and any other code is ignored.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class SettingLoginHandler extends Handler
{
	private SettingActivity settingActivity;
	
	SettingLoginHandler(SettingActivity activity)
	{
		settingActivity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0 :
				GlobalMethod.addPoint(GlobalCache.POINT_LOGON);
				
				//登录成功，打开用户信息界面
				Intent intent_userinfo = new Intent().setClass(settingActivity, UserInfoActivity.class);
				// The settings activity is not finished, so Back from user info returns to it.
				settingActivity.startActivity(intent_userinfo);
				break;
				
			case 1 :
				//登录失败提示
				Toast.makeText(settingActivity, 
					settingActivity.getResources().getString(R.string.msg_logon_failed), 
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
