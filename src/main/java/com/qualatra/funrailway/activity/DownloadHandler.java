/*
 * Turns messages from the station list's download and map-opening work into UI updates on the map
 * activity. Download messages carry a MsgData keyed by map ID. They drive that map's progress bar
 * and the adapter's per-map flags, and on success or failure they update the shared download
 * config in GlobalCache and show a toast. The map-opening messages manage the activity's single
 * progress dialog, then either finish the activity or show a prompt dialog. Every message,
 * including unknown ones, ends by asking the adapter to redraw its rows.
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
import com.qualatra.funrailway.vo.ConfigInfo;
import com.qualatra.funrailway.widget.StationAdapter;
import com.qualatra.funrailway.widget.StationAdapter.MsgData;

final class DownloadHandler extends Handler {
    
    /**
     * Activity whose adapter maps, progress dialog and resources every case reads or changes; set
     * once by the constructor.
     */
    private MapActivity mapActivity;
    
    DownloadHandler(MapActivity mapActivity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, and
        // the view, toast and dialog calls below rely on that being the main thread.
        super();
        this.mapActivity = mapActivity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // msg.what picks the case; the download cases expect msg.obj to be a MsgData.
        switch (msg.what) {
            case StationAdapter.HANDLER_DOWNLOAD_PREPARE: {
                MsgData msgData = (MsgData) msg.obj;
                
                // A message without MsgData or map ID changes no bar and no flag.
                if (msgData != null && msgData.strMapID != null) {
                    // A bar is updated only if the adapter holds a non-null one for this map ID;
                    // otherwise the message leaves every bar as it was.
                    if (mapActivity.stationAdapter.mProgressBars.containsKey(msgData.strMapID) && mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID) != null) {
                        mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.VISIBLE);
                        // fullSize becomes the bar's maximum, and later progress messages are
                        // clamped against it, so PREPARE has to arrive before WORK.
                        mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setMax(msgData.fullSize);
                        mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(0);
                    }
                }
                break;
            }
            
            case StationAdapter.HANDLER_DOWNLOAD_WORK: {
                MsgData msgData = (MsgData) msg.obj;
                
                if (msgData != null && msgData.strMapID != null) {
                    if (mapActivity.stationAdapter.mProgressBars.containsKey(msgData.strMapID) && mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID) != null) {
                        int maxSize = mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).getMax();
                        
                        // Progress is capped at the bar's maximum, e.g. max 1000 and downloadSize
                        // 1200 sets progress to 1000.
                        if (msgData.downloadSize <= maxSize) {
                            mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(msgData.downloadSize);
                        } else {
                            mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setProgress(maxSize);
                        }
                    }
                }
                break;
            }
            
            case StationAdapter.HANDLER_DOWNLOAD_OK: {
                MsgData msgData = (MsgData) msg.obj;
                
                if (msgData != null && msgData.strMapID != null) {
                    if (mapActivity.stationAdapter.mProgressBars.containsKey(msgData.strMapID) && mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID) != null) {
                        // Hides the bar and clears this map's display flags: no bar, no download
                        // button and no pending update.
                        mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.GONE);
                        mapActivity.stationAdapter.showProgressBar.put(msgData.strMapID, false);
                        mapActivity.stationAdapter.showDownloadBtn.put(msgData.strMapID, false);
                        mapActivity.stationAdapter.updateFlag.put(msgData.strMapID, false);
                        
                        // The config is marked downloaded only when a bar was found above and the
                        // config already lists this map.
                        if (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
                            GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
                            
                            String strVersion = null;
                            
                            // The version comes from the cached building info when present.
                            if (GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(msgData.strMapID)) {
                                strVersion = GlobalCache.g_mBuildingInfo.get(msgData.strMapID).version;
                            }
                            
                            // A null or empty version leaves the config's previous version in
                            // place.
                            if (strVersion != null && !"".equals(strVersion)) {
                                GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strVersion = strVersion;
                            }
                            
                            //保存配置文件
                            GlobalCache.g_flag_saveconfigInfo = true;
                        }
                    }
                }
                
                // The success toast is shown even when the message held no usable MsgData.
                String sSuc = mapActivity.getResources().getString(R.string.toast_msg_download_success);
                Toast t = Toast.makeText(mapActivity, sSuc, Toast.LENGTH_SHORT);
                t.show();
                break;
            }
            
            case StationAdapter.HANDLER_DOWNLOAD_ERROR: {
                MsgData msgData = (MsgData) msg.obj;
                
                if (msgData != null && msgData.strMapID != null) {
                    if (mapActivity.stationAdapter.mProgressBars.containsKey(msgData.strMapID) && mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID) != null) {
                        mapActivity.stationAdapter.mProgressBars.get(msgData.strMapID).setVisibility(View.GONE);
                        mapActivity.stationAdapter.showProgressBar.put(msgData.strMapID, false);
                        // The download button is shown again so the map can be fetched once more.
                        mapActivity.stationAdapter.showDownloadBtn.put(msgData.strMapID, true);
                        
                        // If the map was flagged for update, a failed download leaves its config
                        // flag at YES; otherwise a failed first download sets it to NO.
                        if (mapActivity.stationAdapter.updateFlag.containsKey(msgData.strMapID) && mapActivity.stationAdapter.updateFlag.get(msgData.strMapID)) {
                            if (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
                                GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
                            }
                        } else {
                            if (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(msgData.strMapID)) {
                                GlobalCache.g_configInfo.mapBuildingDataInfo.get(msgData.strMapID).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
                            }
                        }
                    }
                }
                
                String sSuc = mapActivity.getResources().getString(R.string.toast_msg_download_failed);
                Toast t = Toast.makeText(mapActivity, sSuc, Toast.LENGTH_SHORT);
                t.show();
                break;
            }
            
            // Any dialog still showing is dismissed first, so the field refers to only one
            // processing dialog at a time.
            case StationAdapter.HANDLER_SEEMAP_START:
                if (mapActivity.progressDialog != null && mapActivity.progressDialog.isShowing()) {
                    mapActivity.progressDialog.dismiss();
                    mapActivity.progressDialog = null;
                }
                // Indeterminate dialog with an empty title, kept until a finish or error message
                // dismisses it.
                mapActivity.progressDialog = ProgressDialog.show(mapActivity, "", mapActivity.getResources().getString(R.string.pd_processing), true);
                break;
            
            case StationAdapter.HANDLER_SEEMAP_FINISH:
                if (mapActivity.progressDialog != null && mapActivity.progressDialog.isShowing()) {
                    mapActivity.progressDialog.dismiss();
                    mapActivity.progressDialog = null;
                }
                // On success the map activity closes itself after dropping its dialog.
                mapActivity.finish();
                break;
            
            // Map data could not be opened: the dialog is dropped and the user is asked to
            // download the data.
            case StationAdapter.HANDLER_SEEMAP_ERROR: {
                if (mapActivity.progressDialog != null && mapActivity.progressDialog.isShowing()) {
                    mapActivity.progressDialog.dismiss();
                    mapActivity.progressDialog = null;
                }
                
                AlertDialog.Builder builder = new AlertDialog.Builder(mapActivity);
                builder.setTitle(R.string.dlg_tip);
                builder.setMessage(R.string.dlg_msg_please_download_data);
                
                // The OK listener gets this handler; what it does on click lies in that listener.
                builder.setPositiveButton(R.string.str_ok, new DownloadPromptListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }
            
            // Same flow as the error above, but with a data-error message and its own OK listener.
            case StationAdapter.HANDLER_SEEMAP_DATA_ERROR: {
                if (mapActivity.progressDialog != null && mapActivity.progressDialog.isShowing()) {
                    mapActivity.progressDialog.dismiss();
                    mapActivity.progressDialog = null;
                }
                
                AlertDialog.Builder builder = new AlertDialog.Builder(mapActivity);
                builder.setTitle(R.string.dlg_tip);
                builder.setMessage(R.string.dlg_msg_download_data_error);
                
                builder.setPositiveButton(R.string.str_ok, new DownloadErrorListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }
            
            default:
                break;
        }
        
        // Runs after every message, including unknown ones and the one that finishes the activity,
        // so the rows are redrawn after each flag change.
        mapActivity.stationAdapter.notifyDataSetChanged();
    }
}
