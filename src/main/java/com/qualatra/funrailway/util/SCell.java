/*
 * Holds one mobile cell's network type and numeric identifiers and converts them to a JSON object.
 */
package com.qualatra.funrailway.util;

import org.json.JSONException;
import org.json.JSONObject;

//描述移动网基站的数据结构类SCell  
public class SCell
{
	//网络类型
	public String NETWORK_TYPE;
	//国家码，如中国为460
	public int  MCC;
	//运营商ID，00\02移动 01\09联通 03\11电信
	public int  MNC;
	//这个只适应GSM网络
	public int LAC;
	//小区ID
	public int CID;
	
	/**
	 * Key case is mixed: network_type and mcc are lowercase, while MNC, LAC and CID are uppercase.
	 */
	public JSONObject  toJSON() throws JSONException{
		JSONObject clj=new JSONObject();
		clj.put("network_type",NETWORK_TYPE);
		clj.put("mcc",MCC);
		clj.put("MNC",MNC);
		clj.put("LAC",LAC);
		clj.put("CID",CID);
		return clj;		
	}
}
