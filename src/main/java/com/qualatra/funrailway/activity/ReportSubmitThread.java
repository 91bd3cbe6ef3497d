/*
 * Sends one POI error report in the background. It starts from the basic info JSON and adds
 * account, POI, building, error type and comment fields read from the popup activity and
 * GlobalCache. It then compresses the UTF-8 JSON with GlobalMethod.zip and POSTs it to the
 * feedback address. The outcome goes to the activity's popHandler as an empty message: 0 with no
 * network, 3 for a non-empty response, and 4 for an empty or null response or any exception.
 */
package com.qualatra.funrailway.activity;

import android.widget.EditText;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;

import org.json.JSONObject;

final class ReportSubmitThread extends Thread {
	
	private final EditText etText;
	private ReportSubmitClickListener listener;
	
	ReportSubmitThread(ReportSubmitClickListener listener, EditText editText){
		this.listener = listener;
		this.etText = editText;
	}
	
	@Override
	public final void run() {
		try{
			if(GlobalMethod.isNetworkAvailable(listener.listener.activity)){
				JSONObject jsonObject = GlobalMethod.getBasicInfo_Json();
				// A null or empty stored account name is sent as an empty user_name.
				if(listener.listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) != null && !"".equals(listener.listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))){
					jsonObject.put("user_name", listener.listener.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
				}else{
					jsonObject.put("user_name", "");
				}
				jsonObject.put("floor", listener.listener.activity.poiFloor);
				jsonObject.put("poi_name", listener.listener.activity.poiName);
				jsonObject.put("poi_lat", String.valueOf(listener.listener.activity.poiLat));
				jsonObject.put("poi_lon", String.valueOf(listener.listener.activity.poiLon));
				jsonObject.put("ts", System.currentTimeMillis());
				// When the selected building's id is missing from the info map, building_id is
				// sent but building_name is left out of the JSON.
				if(GlobalCache.g_selectedBuildingID != null){
					jsonObject.put("building_id", GlobalCache.g_selectedBuildingID);
					if(GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
						BuildingInfoItemVO item = GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
						jsonObject.put("building_name", item.building_name_cn);
					}
				}else{
					jsonObject.put("building_id", "");
					jsonObject.put("building_name", "");
				}
				jsonObject.put("error_type", String.valueOf(listener.listener.activity.selectedOption));
				// The comment is trimmed; content and contact are always sent empty.
				jsonObject.put("other_info", etText.getText().toString().trim());
				jsonObject.put("content", "");
				jsonObject.put("contact", "");
				jsonObject.put("type", GlobalCache.FEEDBACK_TYPE_POI_REPORTERROR);
				
				byte[] result = SyncHttp.postRequest(GlobalCache.g_serverAddress_feedback, GlobalMethod.zip(jsonObject.toString().getBytes("UTF-8")));
				// Any non-empty response counts as success; its content is not parsed.
				if(result != null && result.length>0){
					listener.listener.activity.popHandler.sendEmptyMessage(3);
				}else{
					listener.listener.activity.popHandler.sendEmptyMessage(4);
				}
			}else{
				listener.listener.activity.popHandler.sendEmptyMessage(0);
			}
		}catch(Exception ex){
			listener.listener.activity.popHandler.sendEmptyMessage(4);
		}
	}
}
