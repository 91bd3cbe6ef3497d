/*
 * Orders BuildingInfoItemVO entries ascending by English building name, using English-locale
 * collation instead of raw character codes.
 */
package com.qualatra.funrailway.vo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按英文名称升序排序
 */
final class EnglishNameComparator implements Comparator {

	public final int compare(Object obj1, Object obj2) {
		BuildingInfoItemVO vo1 = (BuildingInfoItemVO) obj1;
		BuildingInfoItemVO vo2 = (BuildingInfoItemVO) obj2;

		// A new Collator is fetched on every comparison.
		return Collator.getInstance(Locale.ENGLISH).compare(vo1.building_name_en, vo2.building_name_en);

	}
}
