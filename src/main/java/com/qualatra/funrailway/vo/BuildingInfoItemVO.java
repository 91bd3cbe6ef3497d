/*
 * Holds one building's metadata: multilingual names, city and admin area, address, coordinates,
 * kind, version, data file size and md5, plus a distance from the current position. Three shared
 * static raw Comparator instances are exposed for sorting lists of these records. The copy
 * constructor copies all eighteen fields one by one, so any new field must be added there too or
 * copies will lose it.
 */
package com.qualatra.funrailway.vo;

import java.util.Comparator;

/**
 * 建筑物详情信息VO
 */
public class BuildingInfoItemVO {
	public String building_name_cn;			// 建筑物中文名称
	public String building_id;				// 建筑物ID
	/**
	 * StationAdapter.verifyFileMd5 compares this with the MD5 of a downloaded map file using
	 * case-sensitive String.equals.
	 */
	public String md5;						// md5
	/**
	 * StationAdapter.downloadMapData only downloads when this is above 0, and uses it to presize
	 * its buffer.
	 */
	public int file_size;					// 文件大小
	public String city_name_cn;				// 城市名称-中文
	public String admin_name_en;			// 管理区域-英文
	public double lon;						// 经度
	public double lat;						// 纬度
	public int kind;						// 类型
	/**
	 * Server-side version; StationAdapter flags an update when it differs from the locally stored
	 * config version.
	 */
	public String version;					// 版本信息
	/**
	 * Stays 0 until a caller fills it in; the copy constructor carries it over.
	 */
	public double dDis = 0;					// 当前位置与建筑物的距离
	public String address_zh;				// 地址-中文
	public String address_pinyin;			// 地址-拼音
	public String address_en;				// 地址-英文
	public String building_name_pinyin;		// 名称-拼音
	public String building_name_en;			// 名称-英文
	public String admin_name_cn;			// 管理区域-中文
	public String city_name_en;				// 城市名称-英文

	//按城市升序排序
	public static Comparator chineseComparator = new CityNameComparator();

	//按距离升序排序
	public static Comparator disComparator = new DistanceComparator();

	//按英文名称升序排序
	public static Comparator englishComparator = new EnglishNameComparator();
	
	/**
	 * Leaves every field null or 0 except dDis, which is also 0.
	 */
	public BuildingInfoItemVO(){
		
	}

	/**
	 * Field-by-field copy; item must not be null. Strings are shared, which is harmless since they
	 * are immutable.
	 */
	public BuildingInfoItemVO(BuildingInfoItemVO item) {
		this.building_name_cn = item.building_name_cn;
		this.building_id = item.building_id;
		this.md5 = item.md5;
		this.file_size = item.file_size;
		this.city_name_cn = item.city_name_cn;
		this.admin_name_en = item.admin_name_en;
		this.lon = item.lon;
		this.lat = item.lat;
		this.kind = item.kind;
		this.version = item.version;
		this.dDis = item.dDis;
		this.building_name_pinyin = item.building_name_pinyin;
		this.building_name_en = item.building_name_en;
		this.address_zh = item.address_zh;
		this.address_pinyin = item.address_pinyin;
		this.address_en = item.address_en;
		this.admin_name_cn = item.admin_name_cn;
		this.city_name_en = item.city_name_en;
	}	
}
