/*
 * Lets the user choose a start and an end point of interest for a route in the current building.
 * Text typed in the start or end field is handled by the watchers, which can call searchPoi; it
 * queries the map data of GlobalCache.g_mapView and refills resultList. Chosen points live in
 * GlobalCache.g_NavStartPoi and g_NavEndPoi, which onResume writes back into the edit fields.
 * showNavPopup opens NavPopActivity, passing pickingStart to say which end is being picked. The
 * screen closes itself on resume once GlobalCache.g_nav_mapclick_flag has been set.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.widget.CustomEditText;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavActivity extends Activity {

	//抬头
	private Button backButton = null;
	private Button routeButton = null;
	private ImageButton startDropdownButton = null;
	private ImageButton endDropdownButton = null;
	private ImageButton swapButton = null;
	
	//编辑框
	CustomEditText startEdit = null;
	CustomEditText endEdit = null;
	
	private ListView resultList = null;
	private TextView titleView = null;
	
	ArrayList resultItems = null;
	SimpleAdapter resultAdapter = null;
	/**
	 * The POIs behind the current result rows, kept in the same order as resultItems.
	 */
	List<POI> pois = null;
	
	//交互
	boolean autoSearchStart = true;
	
	//起点、终点是否已设置
	boolean startPoiSet = false;
	boolean endPoiSet = false;
	/**
	 * Tells showNavPopup whether the start point (true) or the end point (false) is being chosen.
	 */
	boolean pickingStart = true;
		
	//过滤器
	private TextWatcher startWatcher = new NavStartTextWatcher(this);
	private TextWatcher endWatcher = new NavEndTextWatcher(this);
	
	//列表点击事件
	private AdapterView.OnItemClickListener resultClickListener = new NavPoiClickListener(this);
	
	/**
	 * 按名称搜索POI并刷新结果列表
	 */
	static void searchPoi(NavActivity activity, String keyword){
		if(GlobalCache.g_mapView != null){
			MapDataDAO mapDataDAO = GlobalCache.g_mapView.getMapDataDAO();
			try{
				if(mapDataDAO != null){
					// The old list is emptied before the reference is replaced.
					if(activity.pois != null){
						activity.pois.clear();
						activity.pois = null;
					}
					// The two null arguments and the limit of 100 are passed straight to
					// MapDataDAO.search.
					activity.pois = mapDataDAO.search("Name", keyword, null, null, 100);
					activity.resultItems.clear();
					for(POI poi : activity.pois){
						// The keys "name" and "pos" must match the from-array given to
						// resultAdapter in onCreate, or the rows show blank.
						Map<String,Object> item = new HashMap<String, Object>();
						item.put("name", poi.name);
						item.put("pos", poi.floor);
						activity.resultItems.add(item);
					}
					// The adapter wraps resultItems itself, so it only needs to be told the list
					// changed.
					activity.resultAdapter.notifyDataSetChanged();
					return;
				}
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * 打开导航弹出界面
	 */
	static void showNavPopup(NavActivity activity){
		Intent intent = new Intent();
		intent.setClass(activity, NavPopActivity.class);
		Bundle bundle = new Bundle();
		// The boolean travels under INTENT_PARAM_NAV_DROP for NavPopActivity to read.
		bundle.putBoolean(GlobalCache.INTENT_PARAM_NAV_DROP, activity.pickingStart);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);
		
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new NavBackClickListener(this));
		titleView = (TextView)findViewById(R.id.tv_title);
		if(GlobalCache.g_selectedBuildingID != null && 
				GlobalCache.g_mBuildingInfo != null && 
				GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
			BuildingInfoItemVO buildinginfoitem = 
					GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
			titleView.setText(buildinginfoitem.building_name_cn);
		}
		routeButton = (Button)findViewById(R.id.btn_route);
		routeButton.setOnClickListener(new NavConfirmClickListener(this));
		
		//下拉按钮
		startDropdownButton = (ImageButton)findViewById(R.id.img_btn_start_dropdown);
		startDropdownButton.setOnClickListener(new NavStartDropdownClickListener(this));
		endDropdownButton = (ImageButton)findViewById(R.id.img_btn_end_dropdown);
		endDropdownButton.setOnClickListener(new NavEndDropdownClickListener(this));
		swapButton = (ImageButton)findViewById(R.id.img_btn_swap);
		swapButton.setOnClickListener(new NavSwapClickListener(this));
		
		//edittext 
		startEdit = (CustomEditText)findViewById(R.id.et_start);
		startEdit.addTextChangedListener(this.startWatcher);
		endEdit = (CustomEditText)findViewById(R.id.et_end);
		endEdit.addTextChangedListener(this.endWatcher);
		
		resultList = (ListView)findViewById(R.id.lv_result_list);
		resultItems = new ArrayList();
		// Each row maps "name" to id_tv_name and "pos" (the floor) to id_tv_pos.
		resultAdapter = new SimpleAdapter(this, resultItems, R.layout.poiresult_list_item, 
				new String[] {"name","pos"}, new int[] {R.id.id_tv_name,R.id.id_tv_pos});
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(resultClickListener);
		
		// Cleared on each creation, so only a flag set after this screen opened makes onResume
		// close it.
		GlobalCache.g_nav_mapclick_flag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// finish() does not return early, so the edit fields below are still filled before the
		// screen closes.
		if(GlobalCache.g_nav_mapclick_flag)
			this.finish();
		
		// A point chosen elsewhere shows as "name (floor)" and marks that end as set.
		if(GlobalCache.g_NavStartPoi != null){
			startEdit.setText(GlobalCache.g_NavStartPoi.name + 
					" (" + GlobalCache.g_NavStartPoi.floor + ")");
			startPoiSet = true;
		}
		if(GlobalCache.g_NavEndPoi != null){
			endEdit.setText(GlobalCache.g_NavEndPoi.name + 
					" ("+ GlobalCache.g_NavEndPoi.floor + ")");
			endPoiSet = true;
		}
		super.onResume();
	}
}
