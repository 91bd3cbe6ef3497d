package com.qualatra.indoormap.layer.selectlayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.POI;

/**
 * 选取适配器：<br>
 * 
 * 当选取了POI会回调onSelect<br>
 * 
 */
public class SelectAdaptor {

	/**
	 * 
	 * 当选取了POI会执行
	 * 
	 * @param region  被选中的面    可能为空
	 * @param poi   被选中的POI     可能为空
	 * 
	 */
	public void onSelect(Region region,POI poi) {

	}
}
