/*
 * Blocking HTTP helpers built on the Apache HttpClient. combineUrl packs a timestamp, the app
 * version, cell info, device and SIM identifiers, phone model, Android version, MAC and selected
 * building, plus any caller entries, into one JSON object. It appends that object as a URL-encoded
 * "param" query value, and getRequest sends its GET to the resulting URL. Both requests use a new
 * client with 5000 ms connect and read timeouts. Each returns the body bytes only for status 200
 * and null for any other status, while I/O errors propagate as IOException.
 */
package com.qualatra.funrailway.http;

import com.qualatra.funrailway.util.GlobalCache;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SyncHttp {
    
    /**
     * The url must already end with "?" or "&", since "param=" is appended directly, e.g. "/api?"
     * becomes "/api?param=%7B...". Caller entries are put after the defaults, so a key such as
     * "version" in queMap replaces the app version.
     */
    public static String combineUrl(String url, Map<String, String> queMap) {
        StringBuffer sbUrl = new StringBuffer(url);
        try {
            JSONObject jsonObject = new JSONObject();
            // Milliseconds since the epoch, taken fresh on each call.
            jsonObject.put("ts", System.currentTimeMillis());            
            
            if (GlobalCache.g_appVerName != null) {
                jsonObject.put("version", GlobalCache.g_appVerName);
            } else {
                jsonObject.put("version", "");
            }
            
            if (GlobalCache.g_cellInfo != null) {
                // Each field falls back to an empty string, so every default key is always present
                // in the JSON.
                jsonObject.put("scell", GlobalCache.g_cellInfo.toJSON());
            } else {
                jsonObject.put("scell", "");
            }
            
            if (GlobalCache.g_deviceID != null) {
                jsonObject.put("device_id", GlobalCache.g_deviceID);
            } else {
                jsonObject.put("device_id", "");
            }
            if (GlobalCache.g_simSerialNumber != null) {
                jsonObject.put("sim", GlobalCache.g_simSerialNumber);
            } else {
                jsonObject.put("sim", "");                
            }
            if (GlobalCache.g_phoneModel != null) {
                jsonObject.put("phone_model", GlobalCache.g_phoneModel);
            } else {
                jsonObject.put("phone_model", "");
            }
            if (GlobalCache.g_androidVersion != null) {
                jsonObject.put("android_version", GlobalCache.g_androidVersion);
            } else {
                jsonObject.put("android_version", "");
            }
            if (GlobalCache.g_subscriberId != null) {
                jsonObject.put("subscriberId", GlobalCache.g_subscriberId);
            } else {
                jsonObject.put("subscriberId", "");
            }
            if (GlobalCache.g_mac != null) {
                jsonObject.put("mac", GlobalCache.g_mac);
            } else {
                jsonObject.put("mac", "");
            }
            if (GlobalCache.g_selectedBuildingID != null) {
                jsonObject.put("building_id", GlobalCache.g_selectedBuildingID);
                // building_name is always sent empty.
                jsonObject.put("building_name", "");
            }
            else {
                jsonObject.put("building_id", "");
                jsonObject.put("building_name", "");
            }
            
            
            if (queMap != null) {
                for (String key : queMap.keySet()) {
                    jsonObject.put(key, queMap.get(key));
                }
            }
            
            // UTF-8 encoding escapes the JSON's braces, quotes and commas so the whole object
            // survives as one query value.
            sbUrl.append("param=").append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            
            return sbUrl.toString();
        } catch (Throwable e) {
            // 不包装，原样抛出受检异常
            throw SyncHttp.<RuntimeException>sneakyThrow(e);
        }
    }
    
    /**
     * Opens a new client for each call; a non-200 status returns null, so callers must check for
     * it.
     */
    public static byte[] getRequest(String url, Map<String, String> queMap) throws IOException {
        BasicHttpParams httpParams = new BasicHttpParams();
        
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        
        /* 请求超时 */
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        // The GET always carries the param JSON, and any failure while building it escapes
        // unchecked through combineUrl.
        HttpGet httpGet = new HttpGet(SyncHttp.combineUrl(url, queMap));
        
        HttpResponse httpResponse = httpClient.execute(httpGet);
        
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return EntityUtils.toByteArray(httpResponse.getEntity());
        }
        
        return null;
    }
    
    public static byte[] postRequest(String url, byte[] sendData) throws IOException {
        byte[] resData = null;
        
        BasicHttpParams httpParams = new BasicHttpParams();
        
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        
        /* 请求超时 */
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        
        // A body is attached only when there are bytes to send; with null or an empty array the
        // POST goes out with no entity.
        if (sendData != null && sendData.length > 0) {
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(sendData);
            httpPost.setEntity(byteArrayEntity);
        }
        
        HttpResponse httpResponse = httpClient.execute(httpPost);
                
        // resData stays null unless the status is 200.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            resData = EntityUtils.toByteArray(httpResponse.getEntity());
        }
        
        return resData;
    }
    
    /**
     * Throws any Throwable with a cast to T, which erasure never checks at run time. A checked
     * JSONException or UnsupportedEncodingException therefore leaves combineUrl as itself, without
     * combineUrl declaring it. The RuntimeException return type lets callers write "throw", so the
     * compiler sees that the catch block ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
