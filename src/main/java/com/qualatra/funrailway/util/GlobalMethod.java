/*
 * Static helpers that run the app's local data and device chores through the shared state in
 * GlobalCache. The building list is kept as BLData.dat in the Config folder: it is seeded from the
 * bundled asset, replaced from the server when the server reports a different version, and parsed
 * into the building list and map. The config is kept as AppConfig.dat. readConfigFile must run
 * first, since it replaces GlobalCache.g_configInfo, which the list, download-scan and map-check
 * methods then read and update. Logos, downloaded map packages and extracted map folders live in
 * separate folders, and the remaining helpers gather device identifiers, check connectivity and
 * validate input.
 */
package com.qualatra.funrailway.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.vo.ConfigInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalMethod {
	/**
	 * Pattern with one decimal digit, used by formatFileSize for the megabyte case.
	 */
	public static final DecimalFormat decimalFormat=new DecimalFormat("0.0");
	
	/**
	 * Adds to the cached point total only when it is already positive, so a total of zero or less
	 * stays as it is.
	 */
	public static void addPoint(int in_point) {
		if (GlobalCache.g_pointTotal<=0) {
			return;
		}
		GlobalCache.g_pointTotal=GlobalCache.g_pointTotal+in_point;
	}

	/**
	 * Runs only when both the stored and the latest map-data versions are known and differ.
	 * getBuildingListVer has to run first, because it sets the latest version.
	 */
	public static void checkBuildingListData(Context context) {
		if (GlobalCache.g_configInfo.strMapDataVer==null
				||GlobalCache.g_latestMapDataVer==null
				||GlobalCache.g_configInfo.strMapDataVer.equals(GlobalCache.g_latestMapDataVer)) {
			return;
		}
		if (isNetworkAvailable(context)) {
			String strFilePath=new StringBuilder(getConfigPath(context)).append("/BLData.dat").toString();
			File fileBuildingList=new File(strFilePath);
			// The old file is removed before the request. If the download then fails, no file is
			// left, and the next initBuildingList restores the bundled asset copy.
			if (fileBuildingList.exists()) {
				fileBuildingList.delete();
			}
			try {
				byte[]data=SyncHttp.getRequest(GlobalCache.g_serverAddress_buildingList, null);
				if (data!=null&&data.length>0) {
					// The response bytes are stored unchanged, as Base64 text inside a single zip
					// entry. initBuildingList reverses this and expects those bytes to be
					// gzip-compressed JSON.
					String strData=Base64.encode(data);
					FileOutputStream fileOutStream=new FileOutputStream(new File(strFilePath));
					ZipOutputStream zipOutStream=new ZipOutputStream(fileOutStream);
					zipOutStream.putNextEntry(new ZipEntry("dlbldl"));
					zipOutStream.write(strData.getBytes("UTF-8"));
					zipOutStream.flush();
					zipOutStream.close();
					fileOutStream.close();
					// The stored version is advanced only after a successful write, and the save
					// flag makes clearApp persist it.
					GlobalCache.g_configInfo.strMapDataVer=GlobalCache.g_latestMapDataVer;
					GlobalCache.g_flag_saveconfigInfo=true;
				}
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the set of logo file names. When the logo folder is empty, it first unpacks the
	 * bundled BuildingLogo.zip into that folder and then lists it again.
	 */
	public static void checkBuildingLogo(Context context) {
		String destPath=getBuildingLogoPath(context);
		GlobalCache.g_setLogos=getAllFileName_set(destPath);
		boolean flagIsEmpty=GlobalCache.g_setLogos.isEmpty();
		if (flagIsEmpty) {
			try {
				InputStream srcIS = context.getAssets().open("BuildingLogo.zip");// get assets/BuildingLogo.zip; InputStream
				ZipInputStream zipIS=new ZipInputStream(srcIS);
				ByteArrayOutputStream byteOutStream=null;
				byte[]fileData=null;
			    int count=0;
			    byte data[] = new byte[1024];
			    ZipEntry zipEntry=null;
			    // Each entry is read fully into memory before it is written. Directory entries
			    // only create folders, and file entries create any missing parent first.
			    while ((zipEntry=zipIS.getNextEntry())!=null ) {
			    	byteOutStream=new ByteArrayOutputStream();
			    	while ((count=zipIS.read(data))!=-1) {
						byteOutStream.write(data, 0, count);
			    	}
			    	fileData=byteOutStream.toByteArray();
			    	String name=zipEntry.getName();
			    	if (zipEntry.isDirectory()) {
			    		File fileFolder=new File(new StringBuilder(destPath).append(File.separator).append(name).toString());
			    		fileFolder.mkdirs();
			    	}else {
						File file=new File(new StringBuilder(destPath).append(File.separator).append(name).toString());
						File folder=file.getParentFile();
						if (!folder.exists()) {
							folder.mkdirs();
						}
						FileOutputStream fileOutStream=new FileOutputStream(file);
						fileOutStream.write(fileData);
						fileOutStream.flush();
						fileOutStream.close();
					}
			    	byteOutStream.close();
			    }
				zipIS.close();
				if (srcIS!=null) {
					srcIS.close();
				}
			} catch (Exception e) {
			}
		}
		// Re-lists the folder only when the first listing was empty, which picks up the files just
		// extracted. If extraction failed, the set stays empty.
		if (GlobalCache.g_setLogos.isEmpty()) {
			GlobalCache.g_setLogos=getAllFileName_set(destPath);
		}
	}

	/**
	 * Returns true when both the configured and the listed versions are present and differ,
	 * without hashing. Otherwise it returns true only if the file exists, the building is listed,
	 * a reference MD5 is known, and the hash of the whole file matches it. Any read failure gives
	 * false.
	 */
	public static boolean checkMapFile_md5(String destFile, String building_id) {
		boolean flag=false;
		File mapDataFile=new File(destFile);
		if (mapDataFile.exists()) {
			// Expects the building to have a config entry, which initBuildingList or
			// readConfigFile creates.
			String strVersion=GlobalCache.g_configInfo.mapBuildingDataInfo.get(building_id).strVersion;
			if (GlobalCache.g_mBuildingInfo==null||!GlobalCache.g_mBuildingInfo.containsKey(building_id)) {
				return flag;
			}else {
				String version=GlobalCache.g_mBuildingInfo.get(building_id).version;
				if (version!=null&&strVersion!=null) {
					if(strVersion.equals(version)){
					}else {
						return true;
					}
				}
			}
			String md5=GlobalCache.g_mBuildingInfo.get(building_id).md5;
			if (md5==null) {
				return flag;
			}
			try {
				FileInputStream fis = new FileInputStream(mapDataFile);
				// The whole file is read into one array sized by its length.
				byte[] data=new byte[(int)mapDataFile.length()];
				fis.read(data);
				fis.close();
				String strMd5=MD5.encode(data);
				if (strMd5==null || !strMd5.equals(md5)) {
					return flag;
				}
			} catch (Exception e1) {
				return flag;
			}
			flag=true;
		}
		return flag;
	}

	/**
	 * Saves the config only if something marked it dirty, then wipes the extracted map folder.
	 */
	public static void clearApp(Context context) {
		if (GlobalCache.g_flag_saveconfigInfo) {
			writeConfigFile(context);
		}
		clearTempMapDataDirPath(context);
	}

	public static void clearTempMapDataDirPath(Context context) {
		delAllFile(getTempMapDataPath(context));
	}

	/**
	 * Deletes files, recurses into subfolders, then deletes the folder itself. For a plain file,
	 * listFiles gives null and only the file is deleted.
	 */
	public static void delAllFile(String filePath) {
		File file = new File(filePath);
		File[]fileList=file.listFiles();
		if (fileList!=null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {
					fileList[i].delete();
				}
				if (fileList[i].isDirectory()) {
					delAllFile(fileList[i].getPath());
				}
			}
		}
		file.delete();
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(double fileSize) {
		// Values above 1048576 print in MB with one decimal, values above 1024 print whole KB, and
		// the rest print whole bytes. For example, 2097152 gives "2.0MB", 1536 gives "1KB",
		// exactly 1048576 gives "1024KB", and exactly 1024 gives "1024B".
		return fileSize>1048576?new StringBuilder(decimalFormat.format(fileSize/1048576)).append("MB").toString(): fileSize>1024?new StringBuilder(String.valueOf((int)(fileSize/1024))).append("KB").toString(): new StringBuilder(String.valueOf((int)fileSize)).append("B").toString();
	}
	
	/**
	 * Returns the root folder followed by every nested folder in depth-first pre-order. A path
	 * that is not a directory yields an empty list.
	 */
	public static List getAllDirPaths(String folderPath) {
		List lsPath=new LinkedList();
		File fileOri=new File(folderPath);
		if (fileOri.isDirectory()) {
			lsPath.add(fileOri.getPath());
		if (fileOri.isDirectory()) {
			File[]fileList=fileOri.listFiles();
			for (File file : fileList) {
				List lstemp=getAllDirPaths(file.getPath());
				if (!lstemp.isEmpty()) {
					lsPath.addAll(lstemp);
				}
			}
		}
			return lsPath;
		}else {
			return lsPath;
		}
	}
	
	/**
	 * Collects the bare names of all files below the folder, recursively. A path that is not a
	 * directory, existing or not, yields a list holding just its own name.
	 */
	public static List getAllFileName(String folderPath) {
		List lsfileNames=new LinkedList();
		File fileOri=new File(folderPath);
		if (fileOri.isDirectory()) {
			File[]fileList=fileOri.listFiles();
			for (File file : fileList) {
				List lstemp=getAllFileName(file.getPath());
				if (!lstemp.isEmpty()) {
					lsfileNames.addAll(lstemp);
				}
			}
			return lsfileNames;
		}else {
			lsfileNames.add(fileOri.getName());
			return lsfileNames;
		}
	}
	
	/**
	 * Same walk as getAllFileName, but into a set, so equal names in different subfolders collapse
	 * into one.
	 */
	public static Set getAllFileName_set(String folderPath) {
		Set lsfileNames=new HashSet();
		File fileOri=new File(folderPath);
		if (fileOri.isDirectory()) {
			File[]fileList=fileOri.listFiles();
			for (File file : fileList) {
				Set lstemp=getAllFileName_set(file.getPath());
				if (!lstemp.isEmpty()) {
					lsfileNames.addAll(lstemp);
				}
			}
			return lsfileNames;
		}else {
			lsfileNames.add(fileOri.getName());
			return lsfileNames;
		}
	}

	public static String getAndroidVersion() {
		// Combines the API level and the release string with a pipe between them.
		return new StringBuilder(String.valueOf(android.os.Build.VERSION.SDK_INT)).append("|").append(android.os.Build.VERSION.RELEASE).toString();
	}

	/**
	 * Fills the GlobalCache device fields that getBasicInfo_Json later serialises, so this call
	 * has to come first.
	 */
	public static void getBasicInfo(Context context) {
		GlobalCache.g_appVerName=GlobalMethod.getVerName(context);
		GlobalCache.g_cellInfo=getCellInfo(context);
		GlobalCache.g_deviceID=getDeviceID(context);
		GlobalCache.g_simSerialNumber=getSim(context);
		GlobalCache.g_phoneModel=getPhoneModel();
		GlobalCache.g_androidVersion=getAndroidVersion();
		GlobalCache.g_subscriberId=getSubscriberId(context);
		GlobalCache.g_mac=getMac(context);
	}

	/**
	 * Every key is always present, and a missing value is written as an empty string. If any put
	 * throws, the object is returned as far as it was filled.
	 */
	public static JSONObject getBasicInfo_Json() {
		JSONObject json=new JSONObject();
		try {
			if (GlobalCache.g_appVerName!=null) {
				json.put("version", GlobalCache.g_appVerName);
			}else {
				json.put("version", "");
			}
			if (GlobalCache.g_cellInfo!=null) {
				json.put("scell", GlobalCache.g_cellInfo.toJSON());
			}else {
				json.put("scell", "");
			}
			if (GlobalCache.g_deviceID!=null) {
				json.put("device_id", GlobalCache.g_deviceID);
			}else {
				json.put("device_id", "");
			}
			if (GlobalCache.g_simSerialNumber!=null) {
				json.put("sim", GlobalCache.g_simSerialNumber);
			}else {
				json.put("sim", "");
			}
			if (GlobalCache.g_phoneModel!=null) {
				json.put("phone_model", GlobalCache.g_phoneModel);
			}else {
				json.put("phone_model", "");
			}
			if (GlobalCache.g_androidVersion!=null) {
				json.put("android_version", GlobalCache.g_androidVersion);
			}else {
				json.put("android_version", "");
			}
			if (GlobalCache.g_subscriberId!=null) {
				json.put("subscriberId", GlobalCache.g_subscriberId);
			}else {
				json.put("subscriberId", "");
			}
			if (GlobalCache.g_mac!=null) {
				json.put("mac", GlobalCache.g_mac);
			}else {
				json.put("mac", "");
			}
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Stores the server's version text as the latest map-data version. With no network, an empty
	 * reply or an error, the previous value is kept.
	 */
	public static void getBuildingListVer(Context context) {
		try {
			if (GlobalMethod.isNetworkAvailable(context)) {
				byte[]data=SyncHttp.getRequest(GlobalCache.g_serverAddress_buildingListVer, null);
				if (data!=null&&data.length>0) {
					GlobalCache.g_latestMapDataVer=new String(data, "UTF-8");
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app cache directory. The folder is
	 * created if missing, so callers can write into it directly.
	 */
	public static String getBuildingLogoPath(Context context) {
		StringBuilder fileName=null;
		if (isSDCardAvailable()) {
			fileName=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
					  .append("FunRailway");
		}else {
			fileName=new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
					  .append("FunRailway");
		}
		fileName.append(File.separator).append("BuildingLogo");
		File destFolder=new File(fileName.toString());
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		return fileName.toString();
	}

	/**
	 * Chooses GSM or CDMA cell fields by the IMSI prefix and returns null for an unknown prefix, a
	 * missing IMSI, a missing location or an operator code of three characters or fewer.
	 */
	public static SCell getCellInfo(Context context) {
		SCell sCell=new SCell();
		TelephonyManager tm=null;
		try{
			tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}catch (Exception e) {
			return null;
		}
		String imsi = tm.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				sCell.NETWORK_TYPE="CHINA MOBILE";
				GsmCellLocation gsmLocation=(GsmCellLocation)tm.getCellLocation();
				if (gsmLocation!= null&&tm.getNetworkOperator().length()>3) {
					String szOperator=tm.getNetworkOperator();//get MNC & MCC.
					// The operator code is split after its third character. For example, "12345"
					// gives an MCC of 123 and an MNC of 45.
					int mcc=Integer.parseInt(szOperator.substring(0, 3));
					int mnc=Integer.parseInt(szOperator.substring(3));
					int CID=gsmLocation.getCid();
					int LAC=gsmLocation.getLac();
					sCell.MCC=mcc;
					sCell.MNC=mnc;
					sCell.LAC=LAC;
					sCell.CID=CID;
				}else {
					return null;
				}
			} else if (imsi.startsWith("46001")) {
				sCell.NETWORK_TYPE="CHINA UNICOM";
				GsmCellLocation gsmLocation=(GsmCellLocation)tm.getCellLocation();
				if (gsmLocation!= null&&tm.getNetworkOperator().length()>3) {
					String szOperator=tm.getNetworkOperator();
					int mcc=Integer.parseInt(szOperator.substring(0, 3));
					int mnc=Integer.parseInt(szOperator.substring(3));
					int CID=gsmLocation.getCid();
					int LAC=gsmLocation.getLac();
					sCell.MCC=mcc;
					sCell.MNC=mnc;
					sCell.LAC=LAC;
					sCell.CID=CID;
				}else {
					return null;
				}
			} else if (imsi.startsWith("46003")) {
				sCell.NETWORK_TYPE="CHINA TELECOM";
				CdmaCellLocation cdmaLocation=(CdmaCellLocation)tm.getCellLocation();
				if (cdmaLocation!= null&&tm.getNetworkOperator().length()>3) {
					String szOperator=tm.getNetworkOperator();
					int mcc=Integer.parseInt(szOperator.substring(0, 3));
					int mnc=Integer.parseInt(szOperator.substring(3));
					// For CDMA, the base-station ID is stored as the cell ID and the network ID as
					// the area code, which keeps the same SCell fields for both network kinds.
					int CID=cdmaLocation.getBaseStationId();
					int LAC=cdmaLocation.getNetworkId();
					sCell.MCC=mcc;
					sCell.MNC=mnc;
					sCell.LAC=LAC;
					sCell.CID=CID;
				}else {
					return null;
				}
			}else {
				return null;
			}
		}else {
			return null;
		}
		return sCell;
	}

	/**
	 * Same storage choice as getBuildingLogoPath, under a Config folder. Both BLData.dat and
	 * AppConfig.dat live here.
	 */
	public static String getConfigPath(Context context) {
		StringBuilder fileName=null;
		if (isSDCardAvailable()) {
			fileName=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
					  .append("FunRailway");
		}else {
			fileName=new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
					  .append("FunRailway");
		}
		fileName.append(File.separator).append("Config");
		File destFolder=new File(fileName.toString());
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		return fileName.toString();
	}

	/**
	 * Returns the first folder, in pre-order, under TempMap/<buildingID> whose path ends with
	 * "mapdata", or null when unzipMapData has not extracted one.
	 */
	public static String getCurrentMapDataPath(Context context, String buildingID) {
		String tempMapDataFolderPath=getTempMapDataPath(context);
		List allFolderPaths=getAllDirPaths(new StringBuilder(tempMapDataFolderPath).append(File.separator).append(buildingID).toString());
		for (Iterator iterator = allFolderPaths.iterator(); iterator.hasNext();) {
			String dirPath = (String) iterator.next();
			if (dirPath.endsWith("mapdata")) {
				return dirPath;
			}
		}
		return null;
	}

	/**
	 * Falls back to the secure Android ID when the telephony manager is missing or reports no
	 * device ID.
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId=null;
		if (telephonyManager!=null) {
			deviceId=telephonyManager.getDeviceId();
		}
		if (deviceId==null) {
			deviceId=android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * Same storage choice as the other path getters, under Download. Map packages are stored here
	 * under the bare building ID as the file name.
	 */
	public static String getDownloadPath(Context context) {
		StringBuilder fileName=null;
		if (isSDCardAvailable()) {
			fileName=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
					  .append("FunRailway");
		}else {
			fileName=new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
					  .append("FunRailway");
		}
		fileName.append(File.separator).append("Download");
		File destFolder=new File(fileName.toString());
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		return fileName.toString();
	}

	public static String getMac(Context context) {
		  WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		  if (wifi != null) {
		    WifiInfo info = wifi.getConnectionInfo();
		    return info.getMacAddress();
		  }else {
			return  null;
		  }
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Starts a PointsLoader thread and returns at once.
	 */
	public static void getPoint(Context context) {
		new PointsLoader(context).start();
	}

	/**
	 * Returns an empty string only when there is no telephony manager. Otherwise it returns
	 * whatever the manager reports.
	 */
	public static String getSim(Context context) {
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager!=null) {
			return telephonyManager.getSimSerialNumber();
		}
		return "";
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager!=null) {
			return telephonyManager.getSubscriberId();
		}
		return "";
	}

	/**
	 * Always placed in the internal cache directory, whatever the external storage state. clearApp
	 * deletes this folder, and the next call here recreates it.
	 */
	public static String getTempMapDataPath(Context context) {
		StringBuilder fileName=new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
				                                                               .append("FunRailway");
		fileName.append(File.separator).append("TempMap");
		File destFolder=new File(fileName.toString());
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		return fileName.toString();
	}

	/**
	 * Gives the prefix plus the installed version name, or only the prefix if the package is not
	 * found.
	 */
	public static String getVerName(Context context) {
		String verName="FunRailway_";
		try {
			verName+= context.getPackageManager().getPackageInfo(GlobalCache.g_packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * Decodes the building list, which is stored as a zip entry holding Base64 text of
	 * gzip-compressed UTF-8 JSON. It rebuilds the building list and map from that JSON.
	 */
	public static void initBuildingList(Context context) {
		String strFile=new StringBuilder(getConfigPath(context)).append("/BLData.dat").toString();
		File fileBuildingList=new File(strFile);
		// A missing file, or one under 256 bytes, is replaced by the bundled asset copy.
		if (!fileBuildingList.exists()||fileBuildingList.length()<256) {
			if (fileBuildingList.exists()) {
				fileBuildingList.delete();
			}
			InputStream is = null;
			BufferedInputStream bis=null;
			BufferedOutputStream bos=null;
			try {
				fileBuildingList.createNewFile();
				is = context.getAssets().open("BLData.dat");// get assets/BLData.dat; InputStream;
				int BUFFER_SIZE = 1024;
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = -1;
				bis=new BufferedInputStream(is);
				bos =new BufferedOutputStream(new FileOutputStream(fileBuildingList));
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
				// A timestamp as the stored version will normally differ from the server's
				// version, so the next checkBuildingListData downloads a fresh list.
				GlobalCache.g_configInfo.strMapDataVer=Long.toString(System.currentTimeMillis());
			} catch (IOException e) {
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
				}
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		// The 16-byte floor skips files too small to hold a zip entry.
		if (fileBuildingList.exists()&&fileBuildingList.length()>16) {
			try {
				FileInputStream fileInStream=new FileInputStream(fileBuildingList);
				ZipInputStream zipInStream=new ZipInputStream(fileInStream);
				if (zipInStream.getNextEntry()!=null) {
					ByteArrayOutputStream bos=null;
					
					int BUFFER_SIZE=1024;
					int len=-1;
					byte[]buf=new byte[BUFFER_SIZE];
					bos=new ByteArrayOutputStream();
					while ((len=zipInStream.read(buf))!=-1) {
						bos.write(buf, 0, len);
					}
					bos.flush();
					byte[] tempData=bos.toByteArray();
					if (tempData.length>0) {
						byte[] bytesBuilding=Base64.decode(tempData);
						ByteArrayInputStream is=new ByteArrayInputStream(bytesBuilding);
						GZIPInputStream gzipInStream=new GZIPInputStream(is);//stored with gzip;
						ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
						BUFFER_SIZE = 1024;
						len=-1;
						byte[]buffer=new byte[BUFFER_SIZE];
						while ((len=gzipInStream.read(buffer))!=-1) {
							bos2.write(buffer,0,len);
						}
						bos2.flush();
						byte[] tempData2=bos2.toByteArray();
						if (tempData2.length>0) {
							String strdata=new String(tempData2,"UTF-8");
							JSONArray jsonBuilding=new JSONArray(strdata);
							// The cached list and map are cleared only when the new array has
							// entries, so an empty array keeps the previous data.
							if (jsonBuilding.length()>0) {
								GlobalCache.g_lBuildingInfo.clear();
								GlobalCache.g_mBuildingInfo.clear();
								for (int i = 0; i < jsonBuilding.length(); i++) {
									JSONObject jsonBuilding_detail=(JSONObject)jsonBuilding.get(i);
									BuildingInfoItemVO infoItemVO=new BuildingInfoItemVO();
									infoItemVO.building_id=jsonBuilding_detail.getString("building_id");
									infoItemVO.building_name_cn=jsonBuilding_detail.getString("building_name_cn");
									infoItemVO.building_name_en=jsonBuilding_detail.getString("building_name_en");
									infoItemVO.building_name_pinyin=jsonBuilding_detail.getString("building_name_pinyin");
									infoItemVO.address_zh=jsonBuilding_detail.getString("address_cn");
									infoItemVO.address_pinyin=jsonBuilding_detail.getString("address_pinyin");
									infoItemVO.address_en=jsonBuilding_detail.getString("address_en");
									infoItemVO.city_name_cn=jsonBuilding_detail.getString("city_name_cn");
									infoItemVO.city_name_en=jsonBuilding_detail.getString("city_name_en");
									infoItemVO.admin_name_cn=jsonBuilding_detail.getString("admin_name_cn");
									infoItemVO.admin_name_en=jsonBuilding_detail.getString("admin_name_en");
									infoItemVO.md5=jsonBuilding_detail.getString("md5");
									infoItemVO.file_size=jsonBuilding_detail.getInt("file_size");
									infoItemVO.lon=jsonBuilding_detail.getDouble("lon");
									infoItemVO.lat=jsonBuilding_detail.getDouble("lat");
									infoItemVO.kind=jsonBuilding_detail.getInt("kind");
									infoItemVO.version=jsonBuilding_detail.getString("version");
									// Only railway-station entries are kept, and other kinds are
									// skipped.
									if (infoItemVO.kind==GlobalCache.BUILDING_KIND_RAILWAYSTATION) {
										// A config entry is added only for a new building, marked
										// as not downloaded and flagged for saving. An existing
										// entry keeps its stored version.
										if (!GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(infoItemVO.building_id)) {
											ConfigInfo.BuildingDataInfo buildingDataInfo=new ConfigInfo.BuildingDataInfo();
											buildingDataInfo.strBuildingID=infoItemVO.building_id;
											buildingDataInfo.strDownloadFlag=ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
											buildingDataInfo.strVersion=infoItemVO.version;
											GlobalCache.g_configInfo.mapBuildingDataInfo.put(buildingDataInfo.strBuildingID, buildingDataInfo);
											GlobalCache.g_flag_saveconfigInfo=true;
										}
										// When a building ID repeats, the first entry wins, so the
										// list and the map stay in step.
										if (!GlobalCache.g_mBuildingInfo.containsKey(infoItemVO.building_id)) {
											GlobalCache.g_lBuildingInfo.add(infoItemVO);
											GlobalCache.g_mBuildingInfo.put(infoItemVO.building_id, infoItemVO);
										}
									} else {
										continue;
									}
								}
							}
						}
					}
					bos.close();
				}
				zipInStream.close();
				fileInStream.close();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Logos are stored under the building ID as the file name in the logo folder.
	 */
	public static boolean isBuildingLogoExist(Context context, String building_id) {
		StringBuilder fileName=new StringBuilder(getBuildingLogoPath(context)).append(File.separator);
		fileName.append(building_id);
		File destFile=new File(fileName.toString());
		if (destFile.exists()&&destFile.canRead()) {
			return true;
		}
		return false;
	}

	/**
	 * check whether email address is valid.;
	 */
	public static boolean isEmailAddressValid(String str){
		if(str==null||str.length()<3){
			return false;
		}
		int index=str.indexOf("@",1);
		if(index<0){
			return false;
		}else{
			index = str.indexOf(".",index+2);
			if(index<0){
				return false;
			}
		}
		return true;
	}

	/**
	 * True when either the mobile or the Wi-Fi network reports CONNECTED. A null context gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(context==null) 
			return false;
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager!=null&&((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null &&
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED) ||
		(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) !=null &&
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED));
	}

	public static boolean isPhoneNumValid(String strMsisdn) {
		// matches() tests the whole string, so only an 11-digit number starting with 1 passes.
		return Pattern.compile("1\\d{10}").matcher(strMsisdn).matches();
	}

	public static boolean isSDCardAvailable() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifiState=wifiNetworkInfo.getState();
		return State.CONNECTED==wifiState;
	}

	/**
	 * Always replaces the cached config object. A missing file, or one of 16 bytes or less, leaves
	 * an empty building map and a timestamp version, and a read error leaves whatever was parsed
	 * before it.
	 */
	public static void readConfigFile(Context context) {
		String strFile=new StringBuilder(getConfigPath(context)).append("/AppConfig.dat").toString();
		File fileConfig=new File(strFile);
		GlobalCache.g_configInfo=new ConfigInfo();
		if (fileConfig.exists()&&fileConfig.length()>16) {
			try {
				FileInputStream fileInStream=new FileInputStream(fileConfig);
				ZipInputStream zipInStream=new ZipInputStream(fileInStream);
				if (zipInStream.getNextEntry()!=null) {
					ByteArrayOutputStream bos=null;
					int BUFFER_SIZE=1024;
					int len=-1;
					byte[]buf=new byte[BUFFER_SIZE];
					bos=new ByteArrayOutputStream();
					while ((len=zipInStream.read(buf))!=-1) {
						bos.write(buf, 0, len);
					}
					bos.flush();
					byte[] tempData=bos.toByteArray();
					if (tempData.length>0) {
						byte[] bytesConfig=Base64.decode(tempData);
						String strdata=new String(bytesConfig,"UTF-8");
						JSONObject configJson=new JSONObject(strdata);
						// Every loaded entry starts as not downloaded, and scanDownloadedFiles
						// sets the real flags afterwards.
						GlobalCache.g_configInfo.strMapDataVer=(String)configJson.get("map_data_ver");
						JSONArray buildingsArray=configJson.getJSONArray("map_info_arr");
						for (int i = 0; i < buildingsArray.length(); i++) {
							JSONObject jsonObj=buildingsArray.getJSONObject(i);
							ConfigInfo.BuildingDataInfo buildingDataInfo=new ConfigInfo.BuildingDataInfo();
							buildingDataInfo.strBuildingID=(String)jsonObj.get("building_id");
							buildingDataInfo.strDownloadFlag=ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
							buildingDataInfo.strVersion=(String)jsonObj.get("version");
							GlobalCache.g_configInfo.mapBuildingDataInfo.put(buildingDataInfo.strBuildingID, buildingDataInfo);
						}
					}
				}
				zipInStream.close();
				fileInStream.close();
			}catch (Exception e) {
			}
		}else {
			GlobalCache.g_configInfo.strMapDataVer=Long.toString(System.currentTimeMillis());
		}
	}

	/**
	 * Marks as downloaded each building whose ID matches a file name found anywhere under the
	 * download folder. It needs a loaded config with at least one building.
	 */
	public static void scanDownloadedFiles(Context context) {//initialize download flags by scanning the download folder.
		if (GlobalCache.g_configInfo!=null&&GlobalCache.g_configInfo.mapBuildingDataInfo.size()>0) {
			String strPath=getDownloadPath(context);
			List listFiles=getAllFileName(strPath);
			for (Iterator iterator = listFiles.iterator(); iterator.hasNext();) {
				String strFile = (String) iterator.next();
				if (GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(strFile)) {
					GlobalCache.g_configInfo.mapBuildingDataInfo.get(strFile).strDownloadFlag=ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES;
				}
			}
		}
	}

	/**
	 * Uploads only when the total is positive and has grown past the last recorded value.
	 * PointsUploader runs on its own thread.
	 */
	public static void setPoint(Context context) {
		if (GlobalCache.g_pointTotal<=0||GlobalCache.g_pointTotal<=GlobalCache.g_pointLast) {
			return;
		}
		new PointsUploader(context).start();
	}

	/**
	 * Extracts Download/<buildingID> into TempMap/<buildingID>. It returns true only when every
	 * entry is written, and false for a missing package or any error.
	 */
	public static boolean unzipMapData(Context context, String buildingID) {//unzip the downloaded map data into the temp map folder;
		String strFolder=getTempMapDataPath(context);
		String strZipPath=new StringBuilder(getDownloadPath(context)).append(File.separator).append(buildingID).toString();
		File mapFile=new File(strZipPath);
		if (mapFile.exists()) {
			try {
				// The canonical root ends with a separator, so the prefix test below cannot match
				// a sibling folder whose name merely starts the same way.
				String strRoot=new File(strFolder, buildingID).getCanonicalPath()+File.separator;
				ByteArrayOutputStream bos=null;
				FileInputStream fileInStream=new FileInputStream(mapFile);
				ZipInputStream zipInStream=new ZipInputStream(fileInStream);
				ZipEntry zipEntry=null;
				while ((zipEntry=zipInStream.getNextEntry())!=null) {
					int BUFFER_SIZE=1024;
					int len=-1;
					byte[]buf=new byte[BUFFER_SIZE];
					bos=new ByteArrayOutputStream();
					while ((len=zipInStream.read(buf))!=-1) {
						bos.write(buf, 0, len);
					}
					byte[] data=bos.toByteArray();
					String name=zipEntry.getName();
					// Entries extracted before a rejected one stay on disk.
					if (!new File(strRoot+name).getCanonicalPath().startsWith(strRoot)) {//an entry that leaves the temp map folder: refuse the package
						zipInStream.close();
						fileInStream.close();
						return false;
					}
					if (zipEntry.isDirectory()) {
						File fileFolder=new File(new StringBuilder(strFolder).append(File.separator).append(buildingID).append(File.separator).append(name).toString());
						fileFolder.mkdirs();
					}else {
						File file_out=new File(new StringBuilder(strFolder).append(File.separator).append(buildingID).append(File.separator).append(name).toString());
						File parentFolder=file_out.getParentFile();
						if (!parentFolder.exists()) {
							parentFolder.mkdirs();
						}
						FileOutputStream fileOutStream=new FileOutputStream(file_out);
						fileOutStream.write(data);
						fileOutStream.flush();
						fileOutStream.close();
					}
					bos.close();
				}
				zipInStream.close();
				fileInStream.close();
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Starts a download thread for each listed building whose logo file is missing, but only when
	 * the network is up. The logo set is then dropped, so later calls return at once until
	 * checkBuildingLogo rebuilds it.
	 */
	public static void updateBuildingLogo(Context context) {
		if (GlobalCache.g_mBuildingInfo==null||GlobalCache.g_setLogos==null) {
			return;
		}
		Iterator iter=GlobalCache.g_mBuildingInfo.keySet().iterator();
		while (iter.hasNext()) {
			String buildingID=(String)iter.next();
			buildingID=GlobalCache.g_mBuildingInfo.get(buildingID).building_id;
			if (!GlobalCache.g_setLogos.contains(buildingID)) {
				if (isNetworkAvailable(context)) {
					new BuildingLogoDownloader(buildingID, context).start();
				}
			}
		}
		GlobalCache.g_setLogos.clear();
		GlobalCache.g_setLogos=null;
	}

	/**
	 * Writes only when the config holds at least one building. The save flag is cleared afterwards
	 * in every case, including a failed write.
	 */
	public static void writeConfigFile(Context context) {
		if (GlobalCache.g_configInfo.mapBuildingDataInfo.size()>0) {
			String strFile=new StringBuilder(getConfigPath(context)).append("/AppConfig.dat").toString();
			File fileConfig=new File(strFile);
			File fileTemp=new File(strFile+".tmp");//the old config is replaced only once the new one is written
			try {
				String strData=GlobalCache.g_configInfo.toString();
				if (strData!=null&&strData.length()>0) {
					String strData_base64=Base64.encode(strData.getBytes("UTF-8"));
					FileOutputStream fileOutStream=new FileOutputStream(fileTemp);
					ZipOutputStream zipOutStream=new ZipOutputStream(fileOutStream);
					// The old file is deleted and replaced only after the temporary file is fully
					// written and closed.
					zipOutStream.putNextEntry(new ZipEntry("cfginfo"));
					zipOutStream.write(strData_base64.getBytes("UTF-8"));
					zipOutStream.flush();
					zipOutStream.close();
					fileOutStream.close();
					if (fileConfig.exists()) {
						fileConfig.delete();
					}
					fileTemp.renameTo(fileConfig);
				}
			}catch (Exception e) {
			}
		}
		GlobalCache.g_flag_saveconfigInfo=false;
	}

	/**
	 * Gzip-compresses the bytes in memory. finish() writes the gzip trailer before the buffer is
	 * read, without which the output would be incomplete.
	 */
	public static byte[] zip(byte[] data) throws IOException{
		ByteArrayOutputStream gzipBos=new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream=new GZIPOutputStream(gzipBos);
		gzipOutputStream.write(data);
		gzipOutputStream.flush();
		gzipOutputStream.finish();
		byte[]gzipData=gzipBos.toByteArray();
		gzipBos.close();
		gzipOutputStream.close();
		return gzipData;
	}
}
