/*
 * Records, per building ID, whether map data has been downloaded and at which version, together
 * with one overall map data version. toString serializes this as a JSON object holding
 * map_data_ver and an array map_info_arr with one object per map entry. StationAdapter and
 * StationClickListener read strDownloadFlag and strVersion through GlobalCache.g_configInfo to
 * decide between downloading, updating and opening a map.
 */
package com.qualatra.funrailway.vo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件信息类
 */
public class ConfigInfo {

	/**
	 * =========== 配置文件中信息 ===============
	 */
	public Map<String, BuildingDataInfo> mapBuildingDataInfo = new HashMap<String, BuildingDataInfo>(); // 地图详情信息
	/**
	 * Written out under the key map_data_ver.
	 */
	public String strMapDataVer; // 地图版本号

	/**
	 * =========== 常量 ===============
	 */
	public static final String CONFIG_DOWNLOAD_FLAG_YES = "1";
	/**
	 * Other code compares strDownloadFlag only with the "1" constant, so any value other than "1"
	 * counts as not downloaded.
	 */
	public static final String CONFIG_DOWNLOAD_FLAG_NO = "0";

	/**
	 * 配置文件信息
	 */
	public ConfigInfo() {

	}

	/**
	 * 配置文件信息转为字符串
	 */
	@Override
	public final String toString() {
		JSONObject jsonObjContent = new JSONObject();

		try {
			jsonObjContent.put("map_data_ver", strMapDataVer);
			// HashMap iteration order is unspecified, so the order of entries in map_info_arr can
			// change between calls.
			Set keySet = mapBuildingDataInfo.keySet();

			JSONArray arrJson = new JSONArray();
			Iterator it = keySet.iterator();
			while (it.hasNext()) {
				String strBuildingID = (String) it.next();
				BuildingDataInfo vo = mapBuildingDataInfo
						.get(strBuildingID);

				JSONObject jsonObjBuild = new JSONObject();
				// Takes the ID from the entry's own field rather than the map key, so the two must
				// be kept equal when entries are added.
				jsonObjBuild.put("building_id", vo.strBuildingID);
				jsonObjBuild.put("download_flag", vo.strDownloadFlag);
				if (vo.strVersion != null) {
					jsonObjBuild.put("version", vo.strVersion);
				} else {
					// A null version is written as an empty string so that the version key is
					// always present.
					jsonObjBuild.put("version", "");
				}
				arrJson.put(jsonObjBuild);

			}
			jsonObjContent.put("map_info_arr", arrJson);

		} catch (JSONException e) {
		}

		return jsonObjContent.toString();
	}

	/**
	 * 建筑物动态信息类（*（配置文件中的建筑物详细信息））
	 */
	public static class BuildingDataInfo {
		public String strBuildingID; // 建筑物ID
		public String strDownloadFlag; // 下载标志
		public String strVersion; // 版本号
	}

}
