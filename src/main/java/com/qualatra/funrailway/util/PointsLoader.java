/*
 * Works out the user's point total on a background thread and stores it in
 * GlobalCache.g_pointTotal, taking the larger of the locally saved total and the total the server
 * reports. The server is asked only when both an account name and a password are saved and the
 * network is available; a successful reply can also set GlobalCache.g_userRank.
 */
package com.qualatra.funrailway.util;

import android.content.Context;

import com.qualatra.funrailway.http.SyncHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class PointsLoader extends Thread {

    private final Context context;

    PointsLoader(Context ctx) {
        this.context = ctx;
    }

    public final void run() {

        SharedPreferencesHelper spHelper=new SharedPreferencesHelper(context,GlobalCache.CONFIG_FILE_NAME);
        // -1 marks a total that was not read, so it loses against any real value; if neither side
        // is read, g_pointTotal ends up as -1.
        long localTotal=-1,serverTotal=-1;
        if(spHelper.getValue(GlobalCache.CONFIG_ITEM_USERPOINT)!=null && !"".equals(spHelper.getValue(GlobalCache.CONFIG_ITEM_USERPOINT))){
            localTotal=Long.parseLong(spHelper.getValue(GlobalCache.CONFIG_ITEM_USERPOINT));
        }
        if(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME)!=null && !"".equals(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME))
                && spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD)!=null && !"".equals(spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD))){

            try {
                if(GlobalMethod.isNetworkAvailable(context)){
                    Map params = new HashMap();
                    params.put("name", spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
                    params.put("password",spHelper.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD));
                    byte[] bytes = SyncHttp.getRequest(GlobalCache.g_serverAddress_getPoint, params);
                    if(bytes!=null){
                        String content=new String(bytes,GlobalCache.g_defaultCharset);
                        JSONObject json=new JSONObject(content);
                        // The reply must be JSON whose state equals success, ignoring case;
                        // getString throws when a key is missing, and the catch keeps whatever was
                        // read before that point.
                        if(json.getString("state")!=null && json.getString("state").equalsIgnoreCase("success")){
                            String strpoint=json.getString("points");
                            if(strpoint!=null && !"".equalsIgnoreCase(strpoint.trim()))
                                serverTotal=Long.parseLong(strpoint.trim());
                            if(json.getString("rank")!=null && !"".equalsIgnoreCase(json.getString("rank").trim()))
                                GlobalCache.g_userRank=json.getString("rank").trim();

                        }
                    }
                }
            } catch (Exception ex) {
                ;
            }
        }

        // Example: local 120 and server 95 gives 120; local -1 and server 95 gives 95; on a tie
        // the server value is taken, which is the same number.
        if(localTotal>serverTotal){

            GlobalCache.g_pointTotal=localTotal;
        }else {

            GlobalCache.g_pointTotal=serverTotal;
        }
    }
}
