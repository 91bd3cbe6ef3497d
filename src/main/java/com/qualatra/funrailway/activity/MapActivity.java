/*
 * Hosts the indoor map screen for the building in GlobalCache.g_selectedBuildingID, with a
 * slide-out building list beside it. onCreate builds the sliding layout, title and toolbar
 * buttons, loads the building's traffic config, then calls initMapView to load map data, fill
 * floorNames and wire the floor and zoom controls. Each onResume rebuilds the sorted building list
 * and then positions the map according to GlobalCache.INTENT_PARAM_TYPE: show a POI marker, set up
 * a route, or restore the last view. INTENT_PARAM_TYPE is reset to INTENT_TYPE_NONE once handled
 * and again in onDestroy, so a request is applied only once. Much of the state is shared through
 * GlobalCache, including the current MapView.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.vo.TrafficInfo;
import com.qualatra.funrailway.widget.LeftHorizontalView;
import com.qualatra.funrailway.widget.SizeCallBackForMenu;
import com.qualatra.funrailway.widget.StationAdapter;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.render.RenderEngine;
import com.qualatra.indoormap.view.MapView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class MapActivity extends Activity {
	private LayoutInflater inflater = null;
	
	Button listButton = null;//第一个滚动界面的按钮
	DisplayMetrics displayMetrics = null;//显示分辨率
	LeftHorizontalView scrollView = null;//滚动类的容器
	LinearLayout leftLayout = null;//滚动类里边容器
	private View contentView = null;//菜单
	
	//列表内容
	private ListView stationList = null;
	ProgressDialog progressDialog = null;
	private ArrayList buildingItems = null;	
	StationAdapter stationAdapter = null;
	
	//抬头
	private TextView titleView = null;
	private ImageButton searchButton = null;
	private ImageButton routingButton = null;
	private ImageButton trafficButton = null;
	
	//地图控件
	MapView mapView = null;	
	
	//楼层控件
	ListView floorList = null;
	private ImageButton listUpButton = null;
	private ImageButton listDownButton = null;
	private ImageButton zoomInButton = null;
	private ImageButton zoomOutButton = null;	
	private ImageButton centerButton = null;
	
	/**
	 * Holds non-blank trimmed floor names in the reverse of the order getFloors() returns them;
	 * floorIndex is a position in this list.
	 */
	LinkedList<String> floorNames = new LinkedList<String>();
	private FloorListAdapter floorAdapter = null;
	/**
	 * Position of the checked row in floorList; reset and recomputed on each onResume.
	 */
	int floorIndex = 0;
	private Marker poiMarker = null;
	
	//message 消息
	private Handler handler = new DownloadHandler(this);
	
	//楼层点击
	private AdapterView.OnItemClickListener floorItemClickListener = new FloorItemClickListener(this);
	
	/**
	 * 初始化地图控件
	 */
	private void initMapView(){
		// Any MapView already registered globally is destroyed before this one replaces it, so
		// GlobalCache.g_mapView refers to just one live view.
		mapView = (MapView)contentView.findViewById(R.id.id_mapview);
		if(GlobalCache.g_mapView != null){
			GlobalCache.g_mapView.onDestroy();
			GlobalCache.g_mapView = null;
		}
		GlobalCache.g_mapView = mapView;
		
		// loadMap must run before getFloors and the layer setup below, which read the loaded data.
		String mapDataPath = GlobalMethod.getCurrentMapDataPath(this.getApplicationContext(),GlobalCache.g_selectedBuildingID);
		mapView.loadMap(mapDataPath);//设置地图路径。
		
		//楼层
		floorList = (ListView)contentView.findViewById(R.id.lv_floor_list);
		List floors = mapView.getFloors();//楼层
		floorNames.clear();
		for(Iterator iter = floors.iterator();iter.hasNext();){
			String tempFloor = (String)iter.next();
			if (tempFloor == null || "".equals(tempFloor.trim())) {
				continue;
			}
			// addFirst reverses order: floors [B1, F1, F2] become floorNames [F2, F1, B1]; a blank
			// or null entry such as " " is skipped.
			floorNames.addFirst(tempFloor.trim());
		}
		mapView.getHLLayer().setVisible(false);//高亮层
		mapView.getPOILayer().setVisible(true);//POI层
		mapView.getPOILayer().setTouchable(true);
		mapView.getMarkerLayer().setVisible(true);//marker层
		mapView.getMarkerLayer().setTouchable(true);
		mapView.getMyLocationLayer().setFreq(1000);
		mapView.getMyLocationLayer().setVisible(false);
		
		// Markers and routes left from earlier are dropped; onResume adds fresh ones when an
		// intent asks for them.
		mapView.getMarkerLayer().clear();
		mapView.getRouteLayer().clear();
		mapView.getSelectLayer().setTouchable(true);
		
		mapView.getSelectLayer().addSelectAdaptor(new MapSelectAdaptor(this));//设置回调
		// Each line increments levelOfDetail on the object returned by lastMapInfo() and zooms to
		// that new value, so the two lines together raise the zoom by two levels.
		mapView.zoomTo(++mapView.lastMapInfo().levelOfDetail);//放大+
		mapView.zoomTo(++mapView.lastMapInfo().levelOfDetail);
		
		floorAdapter = new FloorListAdapter(this, this);
		floorList.setAdapter(floorAdapter);
		floorList.setOnItemClickListener(floorItemClickListener);//楼层点击事件
		
		//上一个楼层
		listUpButton = (ImageButton)contentView.findViewById(R.id.ibtn_listup);
		listUpButton.setOnClickListener(new PrevFloorClickListener(this));
		
		//下一个楼层
		listDownButton = (ImageButton)contentView.findViewById(R.id.ibtn_listdown);
		listDownButton.setOnClickListener(new NextFloorClickListener(this));
		
		//放大等级
		this.zoomInButton = (ImageButton)contentView.findViewById(R.id.ibtn_zoomin);
		this.zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		
		//缩小
		zoomOutButton = (ImageButton)contentView.findViewById(R.id.ibtn_zoomout);
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		
		//中心
		centerButton = (ImageButton)contentView.findViewById(R.id.ibtn_center);
		centerButton.setOnClickListener(new LocateCenterClickListener(this));
	}
	
	/**
	 * 读取线路要显示的内容
	 * @return 是否找到当前建筑物的配置文件
	 */
	private static boolean loadTrafficInfo(){
		// Fills GlobalCache.g_lTrafficInfo from the resource /config/<selected building id>.txt;
		// returns true whenever that resource exists, even if no line is accepted, and false if it
		// is missing or reading throws.
		try{
			// The list is cleared first, so a building without a config leaves it empty; an
			// exception partway leaves the lines read so far.
			GlobalCache.g_lTrafficInfo.clear();
			InputStream is = MainActivity.class.getResourceAsStream("/config/"+GlobalCache.g_selectedBuildingID+".txt");			
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				// This first line is overwritten by the loop condition before use, so the file's
				// first line is never parsed.
				String line = reader.readLine();
				int n=0;
				while ((line = reader.readLine()) != null) {
					String[] items = line.split(",");
					// A line needs at least six comma-separated fields and a non-blank first
					// field; a seventh field, if present, becomes tel, and any further fields are
					// ignored.
					if (items.length < 6 || "".equals(items[0].trim())) {
						continue;
					}
					TrafficInfo t = new TrafficInfo();
					// itemID counts accepted lines only, so skipped lines leave no gaps: three
					// valid lines get ids "0", "1" and "2".
					t.itemID = n+"";
					t.building_id = items[0].trim();
					t.type = items[1].trim();
					t.line = items[2].trim();
					t.stops = items[3].trim();
					t.time = items[4].trim();
					t.price = items[5].trim();
					if (items.length > 6) {
						t.tel = items[6].trim();
					}
					GlobalCache.g_lTrafficInfo.add(t);
					n++;
				}
				reader.close();
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_map);
		GlobalMethod.addPoint(GlobalCache.POINT_OPENMAP);		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		//滚动条
		scrollView = (LeftHorizontalView)findViewById(R.id.mScrollView);
		leftLayout = (LinearLayout)findViewById(R.id.ll_left);
		// The map content is inflated separately because it is passed with a transparent
		// placeholder view to scrollView.initViews, which arranges the two children as the sliding
		// panels.
		contentView = inflater.inflate(R.layout.map_content, null);//将按钮界面填充在主界面。

		listButton = (Button)contentView.findViewById(R.id.btn_list);
		listButton.setOnClickListener(new MenuToggleClickListener(this));//点击列表按钮，触发事件。
		
	    View menuView = new View(this);
	    menuView.setBackgroundColor(Color.TRANSPARENT);
	    	
	    View[] children = new View[] {menuView,  contentView};
		// 初始化滚动界面
		scrollView.initViews(children, new SizeCallBackForMenu(listButton),leftLayout);
		
		//建筑物列表
		stationList = (ListView)findViewById(R.id.lv_station);
		//抬头
		titleView = (TextView)contentView.findViewById(R.id.tv_title);
		// The title is set only when the selected id is known in g_mBuildingInfo; otherwise the
		// layout's default text stays.
		if(GlobalCache.g_selectedBuildingID != null && 
				GlobalCache.g_mBuildingInfo != null && 
				GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
			BuildingInfoItemVO buildinginfoitem = 
					GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
			titleView.setText(buildinginfoitem.building_name_cn);
		}
		//搜索
		searchButton = (ImageButton)contentView.findViewById(R.id.img_search);
		searchButton.setOnClickListener(new PoiSearchClickListener(this));
		
		//路线导航
		routingButton = (ImageButton)contentView.findViewById(R.id.img_routing);
		routingButton.setOnClickListener(new NavClickListener(this));
		
		//建筑物出行
		trafficButton = (ImageButton)contentView.findViewById(R.id.img_traffic);
		trafficButton.setOnClickListener(new TrafficClickListener(this));
		// The traffic button shows only when a config resource exists for this building; INVISIBLE
		// keeps its space in the layout.
		if(MapActivity.loadTrafficInfo()){
			trafficButton.setVisibility(View.VISIBLE);
		}else{
			trafficButton.setVisibility(View.INVISIBLE);
		}
		// The label under the traffic button follows the button's visibility.
		contentView.findViewById(R.id.tv_traffic).setVisibility(trafficButton.getVisibility());
		
		//显示地图
		initMapView();
		RenderEngine.isFileSystemCache = false;//不使用文件系统缓存
	}

	@Override
	protected void onDestroy() {
		// mapView is null only if onCreate failed before initMapView.
		if(mapView != null)
			mapView.onDestroy();
		// Clears any pending request so a later MapActivity does not act on it.
		GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NONE;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the building list when fewer buildings are cached than g_iBuildingCount says
		// exist.
		if(GlobalCache.g_mBuildingInfo.size() < GlobalCache.g_iBuildingCount){
			GlobalMethod.initBuildingList(this.getApplication());
		}
		if(this.buildingItems != null){
			this.buildingItems.clear();
		}else{
			buildingItems = new ArrayList();
		}
		// The size check also protects the PriorityQueue constructor, which rejects an initial
		// capacity below 1.
		if(GlobalCache.g_lBuildingInfo.size() > 0){
			PriorityQueue<BuildingInfoItemVO> buildinginfoQueue = new PriorityQueue<BuildingInfoItemVO>(
					GlobalCache.g_lBuildingInfo.size(),BuildingInfoItemVO.chineseComparator);
			for(BuildingInfoItemVO info:(List<BuildingInfoItemVO>)GlobalCache.g_lBuildingInfo){
				buildinginfoQueue.add(info);
			}
			//排序
			while(!buildinginfoQueue.isEmpty()){
				// Iterating a PriorityQueue gives no order, so entries are taken by poll(), which
				// returns the next building according to chineseComparator.
				BuildingInfoItemVO buildingInfoItem = buildinginfoQueue.poll();
				
				Map<String,Object> item = new HashMap<String, Object>();
				item.put("buildingid",buildingInfoItem.building_id);
				item.put("buildingname_cn", buildingInfoItem.building_name_cn);
				item.put("filesize", GlobalMethod.formatFileSize(buildingInfoItem.file_size));
				
				this.buildingItems.add(item);
			}
			
			// The adapter gets this activity's handler as well as the rows.
			stationAdapter = new StationAdapter(this,this.handler,buildingItems);
			stationList.setAdapter(stationAdapter);
		}
		
		// floor records which floor each case shows, so the matching floorList row can be checked
		// after the switch.
		floorIndex = 0;
		String floor = null;
		// Chooses how to position the map: a POI request adds one marker, a navigation request
		// sets route endpoints, and no request restores g_lastMapInfo or centers on the current
		// floor.
		switch(GlobalCache.INTENT_PARAM_TYPE){
		case GlobalCache.INTENT_TYPE_POI:
			mapView.getMarkerLayer().clear();
			floor = GlobalCache.INTENT_CACHE_POI_FLOOR;
			
			//设置当前楼层
			mapView.toFloor(floor);
			mapView.center(GlobalCache.INTENT_CACHE_POI_LAT, GlobalCache.INTENT_CACHE_POI_LON);
			poiMarker = new Marker(mapView);
			poiMarker.text = GlobalCache.INTENT_CACHE_POI_NAME;
			poiMarker.latitude = GlobalCache.INTENT_CACHE_POI_LAT;
			poiMarker.longitude = GlobalCache.INTENT_CACHE_POI_LON;
			poiMarker.floorInfo = floor;
			poiMarker.icon = null;
			
			mapView.getMarkerLayer().addMarker(poiMarker);			
			// Reset here, so returning to this screen later does not add the marker again.
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NONE;
			break;
		case GlobalCache.INTENT_TYPE_NAV:
			//路线导航
			mapView.getRouteLayer().clear();
			// Without both endpoints no route is drawn; floor stays null, so no floor row matches
			// below.
			if(GlobalCache.g_NavStartPoi == null || GlobalCache.g_NavEndPoi == null){
				floor = null;
				GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NONE;
				break;
			}
			
			Marker startMarker = new Marker(mapView);			
			startMarker.text = GlobalCache.g_NavStartPoi.name;
			startMarker.latitude = GlobalCache.g_NavStartPoi.lat;
			startMarker.longitude = GlobalCache.g_NavStartPoi.lon;
			startMarker.floorInfo = GlobalCache.g_NavStartPoi.floor;			
			startMarker.icon = null;
			mapView.getRouteLayer().setStartPoint(startMarker);
			
			Marker endMarker = new Marker(mapView);
			endMarker.text = GlobalCache.g_NavEndPoi.name;
			endMarker.latitude = GlobalCache.g_NavEndPoi.lat;
			endMarker.longitude = GlobalCache.g_NavEndPoi.lon;
			endMarker.floorInfo = GlobalCache.g_NavEndPoi.floor;
			endMarker.icon = null;
			
			mapView.getRouteLayer().setEndPoint(endMarker);
			mapView.getRouteLayer().setStrategy(GlobalCache.g_NavStrategy);
			mapView.toFloor(GlobalCache.g_NavStartPoi.floor);
			mapView.center(GlobalCache.g_NavStartPoi.lat, GlobalCache.g_NavStartPoi.lon);
			// Passing null asks the route layer to work out the route from the start and end
			// points set above.
			mapView.getRouteLayer().updateRouteResult(null);
			floor = GlobalCache.g_NavStartPoi.floor;			
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NONE;
			break;
		case GlobalCache.INTENT_TYPE_NONE:
			// Restores the last saved floor, zoom level and center when a previous map state
			// exists.
			if(GlobalCache.g_lastMapInfo != null){//有上次的地图状态时，恢复到前一个状态下的界面。
				// An empty saved floor name falls back to the map's current floor.
				if (!"".equals(GlobalCache.g_lastFloorInfo)) {
					floor = GlobalCache.g_lastFloorInfo;
				} else {
					floor = mapView.getFloorInfo();
				}
				mapView.toFloor(floor);
				mapView.zoomTo(GlobalCache.g_lastMapInfo.levelOfDetail);
				mapView.center(GlobalCache.g_lastMapInfo.lat, GlobalCache.g_lastMapInfo.lon);
			}else{
				floor = mapView.getFloorInfo();
				mapView.toFloor(floor);
				// getFloorCenterLatLon gives latitude at index 0 and longitude at index 1.
				double[] latLon = mapView.getFloorCenterLatLon(floor);
				mapView.center(latLon[0], latLon[1]);
			}
			break;
		// Reached for any other request type: clears markers and routes and centers on the current
		// floor.
		default:
			mapView.getMarkerLayer().clear();
			mapView.getRouteLayer().clear();
			floor = mapView.getFloorInfo();
			mapView.toFloor(floor);
			double[] latLon = mapView.getFloorCenterLatLon(floor);
			mapView.center(latLon[0], latLon[1]);
			break;
		}
		
		// Counts rows until the name equals floor; if no row matches, including when floor is
		// null, floorIndex ends at floorNames.size().
		for(Iterator iter = floorNames.iterator();iter.hasNext();){
			String item = (String)iter.next();
			if (item.equals(floor)){
				break;
			}
			floorIndex++;
		}
		floorList.setItemChecked(floorIndex, true);
		
		mapView.invalidate();
	}
}
