/*
 * Searches POIs in the selected building's map data by name and lists them, next to a grid of ten
 * fixed POI kinds and a free-text box. searchPoi reads the map view and its DAO from GlobalCache
 * and refills two package-visible lists on the activity. After a successful search, resultPois
 * holds the POI objects and resultData the name and floor rows the result adapter draws, in the
 * same order. onCreate wires the title, search box, grid and result list, and it must run before
 * any search, since searchPoi uses the adapter and row list it creates.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class POISearchActivity extends Activity {

	private Button backButton = null;
	private Button showAllButton = null;
	CustomEditText searchEdit = null;
	private GridView recommendGrid = null;
	private ListView resultList = null;
	private TextView titleView = null;
	
	/**
	 * Row maps with keys name and pos. The adapter keeps this same list object, so the list is
	 * cleared and refilled, never replaced.
	 */
	ArrayList resultData = null;
	SimpleAdapter resultAdapter = null;
	/**
	 * Matches resultData row for row after a successful search; each search replaces it with a new
	 * list.
	 */
	List<POI> resultPois = null;
	
	/** 按名称搜索POI；filters以逗号分隔时，逐个查询直到有结果为止 */
	static void searchPoi(POISearchActivity activity, String keyword, String filters){
		// With no map view, or a null DAO below, the method returns without touching the lists, so
		// the previous results stay shown.
		if(GlobalCache.g_mapView != null){
			MapDataDAO mapDataDAO = GlobalCache.g_mapView.getMapDataDAO();
			try{
				if(mapDataDAO != null){
					if(activity.resultPois != null){
						activity.resultPois.clear();
						activity.resultPois = null;
					}
					// Comma-separated filters are tried in order, and the loop stops at the first
					// one that yields any POI. For filters "x,y", if x finds 0 and y finds 3, the
					// list shows those 3 and later filters are not queried; each query caps at 100
					// results.
					if(filters != null && !"".equals(filters)){
						activity.resultPois = new LinkedList();
						activity.resultData.clear();
						for(String filter : filters.split(",")){
							List<POI> pois = mapDataDAO.search("Name", keyword, null, filter, 100);
							for(POI poi : pois){
								activity.resultPois.add(poi);
								Map<String, Object> mapItem = new HashMap<String, Object>();
								mapItem.put("name", poi.name);
								mapItem.put("pos", poi.floor);
								activity.resultData.add(mapItem);
							}
							if(pois.size() > 0){
								break;
							}
						}
					}else{
						// Null or empty filters are passed as they are to a single search.
						activity.resultPois = mapDataDAO.search("Name", keyword, null, filters, 100);
						activity.resultData.clear();
						for(POI poi : activity.resultPois){
							Map<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("name", poi.name);
							mapItem.put("pos", poi.floor);
							activity.resultData.add(mapItem);
						}
					}
					// The adapter wraps resultData, so it must be told the list changed before the
					// ListView redraws.
					activity.resultAdapter.notifyDataSetChanged();
				}
			}catch(Exception ex){
				activity.resultData.clear();
				activity.resultAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new PoiSearchBackClickListener(this));
        titleView = (TextView)findViewById(R.id.tv_title);
        // The title is set only when a building is selected and its info entry exists; otherwise
        // the layout's title stays.
        if(GlobalCache.g_selectedBuildingID != null && GlobalCache.g_mBuildingInfo != null && GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
        	BuildingInfoItemVO item = GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
        	titleView.setText(item.building_name_cn);
        }
        showAllButton = (Button)findViewById(R.id.show_all_poi);
        showAllButton.setOnClickListener(new PoiShowAllClickListener(this));
        searchEdit = (CustomEditText)findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        
        recommendGrid = (GridView)findViewById(R.id.grid_recommend_poi);
		// Each grid cell maps imageItem and textItem onto the cell's image and text views.
		// kindItem is bound to no view and only rides along in the row map.
		List data = new ArrayList();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("imageItem", R.drawable.grid_fre_doorway);
		item1.put("textItem", getResources().getString(R.string.tv_fre_doorway));
		item1.put("kindItem", "c017");
		data.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("imageItem", R.drawable.grid_fre_staircase);
		item2.put("textItem", getResources().getString(R.string.tv_fre_staircase));
		item2.put("kindItem", "c011");
		data.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("imageItem", R.drawable.grid_fre_taxi);
		item3.put("textItem", getResources().getString(R.string.tv_fre_taxi));
		item3.put("kindItem", "c062");
		data.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("imageItem", R.drawable.grid_fre_toilet);
		item4.put("textItem", getResources().getString(R.string.tv_fre_toilet));
		item4.put("kindItem", "c021");
		data.add(item4);
		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("imageItem", R.drawable.grid_fre_info);
		item5.put("textItem", getResources().getString(R.string.tv_fre_info));
		item5.put("kindItem", "c023");
		data.add(item5);
		Map<String, Object> item6 = new HashMap<String, Object>();
		item6.put("imageItem", R.drawable.grid_fre_atm);
		item6.put("textItem", getResources().getString(R.string.tv_fre_atm));
		item6.put("kindItem", "a199");
		data.add(item6);
		Map<String, Object> item7 = new HashMap<String, Object>();
		item7.put("imageItem", R.drawable.grid_fre_market);
		item7.put("textItem", getResources().getString(R.string.tv_fre_market));
		item7.put("kindItem", "2100");
		data.add(item7);
		Map<String, Object> item8 = new HashMap<String, Object>();
		item8.put("imageItem", R.drawable.grid_fre_fastfood);
		item8.put("textItem", getResources().getString(R.string.tv_fre_fastfood));
		item8.put("kindItem", "1080");
		data.add(item8);
		Map<String, Object> item9 = new HashMap<String, Object>();
		item9.put("imageItem", R.drawable.grid_fre_water);
		item9.put("textItem", getResources().getString(R.string.tv_fre_water));
		item9.put("kindItem", "c02d");
		data.add(item9);
		Map<String, Object> item10 = new HashMap<String, Object>();
		item10.put("imageItem", R.drawable.grid_fre_tel);
		item10.put("textItem", getResources().getString(R.string.tv_fre_tel));
		item10.put("kindItem", "c022");
		data.add(item10);
		SimpleAdapter sa = new SimpleAdapter(this, data, R.layout.grid_item_poi, new String[] {"imageItem", "textItem" }, new int[] {R.id.image_item, R.id.text_item });
		recommendGrid.setAdapter(sa);
		recommendGrid.setOnItemClickListener(new PoiKindItemClickListener(this));
		
		resultList = (ListView)findViewById(R.id.lv_result_list);
		resultData = new ArrayList();
		// Each result row shows the POI name in id_tv_name and its floor in id_tv_pos.
		resultAdapter = new SimpleAdapter(this,
				resultData,// 数据来源 
			R.layout.poiresult_list_item,//ListItem的XML布局实现

			new String[] { "name","pos"}, 
			
			//ListItem的XML布局的TextView 
			new int[] {R.id.id_tv_name,R.id.id_tv_pos});
			
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(resultClickListener);
    }
	
	/** 搜索输入框监听器，搜索建筑内POI */
	private TextWatcher searchWatcher = new PoiSearchTextWatcher(this);
	
	/** 建筑内POI点击监听器 */
	private AdapterView.OnItemClickListener resultClickListener = new PoiSearchItemClickListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
