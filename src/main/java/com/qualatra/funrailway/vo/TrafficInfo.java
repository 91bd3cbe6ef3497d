package com.qualatra.funrailway.vo;

/**
 * 交通信息VO
 */
public class TrafficInfo {

	public String itemID;								//item id
	public String building_id;		    				//建筑物ID
	public String line;									//路线
	public String stops;								//站点
	public String time;									//时间
	public String price;								//价格
	public String tel;									//电话
	public String type;									//路线上的线路类型
}
