/*
 * Startup sequence run on a worker thread. Its steps run strictly one after another: basic info,
 * points, temp map cleanup, config, building list version check and load, logos, and a scan of
 * downloaded files. With no building info the app is cleared; otherwise the building count is
 * cached and the main screen opens. The splash screen finishes in both cases.
 */
package com.qualatra.funrailway.activity;

import android.app.Application;
import android.content.Intent;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class SplashInitThread extends Thread {
	private SplashActivity activity;
	private final Application application;

	SplashInitThread(SplashActivity activity, Application application) {
		this.activity = activity;
		this.application = application;
	}

	public final void run() {
		// 初始化全局变量
		GlobalMethod.getBasicInfo(application);
		
		// 初始化积分
		GlobalMethod.getPoint(application);
		// The open-app points are added after the stored point value has been loaded.
		GlobalMethod.addPoint(GlobalCache.POINT_OPENAPP);
		
		// 删除已经下载到临时压缩包地图
		GlobalMethod.clearTempMapDataDirPath(application);

		GlobalMethod.readConfigFile(application);

		// 获取建筑物列表版本号
		GlobalMethod.getBuildingListVer(application);

		// 检查建筑物列表是否需要更新
		GlobalMethod.checkBuildingListData(application);

		// 初始化建筑物列表
		GlobalMethod.initBuildingList(application);

		// 检查建筑物logo
		GlobalMethod.checkBuildingLogo(application);

		// 更新建筑物logo
		GlobalMethod.updateBuildingLogo(application);
		
		// 扫描已下载的建筑物文件
		GlobalMethod.scanDownloadedFiles(application);

		// A null building map and an empty one both lead to clearApp and no main screen.
		if (GlobalCache.g_mBuildingInfo == null
				|| GlobalCache.g_mBuildingInfo.isEmpty()) {
			GlobalMethod.clearApp(application);
		} else {
			GlobalCache.g_iBuildingCount = GlobalCache.g_mBuildingInfo.size();			
			
			try {
				// Short pause before switching screens; an interrupt is ignored and the switch
				// still happens.
				Thread.sleep(100L);
			} catch (InterruptedException e) {}
			
			// 跳转到主界面
			Intent intent = new Intent();			
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
		}

		activity.finish();
	}
}
