/*
 * Background login worker that sends the given name and password parameters to the logon URL as a
 * GET request. The call succeeds only when the JSON reply has a state of "success" in any letter
 * case; it then stores the credentials, refreshes points and posts 0 to the activity's handler.
 * Any other outcome posts 1.
 */
package com.qualatra.funrailway.activity;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

import java.util.Map;

import org.json.JSONObject;

final class LoginThread extends Thread {

	private LoginActivity activity;
	private final Map params;

	LoginThread(LoginActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	public final void run() {
		try {
			boolean result = false;

			String url = GlobalCache.g_serverAddress_userLogon;
			byte[] response = SyncHttp.getRequest(url, params);
			if(response != null) {
				JSONObject jsonObject = new JSONObject(new String(response,"UTF-8"));
				// getString throws when the state key is absent, so a reply without it reaches the
				// catch and reports failure, as a non-JSON reply does.
				String st = jsonObject.getString("state");
				if ((st != null) && (st.equalsIgnoreCase("success"))) {
					result = true;
				} 
			} 			

			if(result) {
				//判断是否换了帐户：换了帐户时清除之前帐户的本地积分
				if(!params.get("name").equals(activity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))) {
					activity.preferences.putValue(GlobalCache.CONFIG_ITEM_USERPOINT, "");
				}
				//将本次登录的帐户信息存储到本地（只存密码的MD5）
				activity.preferences.putValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME, (String) params.get("name"));
				activity.preferences.putValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD, (String) params.get("password"));
				
				//查看帐户是否有积分并更新到本地
				GlobalMethod.getPoint(activity);
				
				//发送更新UI消息
				activity.handler.sendEmptyMessage(0);
			} else {
				//发送更新UI消息
				activity.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			//发送更新UI消息
			activity.handler.sendEmptyMessage(1);
		}
	}
}
