/*
 * Decides what a click on a station row does. If the building has a config entry with download
 * flag "1", and the local and server versions match or either one is unknown, the map is opened.
 * If the config entry exists but is not marked downloaded, or the versions differ, startDownload
 * runs with the row's holder. If there is no config, or the building has no entry in it, the click
 * does nothing.
 */
package com.qualatra.funrailway.widget;

import android.view.View;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.vo.ConfigInfo;

final class StationClickListener implements View.OnClickListener {
	
	private final ViewHolder holder;
	private final String buildingId;
	/**
	 * All map actions go through this adapter's handler and flag maps.
	 */
	private StationAdapter adapter;
	
	StationClickListener(StationAdapter adapter, String strBuildingID, ViewHolder holder) {
		this.adapter = adapter;
		this.buildingId = strBuildingID;
		this.holder = holder;
	}

	public final void onClick(View v) {

		if (GlobalCache.g_configInfo != null &&
				GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(this.buildingId)){
			if (GlobalCache.g_configInfo.mapBuildingDataInfo.get(this.buildingId).strDownloadFlag.equals(ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES)){
				String strLocalVersion = GlobalCache.g_configInfo.mapBuildingDataInfo.get(this.buildingId).strVersion;
				String strServerVersion = null;
				if (GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(this.buildingId)){
					strServerVersion = GlobalCache.g_mBuildingInfo.get(this.buildingId).version;
				}

				// Example: local "2" and server "3" skip this branch and fall through to
				// startDownload, which downloads the update.
				if (strServerVersion == null || strLocalVersion == null
						|| strLocalVersion.equals(strServerVersion)){
					// 无更新操作，查看地图
					StationAdapter.openMap(adapter, this.buildingId);
					return;
				}
			}

			// Reached when the download flag is not "1" or when the versions differ.
			StationAdapter.startDownload(adapter, this.buildingId, this.holder);
		}


	}
}
