/*
 * Background worker that sends one feedback entry to the server and reports the outcome to the
 * activity's handler. It checks connectivity first. When online, it builds a JSON body from the
 * basic device info plus user name, timestamp, content, contact and a fixed type, then encodes it
 * as UTF-8, compresses it with GlobalMethod.zip and posts it. It sends 0 on a non-empty reply, 1
 * on a null or empty reply or any exception, and 2 when there is no network.
 */
package com.qualatra.funrailway.activity;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

import org.json.JSONObject;

final class FeedbackSubmitThread extends Thread {
	private FeedbackSubmitClickListener listener;
	private final String content;
	private final String contact;

	FeedbackSubmitThread(FeedbackSubmitClickListener listener, String content, String contact) {
		this.listener = listener;
		this.content = content;
		this.contact = contact;
	}

	public final void run() {
		try {
			boolean result = false;
			
			if(GlobalMethod.isNetworkAvailable(listener.activity)) {
				JSONObject jsonObject = GlobalMethod.getBasicInfo_Json();
				// A null and an empty stored account name both send an empty user_name, so the
				// field is always present in the body.
				if(listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) == null
						|| "".equals(listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))) {
					jsonObject.put("user_name", "");
				} else {
					jsonObject.put("user_name", listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
				}
				jsonObject.put("ts", System.currentTimeMillis());
				jsonObject.put("content", content);
				jsonObject.put("contact", contact);
				jsonObject.put("type", GlobalCache.FEEDBACK_TYPE_COMMON);
			
				String url = GlobalCache.g_serverAddress_feedback;
			
				byte[] data = jsonObject.toString().getBytes("UTF-8");
				byte[] zip = GlobalMethod.zip(data);
				byte[] response = SyncHttp.postRequest(url, zip);
				// Success means only that some bytes came back; the reply body is not parsed.
				if (null != response && response.length > 0) result = true;
			
				if(result) {
					//发送更新UI消息
					listener.activity.handler.sendEmptyMessage(0);
				} else {
					//发送更新UI消息
					listener.activity.handler.sendEmptyMessage(1);
				}
			} else {
				//发送更新UI消息
				listener.activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			listener.activity.handler.sendEmptyMessage(1);
		}
	}
}
