/*
 * Sends one check-in report for the point of interest shown in owner.activity's popup, off the UI
 * thread. run() builds a JSON payload from GlobalMethod.getBasicInfo_Json() plus the stored
 * account name, the POI fields, the current time and the selected building. It encodes the payload
 * as UTF-8, compresses it with GlobalMethod.zip and posts it to the feedback server address. It
 * reports the outcome through owner.activity.popHandler as message 0 (no network), 1 (non-empty
 * reply) or 2 (empty reply or any exception).
 */
package com.qualatra.funrailway.activity;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;

import org.json.JSONObject;

final class CheckInThread extends Thread {
	
	/**
	 * Gives access to the activity whose preferences, POI fields and popHandler the thread reads
	 * and writes.
	 */
	private CheckInClickListener owner;
	
    CheckInThread(CheckInClickListener owner) {
    	super();
    	this.owner = owner;
    }

    @Override
    public final void run() {
    	try{
	    	//查看用户当前网络状态
			boolean isNetworkAvailable = GlobalMethod.isNetworkAvailable(owner.activity);
			if(isNetworkAvailable){
				//操作JSON对象封装数据
				JSONObject jsonObject = GlobalMethod.getBasicInfo_Json();
				// A null or empty stored account name is sent as an empty string, so "user_name"
				// is always present in the payload.
				if(owner.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) != null &&
						!"".equals(owner.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))){
					jsonObject.put("user_name",owner.activity.preferencesHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
				}else{
					jsonObject.put("user_name","");
				}
				jsonObject.put("floor",owner.activity.poiFloor);
				jsonObject.put("poi_name", owner.activity.poiName);
				// Coordinates are sent as strings, while "ts" below stays a long in milliseconds.
				jsonObject.put("poi_lat", String.valueOf(owner.activity.poiLat));
				jsonObject.put("poi_lon", String.valueOf(owner.activity.poiLon));
				jsonObject.put("ts", System.currentTimeMillis());
				// With no selected building, both id and name are sent empty; building_name is
				// added only when the selected id is also a key of g_mBuildingInfo.
				if(GlobalCache.g_selectedBuildingID != null){
					jsonObject.put("building_id", GlobalCache.g_selectedBuildingID);
					if(GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
						BuildingInfoItemVO buildinginfoitem = 
								GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
						jsonObject.put("building_name", buildinginfoitem.building_name_cn);					
					}
				}else{
					jsonObject.put("building_id","");
					jsonObject.put("building_name", "");
				}
				jsonObject.put("content", "");
				jsonObject.put("contact", "");
				jsonObject.put("type", GlobalCache.FEEDBACK_TYPE_CHECKIN);
				
				// A blocking call, which is why this runs on its own thread and not on the UI
				// thread.
				byte[] data = SyncHttp.postRequest(GlobalCache.g_serverAddress_feedback, 
						GlobalMethod.zip(jsonObject.toString().getBytes("UTF-8")));
					
				boolean isSuccess = false;
				// A null or zero-length response counts as failure.
				if(data != null && data.length > 0){
					isSuccess = true;
				}
				
				if(isSuccess){
					owner.activity.popHandler.sendEmptyMessage(1);
				}else{
					owner.activity.popHandler.sendEmptyMessage(2);
				}
			}else{
				owner.activity.popHandler.sendEmptyMessage(0);
			}
		}catch (Exception e) {
			owner.activity.popHandler.sendEmptyMessage(2);
        }
    }
}
