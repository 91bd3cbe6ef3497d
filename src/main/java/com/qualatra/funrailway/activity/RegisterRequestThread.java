/*
 * Background thread that sends the registration parameters to the register server address with a
 * synchronous HTTP request and reports the outcome to the activity's handler. It sends message 0
 * when the JSON response has state "success", ignoring case, and message 1 otherwise, including a
 * null body or any exception.
 */
package com.qualatra.funrailway.activity;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;

import java.util.Map;

import org.json.JSONObject;

final class RegisterRequestThread extends Thread
{
	private RegisterActivity registerActivity;
	private final Map paramsMap;
	
	RegisterRequestThread(RegisterActivity activity, Map params)
	{
		registerActivity = activity;
		paramsMap = params;
	}
	
	public final void run()
	{
		boolean registerSuccess = false;
		try
		{
			//同步调用服务验证
			String strUrl = GlobalCache.g_serverAddress_userRegister;
			byte[] byteData = SyncHttp.getRequest(strUrl, paramsMap);
			if (byteData != null)
			{
				final String responseText = new String(byteData, "UTF-8");
				final JSONObject jsonObj = new JSONObject(responseText);
				// getString throws when "state" is missing, and the catch below turns that into
				// message 1.
				if (jsonObj.getString("state") != null && jsonObj.getString("state").equalsIgnoreCase("success"))
				{
					registerSuccess = true;
				}
			}
			
			if (registerSuccess)
			{
				registerActivity.registerHandler.sendEmptyMessage(0);
			}
			else
			{
				registerActivity.registerHandler.sendEmptyMessage(1);
			}
		}
		catch(Exception ex)
		{
			registerActivity.registerHandler.sendEmptyMessage(1);
		}
	}
}
