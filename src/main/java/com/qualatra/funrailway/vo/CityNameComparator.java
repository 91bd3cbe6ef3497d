/*
 * Orders BuildingInfoItemVO entries ascending by Chinese city name, using Chinese-locale collation
 * instead of raw character codes.
 */
package com.qualatra.funrailway.vo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按城市升序排序
 */
final class CityNameComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
    	BuildingInfoItemVO vo1 = (BuildingInfoItemVO)obj1;
    	BuildingInfoItemVO vo2 = (BuildingInfoItemVO)obj2;
    	
    	// A new Collator is fetched on every comparison.
    	return Collator.getInstance(Locale.CHINESE).compare(vo1.city_name_cn, vo2.city_name_cn);
    }
}
