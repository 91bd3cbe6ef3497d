/*
 * When an account name and password are saved, stores GlobalCache.g_pointTotal in the local
 * preferences, copies it to g_pointLast, and then sends it to the server with the account
 * credentials if the network is available. The server reply is ignored.
 */
package com.qualatra.funrailway.util;

import android.content.Context;

import com.qualatra.funrailway.http.SyncHttp;

import java.util.HashMap;
import java.util.Map;

final class PointsUploader extends Thread {
    private final Context context;

	PointsUploader(Context ctx) {
		this.context = ctx;
	}

    public final void run() {

        SharedPreferencesHelper spHelper=new SharedPreferencesHelper(context,GlobalCache.CONFIG_FILE_NAME);

        if(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME)!=null && !"".equals(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))
                && spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD)!=null && !"".equals(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD))){
            // The local save and the g_pointLast update come before the network check, so the
            // total is kept even offline; with no saved account nothing is stored at all.
            spHelper.putValue(GlobalCache.CONFIG_ITEM_USERPOINT,GlobalCache.g_pointTotal+"");
            GlobalCache.g_pointLast=GlobalCache.g_pointTotal;
            try {
                if(GlobalMethod.isNetworkAvailable(context)){
                    Map params = new HashMap();
                    params.put("name", spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
                    params.put("password",spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD));
                    params.put("points",GlobalCache.g_pointTotal+"");
                    SyncHttp.getRequest(GlobalCache.g_serverAddress_setPoint, params);
                }
            } catch (Exception ex) {
                ;
            }
        }
	}
}
