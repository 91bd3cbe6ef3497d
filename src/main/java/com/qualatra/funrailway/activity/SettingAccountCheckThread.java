/*
 * Background check that the saved account still logs in. It reads the stored name and password and
 * sends them to the logon URL. On a JSON state of "success" it refreshes points and posts 0 to
 * settingHandler; a null reply, another state or any exception posts 1. It writes no credentials
 * back.
 */
package com.qualatra.funrailway.activity;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SettingAccountCheckThread extends Thread {
	private SettingActivity activity;

	SettingAccountCheckThread(SettingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			Map params = new HashMap();
			// Values go into the map exactly as stored in preferences, including null.
			params.put("name", activity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
			params.put("password", activity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD));
			
			String url = GlobalCache.g_serverAddress_userLogon;
			byte[] response = SyncHttp.getRequest(url, params);

			boolean result = false;
			if (response != null) {
				JSONObject jsonObject = new JSONObject(new String(response,"UTF-8"));
				String st = jsonObject.getString("state");
				if ((st != null) && (st.equalsIgnoreCase("success"))) {
					result = true;
				}
			}
        	
			if(result) {
				//查看账户是否有积分并更新到本地
				GlobalMethod.getPoint(activity);   
				
				//发送更新UI消息
				activity.settingHandler.sendEmptyMessage(0);
			} else {
				//发送更新UI消息
				activity.settingHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			activity.settingHandler.sendEmptyMessage(1);
		}
	}
}
