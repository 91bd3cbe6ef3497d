/*
 * Turns a registration result code into UI steps. Code 0 shows a toast and saves three values to
 * the activity's preferences: the trimmed account name, an MD5 digest of the trimmed password and
 * the trimmed phone number. It then sets the point total to the register bonus, calls setPoint,
 * opens the login screen and closes registration. Code 1 only shows a failure toast; other codes
 * are ignored.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.MD5;

final class RegisterResultHandler extends Handler
{
	private RegisterActivity registerActivity;
	
	RegisterResultHandler(RegisterActivity activity)
	{
		registerActivity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0 :
				Toast.makeText(registerActivity, 
					registerActivity.getResources().getString(R.string.msg_register_success), 
					Toast.LENGTH_SHORT).show();
				
				//保存账号和密码的MD5等信息
				registerActivity.preferences.putValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME, registerActivity.accountEdit.getText().toString().trim());
				registerActivity.preferences.putValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD, MD5.encode(registerActivity.passwordEdit.getText().toString().trim()));
				registerActivity.preferences.putValue(GlobalCache.CONFIG_ITEM_PHONENUM, registerActivity.phoneEdit.getText().toString().trim());
				// Assigns rather than adds, so any earlier total is replaced by the bonus.
				GlobalCache.g_pointTotal = GlobalCache.POINT_REGISTER;		//注册成功，送积分30点
				
				// Runs after the total is assigned, so setPoint sees the register bonus.
				GlobalMethod.setPoint(registerActivity);
				
				//注册成功转向登录界面
				Intent intent = new Intent().setClass(registerActivity, LoginActivity.class);
				registerActivity.startActivity(intent);
				
				// finish() takes registration off the back stack, so Back from login does not
				// return here.
				registerActivity.finish();
				break;
				
			case 1 :
				Toast.makeText(registerActivity,
					registerActivity.getResources().getString(R.string.msg_register_failed),
					Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
