/*
 * Adapts a list of building rows for a ListView. Each item is a Map with the keys buildingid,
 * buildingname_cn and filesize. The constructor works out three per-building flag maps (download
 * button, progress bar, update available) from GlobalCache config and server info. getView reads
 * these flags to pick the status icon and progress bar state, and binds a StationClickListener
 * that calls the static helpers: startDownload marks the row and starts a DownloadTask, and
 * openMap runs a PrepareDownloadTask. downloadMapData streams a map file to disk, checks its MD5
 * and reports each stage to the handler as a message carrying MsgData.
 */
package com.qualatra.funrailway.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.MD5;
import com.qualatra.funrailway.vo.ConfigInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 地图列表适配器
 */
public class StationAdapter extends BaseAdapter {
	/**
	 * =========== handle ===============
	 */
	public static final int 	HANDLER_DOWNLOAD_PREPARE     		= 0;				// 下载准备
	/**
	 * Sent after every chunk read, so a file of about 2,000,000 bytes read in 1024-byte chunks
	 * yields at least about 1954 of these.
	 */
	public static final int 	HANDLER_DOWNLOAD_WORK      			= 1;				// 下载中
	public static final int 	HANDLER_DOWNLOAD_OK      			= 2;				// 下载完成
	/**
	 * Sent when the stream is missing, the MD5 check fails or any exception occurs.
	 */
	public static final int 	HANDLER_DOWNLOAD_ERROR      		= 3;				// 下载错误
	/**
	 * openMap sends this as an empty message on the calling thread before its worker thread
	 * starts.
	 */
	public static final int		HANDLER_SEEMAP_START				= 16;
	public static final int		HANDLER_SEEMAP_FINISH				= 18;
	public static final int		HANDLER_SEEMAP_ERROR				= 19;
	public static final int		HANDLER_SEEMAP_DATA_ERROR			= 20;
	
	Context context = null;
	/**
	 * Every status message from the static helpers goes through this handler, so its owner must
	 * handle the HANDLER_* codes.
	 */
	Handler handler = null;
	/**
	 * =========== 列表项 ===============
	 */
	private List items = null; 
	private LayoutInflater inflater = null;
	/**
	 * Keyed by building ID with Boolean values; true when the building has no config entry or its
	 * download flag is not "1".
	 */
	public Map showDownloadBtn;


	/**
	 * True only when both the local and the server versions are known and they differ.
	 */
	public Map<String, Boolean> updateFlag;	
	
	/**
	 * Filled by startDownload with the row's ProgressBar, keyed by building ID.
	 */
	public Map<String, ProgressBar> mProgressBars = new HashMap<String, ProgressBar>();
	/**
	 * Set to true by startDownload; getView shows the bar only for buildings marked here.
	 */
	public Map showProgressBar;

	/**
	 * 构造函数
	 */
	public StationAdapter(Context context, Handler handler, List items) {

		this.context = context;
		this.handler = handler;

		this.inflater = LayoutInflater.from(context);

		this.items = items;

		//--------- 检查状态 ----------//
		showProgressBar = new HashMap();
		showDownloadBtn = new HashMap();	
		updateFlag = new HashMap<String, Boolean>();
		Iterator it = items.iterator(); // 子级列表迭代器
		while (it.hasNext()) {
			Map map = (Map) it.next();
			String strBuildingID = (String) map.get("buildingid");

			// All three flags start false, and the checks below override them.
			showDownloadBtn.put(strBuildingID, false);
			showProgressBar.put(strBuildingID, false);
			updateFlag.put(strBuildingID, false);

			// With no config loaded, or no entry for this building, the row offers a download.
			if (GlobalCache.g_configInfo == null ||
					!GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(strBuildingID)){
				showDownloadBtn.put(strBuildingID, true);
				continue;
			}else{
				if (GlobalCache.g_configInfo.mapBuildingDataInfo.get(strBuildingID).strDownloadFlag.equals(ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES)){
					showDownloadBtn.put(strBuildingID, false);

					String strLocalVersion = GlobalCache.g_configInfo.mapBuildingDataInfo.get(strBuildingID).strVersion;
					String strServerVersion = null;
					if (GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(strBuildingID)){
						strServerVersion = GlobalCache.g_mBuildingInfo.get(strBuildingID).version;
					}

					// Example: local "1.0" and server "1.1" set the update flag; if either version
					// is missing, the row counts as downloaded with no update.
					if  (strServerVersion != null && strLocalVersion != null){
						if (!strLocalVersion.equals(strServerVersion)){
							updateFlag.put(strBuildingID, true);
						}
					}
				}else{
					// The entry exists but its flag is not "1", so the row offers a download
					// again.
					showDownloadBtn.put(strBuildingID, true);
				}				
			}			
		}

	}

	/**
	 * 下载地图数据
	 */
	static void downloadMapData(StationAdapter adapter, Context context, String strMapID) {
		int fileSize;
		if (GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(strMapID)) {
			fileSize = GlobalCache.g_mBuildingInfo.get(strMapID).file_size;
		} else {
			fileSize = 0;
		}

		// When the server size is unknown or not positive, nothing is downloaded and no message at
		// all is sent.
		if (fileSize > 0) {
			MsgData data = new MsgData();
			data.strMapID = strMapID;
			// This one MsgData object travels with every message of this download, so a handler
			// reading an older message sees the current counts.
			data.downloadSize = 0;
			data.fullSize = 0;
			int downloadSize = 0;
			try {
				Map params = new HashMap();
				params.put("building_id", strMapID);
				String strUrl = SyncHttp.combineUrl(GlobalCache.g_serverAddress_downloadData, params);
				HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
				// Only a connect timeout of 5000 ms is set on the connection.
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				InputStream inputStream = connection.getInputStream();
				if (fileSize <= 0 || inputStream == null) {
					Message message = new Message();
					message.what = HANDLER_DOWNLOAD_ERROR;
					message.obj = data;
					adapter.handler.sendMessage(message);
					return;
				}

				// fullSize is filled in only after the stream opens, so the PREPARE message
				// carries the expected total.
				data.fullSize = fileSize;
				Message prepareMessage = new Message();
				prepareMessage.what = HANDLER_DOWNLOAD_PREPARE;
				prepareMessage.obj = data;
				adapter.handler.sendMessage(prepareMessage);

				// 删除旧文件
				deleteFile(GlobalMethod.getDownloadPath(context) + File.separator + strMapID);
				String strFilePath = GlobalMethod.getDownloadPath(context) + File.separator + strMapID;
				FileOutputStream fos = new FileOutputStream(strFilePath);
				byte[] readBuffer = new byte[1024];
				// The whole file is gathered in memory, starting at fileSize bytes and growing if
				// needed, and then written to disk in a single call.
				ByteArrayBuffer fileBuffer = new ByteArrayBuffer(fileSize);

				int read;
				while ((read = inputStream.read(readBuffer)) != -1) {
					fileBuffer.append(readBuffer, 0, read);
					downloadSize += read;
					data.downloadSize = downloadSize;
					Message workMessage = new Message();
					workMessage.what = HANDLER_DOWNLOAD_WORK;
					workMessage.obj = data;
					adapter.handler.sendMessage(workMessage);
				}

				fos.write(fileBuffer.buffer(), 0, fileBuffer.length());
				fos.flush();
				// The file is read back from disk and hashed; on a mismatch it is deleted and an
				// error is reported in place of OK.
				if (verifyFileMd5(strFilePath, strMapID)) {
					data.downloadSize = downloadSize;
					Message okMessage = new Message();
					okMessage.what = HANDLER_DOWNLOAD_OK;
					okMessage.obj = data;
					adapter.handler.sendMessage(okMessage);
					GlobalMethod.addPoint(GlobalCache.POINT_DOWNLOADMAP);
				} else {
					deleteFile(strFilePath);
					data.downloadSize = downloadSize;
					Message errorMessage = new Message();
					errorMessage.what = HANDLER_DOWNLOAD_ERROR;
					errorMessage.obj = data;
					adapter.handler.sendMessage(errorMessage);
				}
				inputStream.close();
				fos.close();
				return;
			} catch (Exception e) {
			}

			// Reached after any exception, including one thrown while closing the streams after OK
			// was sent, so a handler may then get ERROR after OK.
			data.downloadSize = downloadSize;
			Message message = new Message();
			message.what = HANDLER_DOWNLOAD_ERROR;
			message.obj = data;
			adapter.handler.sendMessage(message);
		}
	}

	/**
	 * 查看地图
	 */
	static void openMap(StationAdapter adapter, String strBuildingID) {
		adapter.handler.sendEmptyMessage(HANDLER_SEEMAP_START);
		// ------- 查看地图 --------
		new Thread(new PrepareDownloadTask(adapter, strBuildingID)).start();
	}

	/**
	 * 开始下载地图
	 */
	static void startDownload(StationAdapter adapter, String strBuildingID, ViewHolder holder) {
		// Without a network connection only a toast is shown, and buildings without a config entry
		// are ignored.
		if (GlobalMethod.isNetworkAvailable(adapter.context)){ // 网络是否开启

			if (GlobalCache.g_configInfo != null && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(strBuildingID)){
				//--------- 设置进度条 ----------//
				adapter.mProgressBars.put(strBuildingID, holder.progressBar);
				adapter.showProgressBar.put(strBuildingID, true);
				// Refreshing the list makes getView show the progress bar for this building.
				adapter.notifyDataSetChanged();

				//------- 主程序开始下载 --------
				new DownloadTask(adapter, strBuildingID).start();
			}

		}else{
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.toast_msg_no_network), 
					Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * 删除文件
	 */
	static void deleteFile(String strPath) {
		File fileScanObj = new File(strPath);

		if (fileScanObj.exists()) {
			// The result of delete is not checked.
			fileScanObj.delete();
		}

		return;
	}

	/**
	 * 文件MD5校验
	 */
	static boolean verifyFileMd5(String strPath, String strBuildingID) {
		String strFileMd5 = null;
		boolean blRet = false;

		File fileScanObj = new File(strPath);
		if (!fileScanObj.exists())// 判断文件是否存在
			return false;

		// Returns false when the file is missing, there is no server info, or the building has no
		// server md5.
		if (GlobalCache.g_mBuildingInfo == null ||
				GlobalCache.g_mBuildingInfo.isEmpty()) {
			return false;
		}
		
		String strSrcMd5 = null;

		if (GlobalCache.g_mBuildingInfo.containsKey(strBuildingID)) {
			strSrcMd5 = GlobalCache.g_mBuildingInfo
					.get(strBuildingID).md5;
		}

		if (strSrcMd5 == null) {
			return false;
		}

		try {
			FileInputStream fis = new FileInputStream(fileScanObj);
			// The whole file is read into a single array sized by the file length before it is
			// hashed.
			byte[] buffer = new byte[(int) fileScanObj.length()];
			fis.read(buffer);
			fis.close();

			// 检验文件MD5
			strFileMd5 = MD5.encode(buffer);

			if ((strFileMd5 != null) && strFileMd5.equals(strSrcMd5)) {
				blRet = true;
			}
		} catch (Exception e) {
		}

		return blRet;
	}

	public int getCount() {

		// One row per entry in items.
		return items.size();
	}

	public Object getItem(int position) {

		// Always null; getView reads row data straight from items.
		return null;
	}

	public long getItemId(int position) {

		// Always 0, whatever the position.
		return 0;
	}

	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag, and each bind attaches a
	 * new click listener to the icon's parent, so a click acts on the building the row shows now.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(
					R.layout.station_list_item, null);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.id_tv_name);
			viewHolder.subtitleText = (TextView) convertView
					.findViewById(R.id.id_tv_size);
			viewHolder.statusImage = (ImageView) convertView
					.findViewById(R.id.iv_btn);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_download);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The building ID keys every flag lookup below.
		final String strBuildingID = (String) ((Map) items.get(position))
				.get("buildingid");

		viewHolder.titleText.setText((String) ((Map) items.get(position))
				.get("buildingname_cn"));
		viewHolder.subtitleText.setText((String) ((Map) items.get(position))
				.get("filesize"));

		// The logo is decoded from a local file named by the building ID, and only when that file
		// exists.
		if (GlobalMethod.isBuildingLogoExist(context,strBuildingID)){
			String strLogoPath = GlobalMethod.getBuildingLogoPath(context) + File.separator + strBuildingID;
			try {
				FileInputStream fis = new FileInputStream(strLogoPath);
				Bitmap bm = BitmapFactory.decodeStream(fis);
				viewHolder.iconImage.setImageBitmap(bm); 
				fis.close();
			} catch (Exception e) {

			}
		}

		// Icon priority is update first, then download, then done, so a downloaded building whose
		// version differs shows the update icon.
		if (updateFlag.containsKey(strBuildingID) && updateFlag.get(strBuildingID)){
			// 需要更新标志
			viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_update));
		}else
		// 下载按钮
		if (showDownloadBtn.containsKey(strBuildingID) && ((Boolean)showDownloadBtn.get(strBuildingID)).booleanValue()){
			viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_download));
		}
		else{
			// 已下载标志
			viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_done));
		}	

		// =============== 下载按钮下载处理 ==================
		if (showProgressBar.containsKey(strBuildingID) && ((Boolean)showProgressBar.get(strBuildingID)).booleanValue()){
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}else{
			viewHolder.progressBar.setVisibility(View.GONE);
		}

		((RelativeLayout)viewHolder.iconImage.getParent())
		.setOnClickListener(new StationClickListener(this, 
				strBuildingID, viewHolder));

		return convertView;
	}

	/**
	 *  handle 公共message
	 */
	public static class MsgData {
		/**
		 * Building ID for this download.
		 */
		public String strMapID;
		/**
		 * Expected size from server info; 0 until the stream is open.
		 */
		public int fullSize;
		/**
		 * Running count of bytes read so far.
		 */
		public int downloadSize;
	}

}
