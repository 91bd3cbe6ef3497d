/*
 * Downloads one building's logo on a background thread and writes the response bytes to a file
 * named after the building id inside the directory given by GlobalMethod.getBuildingLogoPath. The
 * caller builds it with the id and a Context and starts it; a null or empty response writes
 * nothing, and any exception is swallowed.
 */
package com.qualatra.funrailway.util;

import android.content.Context;

import com.qualatra.funrailway.http.SyncHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

final class BuildingLogoDownloader extends Thread {
	private final String buildingId;
	private final Context context;

	BuildingLogoDownloader(String id, Context ctx) {
		this.buildingId = id;
		this.context = ctx;
	}

    public final void run() {
		try {
            Map params = new HashMap();
            params.put("building_id", this.buildingId);

            //download the building logo.
            byte[] bytes = SyncHttp.getRequest(GlobalCache.g_serverAddress_downloadBuildingLogo, params);
            
            //save it into file.
            if (bytes != null && bytes.length > 0) {
            	StringBuilder savepath = new StringBuilder();
            	savepath.append(GlobalMethod.getBuildingLogoPath(this.context));
            	savepath.append(File.separator);
            	savepath.append(this.buildingId);
            	
            	// Opening the stream replaces any earlier logo file for this id, and the finally
            	// block closes it even when write throws.
            	FileOutputStream fos = new FileOutputStream(savepath.toString());
            	try {
                    fos.write(bytes, 0, bytes.length);
                    fos.flush();
            	} finally {
                    fos.close();
            	}
            }

		} catch (Exception ex) {
            ;
		}

	}
}
