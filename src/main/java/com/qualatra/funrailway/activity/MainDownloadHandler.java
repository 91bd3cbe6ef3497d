/*
 * Applies StationAdapter events to the main screen. The four download codes share one path:
 * msg.obj carries a MsgData whose strMapID picks a progress bar from the adapter's mProgressBars.
 * Prepare shows and resets the bar and work advances it. OK and error hide the bar, update the
 * adapter's per-map flags and the global config entry, and show a toast. The seemap codes manage
 * the activity's single progressDialog and show prompts. After every message the adapter redraws
 * so the changed flag maps take effect.
 */
package com.qualatra.funrailway.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.vo.ConfigInfo;
import com.qualatra.funrailway.widget.StationAdapter;

final class MainDownloadHandler extends Handler {
	private MainActivity activity;

	MainDownloadHandler(MainActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case StationAdapter.HANDLER_DOWNLOAD_PREPARE: //下载线程开始时，显示相应车站的进度条，并设置进度条的进度为0
			case StationAdapter.HANDLER_DOWNLOAD_WORK: //下载过程中更新相应车站的进度条
			case StationAdapter.HANDLER_DOWNLOAD_OK: //下载结束后，改变按钮显示状态
			case StationAdapter.HANDLER_DOWNLOAD_ERROR: //下载失败后的处理
				StationAdapter.MsgData msgData = (StationAdapter.MsgData) msg.obj;
				// A message without MsgData or a map id skips all bar and config updates, but OK
				// and error still show their toast below.
				if (msgData != null && msgData.strMapID != null) {
					// An id with no registered bar, or a null one, is skipped the same way, so
					// views and config stay unchanged for it.
					if(activity.stationAdapter.mProgressBars.containsKey(msgData.strMapID) 
							&& activity.stationAdapter.mProgressBars.get(msgData.strMapID) != null) {
						if (msg.what == StationAdapter.HANDLER_DOWNLOAD_PREPARE) {
							activity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.VISIBLE);
							// The bar's max comes from the prepare message's fullSize, and later
							// work messages are measured against it.
							activity.stationAdapter.mProgressBars.get(msgData.strMapID).setMax(msgData.fullSize);
							activity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(0);
						} else if (msg.what == StationAdapter.HANDLER_DOWNLOAD_WORK) {			
							int max = activity.stationAdapter.mProgressBars.get(msgData.strMapID).getMax();
							// Progress is clamped to max. For example, with a max of 500 and a
							// downloadSize of 620, the bar is set to 500.
							if(msgData.downloadSize <= max) {
								activity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(msgData.downloadSize);
							} else {
								activity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(max);
							}							
						} else if (msg.what == StationAdapter.HANDLER_DOWNLOAD_OK) {
							activity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.GONE);
							// After success the bar, the download button and the update flag are
							// all turned off for this map.
							activity.stationAdapter.showProgressBar.put(msgData.strMapID, false);
							activity.stationAdapter.showDownloadBtn.put(msgData.strMapID, false);
							activity.stationAdapter.updateFlag.put(msgData.strMapID, false);
							
							// version stays null when the building list has no entry for this map;
							// the config then keeps its old version.
							String version = null;
							if(GlobalCache.g_mBuildingInfo != null
									&& GlobalCache.g_mBuildingInfo.containsKey(msgData.strMapID)) {
								BuildingInfoItemVO buildingInfoItemVO = GlobalCache.g_mBuildingInfo.get(msgData.strMapID);
								version = buildingInfoItemVO.version;
							}
							
							if(GlobalCache.g_configInfo != null
									&& GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
								//更新配置信息中的数据
								GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
								// An empty version string is treated like null and leaves the
								// stored version alone.
								if(version != null && !"".equals(version)) {
									GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strVersion = version;
								}
								// This only marks the config as changed through
								// g_flag_saveconfigInfo; this handler does not write it out.
								GlobalCache.g_flag_saveconfigInfo = true;
							}
						} else if (msg.what == StationAdapter.HANDLER_DOWNLOAD_ERROR) {
							activity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.GONE);
							activity.stationAdapter.showProgressBar.put(msgData.strMapID, false);
							// After a failure the download button is shown again for this map.
							activity.stationAdapter.showDownloadBtn.put(msgData.strMapID, true);
							// When updateFlag is true for this map, the config entry keeps the
							// flag YES. A missing or false updateFlag sets it to NO.
							if(activity.stationAdapter.updateFlag.containsKey(msgData.strMapID) && activity.stationAdapter.updateFlag.get(msgData.strMapID)) {
								if(GlobalCache.g_configInfo != null
										&& GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
									//更新配置信息中的数据
									GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
								}
							} else {
								if(GlobalCache.g_configInfo != null
										&& GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
									GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
								}
							}
						}
					}
				}
				
				if(msg.what == StationAdapter.HANDLER_DOWNLOAD_OK) {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.toast_msg_download_success),
							Toast.LENGTH_SHORT).show();
				} else if(msg.what == StationAdapter.HANDLER_DOWNLOAD_ERROR) {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.toast_msg_download_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case StationAdapter.HANDLER_SEEMAP_START: //显示处理中对话框
				// Any dialog still showing is dismissed and dropped first, so the activity holds
				// at most one progressDialog.
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				
				activity.progressDialog = ProgressDialog.show(activity,
						"",
						activity.getResources().getString(R.string.pd_processing),
						true);
				activity.progressDialog.show();
				break;
			case StationAdapter.HANDLER_SEEMAP_FINISH: //关闭处理中对话框
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				break;
			// Closes the progress dialog, then asks the user to download data; the OK button's
			// listener is given this handler.
			case StationAdapter.HANDLER_SEEMAP_ERROR:
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				
				AlertDialog.Builder promptBuilder = new AlertDialog.Builder(
						activity);
				promptBuilder.setTitle(R.string.dlg_tip);
				promptBuilder
						.setMessage(R.string.dlg_msg_please_download_data);
				promptBuilder.setPositiveButton(R.string.str_ok,
						new DownloadPromptOkListener(this));
				
				promptBuilder.create().show();
				break;
			// Same dismissal, then a data-error prompt whose OK button goes to
			// DownloadErrorOkListener with this handler.
			case StationAdapter.HANDLER_SEEMAP_DATA_ERROR:
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}

				AlertDialog.Builder errorBuilder = new AlertDialog.Builder(activity);
				errorBuilder.setTitle(R.string.dlg_tip);
				errorBuilder.setMessage(R.string.dlg_msg_download_data_error);
				errorBuilder.setPositiveButton(
						R.string.str_ok,
						new DownloadErrorOkListener(this));
				
				errorBuilder.create().show();
				break;
		}
		
		// Runs after every message, including codes that match no case, so the list redraws from
		// the updated flag maps.
		activity.stationAdapter.notifyDataSetChanged();
	}
}
