/*
 * Opens the indoor map for a building picked from a station list, as a Runnable. It first requires
 * the shared config to list the building with a download flag other than CONFIG_DOWNLOAD_FLAG_NO.
 * A building already opened is just selected; otherwise its downloaded archive must pass the
 * checksum, unzip, and yield a current data path before it is selected and recorded as opened. On
 * success it calls GlobalCache.reset, starts MapActivity and posts HANDLER_SEEMAP_FINISH to the
 * adapter's handler; otherwise it posts an error code.
 */
package com.qualatra.funrailway.widget;

import android.content.Intent;

import com.qualatra.funrailway.activity.MapActivity;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.vo.ConfigInfo;

import java.io.File;

final class PrepareDownloadTask implements Runnable
{
	private StationAdapter adapter;
	private final String buildingId;
	
	PrepareDownloadTask(StationAdapter adapter, String buildingId)
	{
		this.adapter = adapter;
		this.buildingId = buildingId;
	}
	
	public final void run()
	{
		// Missing config, an unlisted building or a "no" flag all send HANDLER_SEEMAP_ERROR below.
		boolean option = (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(buildingId) &&
				!(GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag.equals(ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO)));
		if (option)
		{
			boolean onLoaded = false;
			// Buildings opened earlier skip the checksum and unzip work.
			if (GlobalCache.g_setBuildingIDOpend.contains(buildingId))
			{
				GlobalCache.g_selectedBuildingID = buildingId;
				onLoaded = true;
			}
			else
			{
				String downloadPath = GlobalMethod.getDownloadPath(adapter.context);
				// The archive is the file named by the building id inside the download directory.
				String filePath = downloadPath + File.separator + buildingId;
				boolean flag = GlobalMethod.checkMapFile_md5(filePath, buildingId);
				if (flag)
				{
					flag = GlobalMethod.unzipMapData(adapter.context, buildingId);
					if (flag)
					{
						String active_indorDataPath = GlobalMethod.getCurrentMapDataPath(adapter.context, buildingId);
						if (active_indorDataPath != null)
						{
							GlobalCache.g_selectedBuildingID = buildingId;
							// Recording the id lets later runs take the shortcut above.
							GlobalCache.g_setBuildingIDOpend.add(buildingId);
							onLoaded = true;
						}
					}
					else
						onLoaded = false;
				}
				else
				{
					// checksum mismatch: drop the file and mark the building as not downloaded
					File fileMap = new File(filePath);
					if (fileMap.exists())
						fileMap.delete();
					
					if (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(buildingId))
					{
						// With the flag set to "no", later runs for this building fail the first
						// check until it is downloaded again; g_flag_saveconfigInfo marks the
						// config as changed.
						GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
						GlobalCache.g_flag_saveconfigInfo = true;
					}
				}
			}
			
			// A failed checksum, failed unzip or null data path all end here as
			// HANDLER_SEEMAP_DATA_ERROR.
			if (!onLoaded)
				adapter.handler.sendEmptyMessage(StationAdapter.HANDLER_SEEMAP_DATA_ERROR);
			else
			{
				GlobalCache.reset();
				adapter.context.startActivity(new Intent().setClass(adapter.context, MapActivity.class));
				adapter.handler.sendEmptyMessage(StationAdapter.HANDLER_SEEMAP_FINISH);
			}
		}
		else
			adapter.handler.sendEmptyMessage(StationAdapter.HANDLER_SEEMAP_ERROR);
	}
}
