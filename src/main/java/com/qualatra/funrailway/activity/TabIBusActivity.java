/*
 * Lists the bus entries for the currently selected building: on creation it filters the shared
 * GlobalCache traffic list, copies each match into a key-value map and binds the maps to the
 * ListView through a TrafficAdapter.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.TrafficAdapter;
import com.qualatra.funrailway.vo.TrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabIBusActivity extends Activity {

	private ListView trafficList = null;
	private ArrayList trafficData = null;
	private TrafficAdapter trafficAdapter = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tab_traffic);
        trafficList = (ListView)findViewById(R.id.lv_traffic);
        trafficData = new ArrayList();
        // Must run after the ListView lookup and the list creation, because loadIBusItems adds to
        // trafficData and sets the adapter on trafficList.
        loadIBusItems();
    }
	
	/**
	 * 加载对应的交通信息
	 */
	private void loadIBusItems(){
		for(TrafficInfo item : GlobalCache.g_lTrafficInfo){
			// Keeps entries whose building_id equals the selected building and whose type is "1";
			// calling equals on the literal "1" tolerates a null type, but a null building_id
			// would throw.
			if(item.building_id.equals(GlobalCache.g_selectedBuildingID) && "1".equals(item.type)){
				Map<String, Object> mapItem = new HashMap<String, Object>();
				mapItem.put("item_id", item.itemID);
				mapItem.put("line", item.line);
				mapItem.put("time", item.time);
				mapItem.put("stops", item.stops);
				mapItem.put("tel", item.tel);
				mapItem.put("price", item.price);
				trafficData.add(mapItem);
			}
		}
		
		// The adapter is set even when nothing matched, leaving an empty list.
		trafficAdapter = new TrafficAdapter(this, trafficData);
		trafficList.setAdapter(trafficAdapter);
	}
}
