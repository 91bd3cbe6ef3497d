/*
 * Reads one building's indoor-map Lucene index directory. The constructor loads the building
 * attributes, the floor list, the sorted detail levels and each floor's record once. Later calls
 * reopen the index per query to fetch tile regions, navigation and Wi-Fi blobs, and POIs. Each
 * binary CONTENT or REGION value starts with a type byte that picks the decoder. Decoded tile
 * regions go into a size-limited cache keyed by building, floor, reference ID and level. Spatial
 * lookups turn a point and radius into tile indices at the highest level, fill those tiles, filter
 * and sort their contents by distance, and pick the region that contains the point.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.common.QueueBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Region;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class MapDataDAO {
	/**
	 * Index directory path; every query method opens a fresh IndexReader on it, so nothing stays
	 * open between calls.
	 */
	private String filePath;
	/**静态数据*/
	private List<String> floors = new LinkedList<String>();
	/**
	 * Taken from the building record's Name attribute; it is also part of every cache key built by
	 * put and get.
	 */
	private String buildingName;
	/**
	 * First non-empty over-ground floor name, else the first under-ground one; stays null if both
	 * lists are empty.
	 */
	private String defaultFloor;
	/**
	 * Per-floor records in the order of floors, covering only floors whose TAG document was found
	 * and decoded.
	 */
	private List<None> floorInfolist = new LinkedList<None>();
	/**
	 * Maps FloorName to FloorID; fID2fn below holds the reverse pairs, and both are filled
	 * together in the constructor.
	 */
	private Map<String, String> fn2fID = new HashMap<String, String>();
	private Map<String, String> fID2fn = new HashMap<String, String>();
	/**
	 * Decoded building record; the attribute getters read from it and fail if the constructor
	 * never set it.
	 */
	private None none = null;
	/**KEY:floorName*/
	private Map<String, None> map = new HashMap<String, None>();
	/**框 最大纬度*/
	public double maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE, minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE;
	/**
	 * Detail levels in ascending order after the constructor sorts them, so index 0 is the minimum
	 * and the last element the maximum.
	 */
	private List<Integer> levels = new LinkedList<Integer>();
	/**
	 * JTS factory used to wrap a lat/lon as a Point for polygon intersection tests.
	 */
	private GeometryFactory gf = new GeometryFactory();
	
	/**
	 * Cache of decoded regions; the constructor caps it with setMaxQueueSize(256).
	 */
	private QueueBasedCache<String, Region> cache = new QueueBasedCache<String, Region>();
	
	/**
	 * Any exception during loading is printed and swallowed, so the object can be left partly
	 * filled (for example with floors but no levels).
	 */
	public MapDataDAO(String filePath){
		cache.setMaxQueueSize(256);
		this.filePath = filePath;
		IndexReader reader;
		try {
			reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
			IndexSearcher searcher = new IndexSearcher(reader);

			// The building record is the top single hit for TAG BUILDING_INFORMATION; only a
			// TYPE_NONE payload is decoded, and other type bytes leave the fields unset.
			TermQuery tq = new TermQuery(new Term("TAG", "BUILDING_INFORMATION"));
			TopDocs results = searcher.search(tq, 1);
			ScoreDoc[] hits = results.scoreDocs;
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					byte[] data = doc.getBinaryValue("CONTENT");
					if(data != null){
						ByteBuffer buffer = ByteBuffer.wrap(data);
						byte type = buffer.get();
						switch(type){
						case MapInfoFileReader.TYPE_NONE:
							this.none = None.decode(buffer);
							this.buildingName = this.none.getAttribute("Name");
							String s1 = this.none.getAttribute("OverGroundFloorInfor").trim();
							// The regex [|] splits on a literal pipe; an empty attribute gives one
							// empty string, which the length checks and the empty-string filters
							// below skip.
							String[] strs1 = s1.split("[|]");
							s1 = this.none.getAttribute("UnderGroundFloorInfor").trim();
							String[] strs2 = s1.split("[|]");
							// Example: over-ground "F1|F2" and under-ground "B1" give defaultFloor
							// F1 and floors [B1, F1, F2], because under-ground names are added
							// first.
							if(strs1 != null && strs1[0].length() > 0){
								defaultFloor = strs1[0]; 
							}else if(strs2 != null && strs2[0].length() > 0){
								defaultFloor = strs2[0];
							}
							for(String s:strs2){
								if(!s.equals("")){
									floors.add(s);
								}
							}
							for(String s:strs1){
								if(!s.equals("")){
									floors.add(s);
								}
							}
							break;
						}
					}
				}
			}
			tq = new TermQuery(new Term("TAG", "LEVELS"));
			results = searcher.search(tq, 1);
			hits = results.scoreDocs;
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					// Levels are stored as pipe-separated integers; a non-numeric part throws
					// NumberFormatException, which jumps to the catch and skips loading the
					// floors.
					String strLevels = doc.get("CONTENT");
					String[] strs = strLevels.split("[|]");
					for(String s:strs){
						Integer level = Integer.valueOf(s);
						levels.add(level);
					}
					Collections.sort(levels);
				}
			}

			for(String floorInfo:floors){
				// Each floor name is itself a TAG value; the record is filed under its FloorName
				// attribute, not under the tag that found it.
				tq = new TermQuery(new Term("TAG", floorInfo));
				results = searcher.search(tq, 1);
				hits = results.scoreDocs;
				if (hits.length > 0) {
					for (int i = 0; i < hits.length; i++) {
						Document doc = searcher.doc(hits[i].doc);
						byte[] data = doc.getBinaryValue("CONTENT");
						if(data != null){
							ByteBuffer buffer = ByteBuffer.wrap(data);
							byte type = buffer.get();
							switch(type){
							case MapInfoFileReader.TYPE_NONE:
								None none = None.decode(buffer);
								String floorID = none.getAttribute("FloorID");
								String floorName = none.getAttribute("FloorName");
								map.put(floorName, none);
								
								fn2fID.put(floorName, floorID);
								fID2fn.put(floorID, floorName);
								
								floorInfolist.add(none);
								break;
							}
						}
					}
				}
			}
			
			reader.close();
			searcher.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the live internal list, so changes made by callers affect this object.
	 */
	public List<String> getFloors(){
		return floors;
	}
	public String getDefaultFloor(){
		return defaultFloor;
	}
	public String getBuildingName(){
		return this.buildingName;
	}
	/**
	 * This and the following attribute getters need a decoded building record; if none is null
	 * they throw NullPointerException.
	 */
	public String getBuildingID(){
		return none.getAttribute("BuildingID");
	}
	/*地区行政码*/
	public String getAdminCode(){
		return none.getAttribute("AdminCode");
	}
	/*地区行政名*/
	public String getAdminName(){
		return none.getAttribute("AdminName");
	}
	/*所在城市名*/
	public String getCityName(){
		return none.getAttribute("CityName");
	}
	/*所在城市码*/
	public String getCityCode(){
		return none.getAttribute("CityCode");
	}
	/*建筑物类型*/
	public String getKind(){
		return none.getAttribute("Kind");
	}
	/**db destroy*/
	public void onDestroy(){
		clearCache();
	}
	
	public String getFloorID(String floorName){
		return fn2fID.get(floorName);
	}
	/**FloorName*/
	public String getFloorName(String floorID){
		return fID2fn.get(floorID);
	}

	/**将时间轴转换为版本
	 * yyMMdd
	 * */
	public long getVersion(){
		String updateDate = none.getAttribute("UpdateDate");
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		long time = 0;
		try {
			time = sdf.parse(updateDate).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public void clearCache(){
		cache.clearAll();
	}
	
	/**Get center lat/lon 
	 * @param floorInfo  楼层名
	 * */
	public double[] getFloorCenterLatLon(String floorInfo){
		double[] latlon = {0,0};
		None none = map.get(floorInfo);
		String[] cornerCoodinate = none.getAttribute("CornerCoodinate").split("[|]");
		int n = cornerCoodinate.length;
		for(int k=0;k<n;k++){
			String[] coords = cornerCoodinate[k].split(",");
			double lat = Double.parseDouble(coords[0]);
			if(minLat > lat) minLat = lat;
			if(maxLat < lat) maxLat = lat;
			double lon = Double.parseDouble(coords[1]);
			if(minLon > lon) minLon = lon;
			if(maxLon < lon) maxLon = lon;
			// Each corner adds its share (value / n), so four corners give their arithmetic mean.
			latlon[0] += (lat/n);
			latlon[1] += (lon/n);
		}
		return latlon;
	}
	
	/**选择合适的LevelOfDetail
	 * 选择面积更接近的
	 * @param floorInfo 楼层描述信息
	 * */
	public int getInitLevelOfDetail(String floorInfo ,int w ,int h){
		// Local bounds shadow the public fields, so this method does not change the shared box
		// that getFloorCenterLatLon widens.
		double maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE, minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE;
		None none = map.get(floorInfo);
		String[] cornerCoodinate = none.getAttribute("CornerCoodinate").split("[|]");
		int n = cornerCoodinate.length;
		for(int k=0;k<n;k++){
			String[] coords = cornerCoodinate[k].split(",");
			double lat = Double.parseDouble(coords[0]);
			if(minLat > lat) minLat = lat;
			if(maxLat < lat) maxLat = lat;
			double lon = Double.parseDouble(coords[1]);
			if(minLon > lon) minLon = lon;
			if(maxLon < lon) maxLon = lon;
		}
		double area = w*h;
		double minScale = Double.MAX_VALUE;
		int index = 0;
		for(Integer level:levels){
			int levelOfDetail = level;
			double area2 = area(maxLat, maxLon, minLat, minLon, levelOfDetail);
			double coverage;
			if(area < area2){
				coverage = Math.abs(area / area2);
			}else{
				coverage = Math.abs(area2 / area);
			}
			
			double scale = Math.abs(coverage - 1);
			if(scale < minScale){
				minScale = scale;
				index = levelOfDetail;
			}
		}
		return index;
	}
	
	/**
	 * Projects the top-left (maxLat, minLon) and bottom-right (minLat, maxLon) corners to pixel
	 * coordinates at the given level and returns the absolute product of their x and y spans.
	 */
	private double area(double maxLat, double maxLon, double minLat, double minLon, int levelOfDetail){
		long[] pix1 = TileSystem.LatLongToPixelXY(maxLat, minLon, levelOfDetail, null);
		long[] pix2 = TileSystem.LatLongToPixelXY(minLat, maxLon, levelOfDetail, null);
		
		return Math.abs((pix1[0] - pix2[0]) * (pix1[1] - pix2[1]));
	}
	/**
	 * Relies on levels being sorted; both this and getMinLevelOfDetail throw
	 * IndexOutOfBoundsException if no levels were loaded.
	 */
	public int getMaxLevelOfDetail(){
		return levels.get(levels.size()-1);
	}
	public int getMinLevelOfDetail(){
		return levels.get(0);
	}
	
	/**
	 * Key format buildingID_buildingName_floor_level_x_y; calls getBuildingID, so it needs the
	 * building record.
	 */
	public String createKey(String floorInfo, int levelOfDetail, int indexX, int indexY) {
		String key = new StringBuilder().append(getBuildingID()).append("_")
				.append(getBuildingName()).append("_").append(floorInfo).append("_").append(levelOfDetail).append("_")
				.append(indexX).append("_").append(indexY).toString();
		return key;
	}
	/**根据MapInfo产生关键字key,去查找数据库 
	 * return VectorDataTile
	 * 完整的矢量数据瓦片
	 * */
	public VectorDataTile getTileData(MapInfo mapInfo, String floorInfo){
		// Returns a new tile bound to this DAO; loading its contents is done by the tile, for
		// example through fillTile.
		return new VectorDataTile(mapInfo,floorInfo, this);
	}
	
	/**获取定位数据*/
	public byte[]  getWifidbData(){
		IndexReader reader;
		try {
			reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
			IndexSearcher searcher = new IndexSearcher(reader);

			TermQuery tq = new TermQuery(new Term("TAG", "WIFI_DB"));
			BooleanQuery bq = new BooleanQuery();

			bq.add(tq, BooleanClause.Occur.MUST);

			TopDocs results = searcher.search(bq, 1024);
			ScoreDoc[] hits = results.scoreDocs;
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					byte[] data = doc.getBinaryValue("WIFI_DB");
					reader.close();
					searcher.close();
					return data;
				}
			}
			reader.close();
			searcher.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**获取导航数据 NAVIGATION_DATA */
	public NavigationData getNavigationData(){
		NavigationData nd = new NavigationData();
		IndexReader reader;
		try {
			reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
			IndexSearcher searcher = new IndexSearcher(reader);

			TermQuery tq = new TermQuery(new Term("TAG", "NAVIGATION_DATA"));
			BooleanQuery bq = new BooleanQuery();

			bq.add(tq, BooleanClause.Occur.MUST);

			TopDocs results = searcher.search(bq, 1024);
			ScoreDoc[] hits = results.scoreDocs;
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					nd.linkData = doc.getBinaryValue("LINK");
					nd.nodeData = doc.getBinaryValue("NODE");
				}
			}
			reader.close();
			searcher.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nd;
	}
	
	/**
	 * The cache key is buildingName_floor_refID_level; including the level keeps the same region
	 * decoded at different levels as separate entries.
	 */
	private void put(MapInfo mi, String floorInfo, String id, Region region){
		String key = new StringBuilder().append(getBuildingName()).append("_")
		.append(floorInfo).append("_").append(id).append("_").append(mi.levelOfDetail).toString();
		cache.addLast(key, region);
	}
	
	private Region get(MapInfo mi, String floorInfo, String id){
		String key = new StringBuilder().append(getBuildingName()).append("_")
				.append(floorInfo).append("_").append(id).append("_").append(mi.levelOfDetail).toString();
		return cache.get(key);
	}
	
	/**根据每块瓦片的key查询，查询Region对象*/
	public List<Region> searchRegionList(MapInfo mi ,String floorInfo){
		List<Region> regionlist = new LinkedList<Region>();
		IndexReader reader;
		try {
			reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
			IndexSearcher searcher = new IndexSearcher(reader);
			
			String key = mi.createKey();
			
			TermQuery tq2 = new TermQuery(new Term("FLOOR", floorInfo));
			TermQuery tq1 = new TermQuery(new Term("KEY", key));
			BooleanQuery bq = new BooleanQuery();

			bq.add(tq1, BooleanClause.Occur.MUST);
			bq.add(tq2, BooleanClause.Occur.MUST);

			TopDocs results = searcher.search(bq, 1024);
			ScoreDoc[] hits = results.scoreDocs;
			// The HashSet makes each referenced region load at most once per call, even when
			// several tile entries point to it.
			Set<String> refIDlist = new HashSet<String>();
			if (hits.length > 0) {
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					String refID = doc.get("REF_ID");
					Region cachedRegion = get(mi, floorInfo, refID);
					if(cachedRegion != null){
						regionlist.add(cachedRegion);
						continue;
					}
					byte[] data = doc.getBinaryValue("REGION");
					if(data != null){
						ByteBuffer buffer = ByteBuffer.wrap(data);
						byte type = buffer.get();
						switch (type) {
						case MapInfoFileReader.TYPE_REGION:
							Region region = Region.decode(buffer);
							regionlist.add(region);
							put(mi, floorInfo, refID, region);
							break;
						case MapInfoFileReader.TYPE_COMPLEX_REGION:
							ComplexRegion cr = ComplexRegion.decode(buffer);
							regionlist.add(cr);
							put(mi, floorInfo, refID, cr);
							break;
						case MapInfoFileReader.TYPE_MULTI_REGION:
							MultiRegion mr = MultiRegion.decode(buffer);
							regionlist.add(mr);
							put(mi, floorInfo, refID, mr);
							break;
						default:
							break;
						}
					}else{
						refIDlist.add(refID);
					}
				}
			}
			// Checking the cache again here covers IDs that the first phase did not cache because
			// their bytes were not inline.
			if(refIDlist.size() > 0){
				for(String refID:refIDlist){
					Region cachedRegion = get(mi, floorInfo, refID);
					if(cachedRegion != null){
						regionlist.add(cachedRegion);
						continue;
					}
					TermQuery _tq2 = new TermQuery(new Term("FLOOR", floorInfo));
					TermQuery _tq1 = new TermQuery(new Term("ID", refID));
					BooleanQuery _bq = new BooleanQuery();
					_bq.add(_tq2, BooleanClause.Occur.MUST);
					_bq.add(_tq1, BooleanClause.Occur.MUST);
					TopDocs _results = searcher.search(_bq, 1);
					ScoreDoc[] _hits = _results.scoreDocs;
					if (_hits.length > 0) {
						for (int i = 0; i < _hits.length; i++) {
							Document _doc = searcher.doc(_hits[i].doc);
							byte[] data = _doc.getBinaryValue("REGION");
							if(data != null){
								ByteBuffer buffer = ByteBuffer.wrap(data);
								byte type = buffer.get();
								switch (type) {
								case MapInfoFileReader.TYPE_REGION:
									Region region = Region.decode(buffer);
									regionlist.add(region);
									put(mi, floorInfo, refID, region);
									break;
								case MapInfoFileReader.TYPE_COMPLEX_REGION:
									ComplexRegion cr = ComplexRegion.decode(buffer);
									regionlist.add(cr);
									put(mi, floorInfo, refID, cr);
									break;
								case MapInfoFileReader.TYPE_MULTI_REGION:
									MultiRegion mr = MultiRegion.decode(buffer);
									regionlist.add(mr);
									put(mi, floorInfo, refID, mr);
									break;
								default:
									break;
								}
							}
						}
					}
				}
			}
			reader.close();
			searcher.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return regionlist;
	}
	/**
	 * @param strPois POIId_A,POIId_B,POIId_C
	 * */
	public List<POI> searchPOIList(String strPois) throws Exception{
		String[] ids = strPois.split(",");
		List<POI> ret = new ArrayList<POI>(ids.length);
		for(String id:ids){
			List<POI> poilist = this.search("POIID", id, null, null, 1);
			if(poilist != null && poilist.size() == 1){
				ret.add(poilist.get(0));
			}
		}
		return ret;
	}

	/**
	 * 模糊搜索过程
	 * */
	public List<POI> fuzzySearch(String field, String keyword, String floorInfo, String kind, int n, float minimumSimilarity, int prefixLength) throws Exception{
		List<POI> list = new LinkedList<POI>();
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
		IndexSearcher searcher = new IndexSearcher(reader);

		TermQuery tq1 = new TermQuery(new Term("TAG", "POI_DATA"));
		BooleanQuery bq = new BooleanQuery();

		bq.add(tq1, BooleanClause.Occur.MUST);

		if (keyword != null) {
			Term t = new Term(field, keyword);
			FuzzyQuery query = new FuzzyQuery(t, minimumSimilarity, prefixLength);
			bq.add(query, BooleanClause.Occur.MUST);
		}

		if (floorInfo != null) {
			TermQuery tq2 = new TermQuery(new Term("FLOOR", floorInfo));
			bq.add(tq2, BooleanClause.Occur.MUST);
		}
		
		if(kind != null){
			TermQuery tq3 = new TermQuery(new Term("Kind", kind));
			bq.add(tq3, BooleanClause.Occur.MUST);
		}

		ScoreDoc[] hits = searcher.search(bq, n).scoreDocs;
		if (hits.length > 0) {
			for (int i = 0; i < hits.length; i++) {
				Document doc = searcher.doc(hits[i].doc);
				POI poi = new POI();
				poi.id = doc.get("POIID");
				poi.lat = (float)((NumericField) doc.getFieldable("Lat")).getNumericValue().doubleValue();
				poi.lon = (float)((NumericField) doc.getFieldable("Lon")).getNumericValue().doubleValue();
				poi.kind = doc.get("Kind");
				poi.name = doc.get("Name");
				poi.floor = doc.get("Floor");
				list.add( poi);
			}
		}
		reader.close();
		searcher.close();
		return list;
	}
	
	/**通配符搜索*/
	public List<POI> wildcardSearch(String field, String keyword, String floorInfo, String kind, int n) throws Exception{
		List<POI> list = new LinkedList<POI>();
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
		IndexSearcher searcher = new IndexSearcher(reader);
		Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_31);
		QueryParser parser = new QueryParser(Version.LUCENE_31,field, analyzer);
		TermQuery tq1 = new TermQuery(new Term("TAG", "POI_DATA"));
		BooleanQuery bq = new BooleanQuery();

		bq.add(tq1, BooleanClause.Occur.MUST);
		Query query;
		if (keyword != null) {
			query = parser.parse(keyword);
			bq.add(query, BooleanClause.Occur.SHOULD);
			Term term =new Term("building_name_cn", "*" + keyword + "*"); 
			WildcardQuery wildcardquery = new WildcardQuery(term); 
			bq.add(wildcardquery, BooleanClause.Occur.SHOULD);
		}

		if (floorInfo != null) {
			TermQuery tq2 = new TermQuery(new Term("FLOOR", floorInfo));
			bq.add(tq2, BooleanClause.Occur.MUST);
		}
		
		if(kind != null){
			TermQuery tq3 = new TermQuery(new Term("Kind", kind));
			bq.add(tq3, BooleanClause.Occur.MUST);
		}
		ScoreDoc[] hits = searcher.search(bq, n).scoreDocs;
		if (hits.length > 0) {
			for (int i = 0; i < hits.length; i++) {
				Document doc = searcher.doc(hits[i].doc);
				POI poi = new POI();
				poi.id = doc.get("POIID");
				poi.lat = (float)((NumericField) doc.getFieldable("Lat")).getNumericValue().doubleValue();
				poi.lon = (float)((NumericField) doc.getFieldable("Lon")).getNumericValue().doubleValue();
				poi.kind = doc.get("Kind");
				poi.name = doc.get("Name");
				poi.floor = doc.get("Floor");
				list.add( poi);
			}
		}
		reader.close();
		searcher.close();
		return list;
	}
	/**搜索功能
	 * @param field 所搜索的字段名
	 * @param keyword 所搜索的关键词 null则表示不搜索关键字
	 * @param floorInfo 楼层信息 null则表示不搜索楼层
	 * @param kind 所搜索的POI类型码 null则表示不搜索类型码
	 * */
	public List<POI> search(String field, String keyword, String floorInfo, String kind, int n) throws Exception{
		List<POI> list = new LinkedList<POI>();
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(this.filePath)));
		IndexSearcher searcher = new IndexSearcher(reader);
		Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_31);
		QueryParser parser = new QueryParser(Version.LUCENE_31,field, analyzer);
		TermQuery tq1 = new TermQuery(new Term("TAG", "POI_DATA"));
		BooleanQuery bq = new BooleanQuery();

		bq.add(tq1, BooleanClause.Occur.MUST);
		Query query;
		if (keyword != null) {
			query = parser.parse(keyword);
			bq.add(query, BooleanClause.Occur.MUST);
			
		}

		if (floorInfo != null) {
			TermQuery tq2 = new TermQuery(new Term("FLOOR", floorInfo));
			bq.add(tq2, BooleanClause.Occur.MUST);
		}
		
		if(kind != null){
			TermQuery tq3 = new TermQuery(new Term("Kind", kind));
			bq.add(tq3, BooleanClause.Occur.MUST);
		}
		ScoreDoc[] hits = searcher.search(bq, n).scoreDocs;
		if (hits.length > 0) {
			for (int i = 0; i < hits.length; i++) {
				Document doc = searcher.doc(hits[i].doc);
				POI poi = new POI();
				poi.id = doc.get("POIID");
				poi.lat = (float)((NumericField) doc.getFieldable("Lat")).getNumericValue().doubleValue();
				poi.lon = (float)((NumericField) doc.getFieldable("Lon")).getNumericValue().doubleValue();
				poi.kind = doc.get("Kind");
				poi.name = doc.get("Name");
				poi.floor = doc.get("Floor");
				list.add( poi);
			}
		}
		reader.close();
		searcher.close();
		return list;
	}
	
	/**
	 * Pairs a POI with its distance from a reference point, computed once in the constructor with
	 * GeoTools.distanceOnEllipsoid; GeoPoint x holds longitude and y latitude.
	 */
	public class POIData implements Comparable<POIData>{
		private POI poi;
		private float distance;
		public POI getPOI(){
			return poi;
		}
		public float getDistance(){
			return distance;
		}
		public POIData(POI poi,double lat,double lon){
			this.poi = poi;
			GeoTools.GeoPoint p1 = new GeoTools.GeoPoint();
			p1.x = poi.lon;
			p1.y = poi.lat;
			GeoTools.GeoPoint p2 = new GeoTools.GeoPoint();
			p2.x = lon;
			p2.y = lat;
			distance = (float) GeoTools.distanceOnEllipsoid(p1, p2);
		}

		@Override
		public int compareTo(POIData other) {
			// Orders by ascending distance; equal distances compare as 0.
			return distance<other.distance?-1:distance>other.distance?1:0;
		}
	}
	
	/**
	 * @param lat 纬度
	 * @param lon 经度
	 * @param r	距离
	 * @return 以lat,lon 为圆心 距离r 范围内的POI对象 并以距离从小到大进行排序
	 * */
	public List<POIData> search(double latitude, double longitude, double r, String floorInfo, int n) throws Exception{
		// Fetches up to 32768 POIs (Short.MAX_VALUE + 1) by parsing floorInfo against the Floor
		// field; a null floorInfo adds no keyword clause and so matches every POI.
		List<POI> poilist = this.search("Floor", floorInfo, null, null, Short.MAX_VALUE+1);
		List<POIData> ret = new LinkedList<POIData>();
		
		for(POI poi:poilist){
			POIData data = new POIData(poi, latitude, longitude);
			// A POI exactly at distance r is kept; only strictly greater distances are skipped.
			if(data.distance > r){
				continue;
			}else{
				ret.add(data);
			}
		}
		Collections.sort(ret);
		
		return ret;
	}
	
	/**
	 * 首先根据(lat,lon)经纬度以及距离r确定关键字列表MapInfo[]
	 * */
	private List<MapInfo> createKeys(double latitude, double longitude, double r){
		int levelOfDetail = getMaxLevelOfDetail();
		double d = GeoTools.estimateDegree(r);
		//TOP LEFT lat lon
		double x1 = longitude - d;
		double y1 = latitude + d;
		//BOTTOM RIGHT lat lon
		double x2 = longitude + d;
		double y2 = latitude - d;
		
		long[] pix1 = TileSystem.LatLongToPixelXY(y1, x1, levelOfDetail, null);
		int[] xy1 = TileSystem.PixelXYToTileXY(pix1[0], pix1[1], null);

		long[] pix2 = TileSystem.LatLongToPixelXY(y2, x2, levelOfDetail, null);
		int[] xy2 = TileSystem.PixelXYToTileXY(pix2[0], pix2[1], null);
		
		int cols = xy2[0] - xy1[0] + 1;
		int rows = xy2[1] - xy1[1] + 1;
		List<MapInfo> ret = new ArrayList<MapInfo>(cols * rows);
		
		for(int i=0;i<cols;i++){
			for(int j=0;j<rows;j++){
				MapInfo mapInfo = new MapInfo();
				mapInfo.levelOfDetail = levelOfDetail;
				mapInfo.indexX = xy1[0] + i;
				mapInfo.indexY = xy1[1] + j;
				ret.add(mapInfo);
			}
		}
		return ret;
	}
	
	/**
	 * One tile per MapInfo from createKeys, with the tile contents not loaded yet.
	 */
	public List<VectorDataTile> searchVectorTiles(double lat, double lon, double r, String floorInfo){
		List<VectorDataTile> ret = new LinkedList<VectorDataTile>();
		
		List<MapInfo> milist = createKeys(lat, lon, r);
		
		for(MapInfo mi:milist){
			VectorDataTile vt = getTileData(mi, floorInfo);
			if(vt != null){
				ret.add(vt);
			}
		}
		
		return ret;
	}
	
	
	private List<Pline> selectPlineList(double lat, double lon, SearchResult sr){
		List<Pline> ret = new LinkedList<Pline>();
		Coordinate coordinate = new Coordinate();
		coordinate.x = lon;
		coordinate.y = lat;
		if(sr.plinelist != null && sr.plinelist.size() > 0){
			List<Data> datalist = new LinkedList<Data>();
			LineSegment ls = new LineSegment();
			for(Pline pl:sr.plinelist){
				Data data = new Data();
				data.obj = pl;
				data.distance = Double.MAX_VALUE;
				List<GeoPoint> gplist = pl.gpointlist;
				for(int i=0;i<gplist.size()-1;i++){
					GeoPoint gp1 = gplist.get(i);
					GeoPoint gp2 = gplist.get(i+1);
					ls.p0.x = gp1.x;
					ls.p0.y = gp1.y;
					ls.p1.x = gp2.x;
					ls.p1.y = gp2.y;
					double dis = ls.distance(coordinate);
					if(dis < data.distance){
						data.distance = dis;
						datalist.add(data);
					}
				}
			}
			Collections.sort(datalist);
			for(Data data:datalist){
				ret.add((Pline)data.obj);
			}
			return ret;
		}else{
			return ret;
		}
	}
	
	/**
	 * 选出包含(lat,lon)的Region列表
	 * */
	private List<Region> selectRegionList(double lat, double lon, SearchResult sr){
		List<Region> ret = new LinkedList<Region>();
		Coordinate coordinate = new Coordinate();
		coordinate.x = lon;
		coordinate.y = lat;
		Point point = gf.createPoint(coordinate);
		if(sr.regionlist != null && sr.regionlist.size() > 0){
			for(Region region:sr.regionlist){
				//跳过Kind为0001的区域
				if(region.getAttribute("Kind").equalsIgnoreCase("0001")){
					continue;
				}
				// A multi-region is tested member by member and its whole MultiRegion is added for
				// each member that contains the point.
				if(region instanceof MultiRegion){
					MultiRegion mr=(MultiRegion)region;
					for(Region r:mr.regionlist){
						if(intersects(r, point)){
							ret.add(mr);
						}
					}
				}else{
					if(intersects(region, point)){
						ret.add(region);
					}
				}
			}
		}
		return ret;
	}
	private boolean intersects(Region region, Point point){
		boolean intersects;
		// For a complex region only its boundary polygon is tested.
		if(region instanceof ComplexRegion){
			ComplexRegion cr=(ComplexRegion)region;
			intersects = cr.boundary.createPolygon().intersects(point);
		}else{
			intersects = region.createPolygon().intersects(point);
		}
		return intersects;
	}
	/**
	 * 搜索点、线、面 的list 排序依据是按照distance从小到大排列
	 * ***/
	private SearchResult search(double lat, double lon, double r, String floorInfo){
		SearchResult sr = new SearchResult();
		List<VectorDataTile> vtlist = searchVectorTiles(lat, lon, r, floorInfo);

		List<Data> datalist = new LinkedList<MapDataDAO.Data>();
		for(VectorDataTile vt:vtlist){
			vt.fillTile();
			for(com.qualatra.indoormap.dataprocess.Point obj:vt.pointlist){
				Data data = new Data(obj, lat, lon);
				if(!(data.distance > r)){
					datalist.add(data);
				}
			}
			for(Pline obj:vt.plinelist){
				Data data = new Data(obj, lat, lon);
				if(!(data.distance > r)){
					datalist.add(data);
				}
			}
			for(Region obj:vt.regionlist){
				Data data = new Data(obj, lat, lon);
				if(!(data.distance > r)){
					datalist.add(data);
				}
			}
			// Released right after its objects are copied out, so the results do not rely on the
			// tile staying filled.
			vt.release();
		}
		
		Collections.sort(datalist);
		
		for(Data data:datalist){
			if(data.obj instanceof com.qualatra.indoormap.dataprocess.Point){
				sr.pointlist.add((com.qualatra.indoormap.dataprocess.Point)data.obj);
			}else if(data.obj instanceof Region){
				sr.regionlist.add((Region)data.obj);
			}else if(data.obj instanceof Pline){
				sr.plinelist.add((Pline)data.obj);
			}
		}
		
		return sr;
	}
	
	/**
	 * Returns the first region that contains the point in search order and writes floorInfo into
	 * its FloorID attribute, which changes the shared cached object; returns null if no region
	 * contains the point.
	 */
	public Region pointInRegion(double lat, double lon, double r, String floorInfo){
		SearchResult sr = search(lat, lon, r, floorInfo);
		List<Region> regionlist = selectRegionList(lat, lon, sr);
		if(regionlist.size() > 0){
			regionlist.get(0).updateAttribute("FloorID", floorInfo);
			return regionlist.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Sorting wrapper; distance is computed only for Point objects, every other type keeps the
	 * default 0.0 and sorts ahead of any point with a positive distance.
	 */
	private class Data implements Comparable<Data>{
		public Object obj;
		public double distance;
		public Data(){}
		public Data(Object obj, double lat, double lon){
			this.obj = obj;
			if(obj instanceof com.qualatra.indoormap.dataprocess.Point){
				com.qualatra.indoormap.dataprocess.Point p = (com.qualatra.indoormap.dataprocess.Point)obj;
				GeoTools.GeoPoint p1 = new GeoTools.GeoPoint();
				p1.x = p.gpoint.x;
				p1.y = p.gpoint.y;
				GeoTools.GeoPoint p2 = new GeoTools.GeoPoint();
				p2.x = lon;
				p2.y = lat;
				this.distance = GeoTools.distanceOnEllipsoid(p1, p2);
			}
		}
		@Override
		public int compareTo(Data another) {
			return this.distance<another.distance?-1:this.distance>another.distance?1:0;
		}
	}
	
	/**
	 * Raw LINK and NODE payloads copied from the NAVIGATION_DATA document; decoding them is left
	 * to callers.
	 */
	public final class NavigationData{
		public byte[] linkData;
		public byte[] nodeData;
	}
	
	/**
	 * Objects found near a point, grouped by type, each list in ascending distance order as filled
	 * by the private search.
	 */
	public class SearchResult{
		public double lat;
		public double lon;
		public double r;
		public List<com.qualatra.indoormap.dataprocess.Point> pointlist = new LinkedList<com.qualatra.indoormap.dataprocess.Point>();
		public List<Pline> plinelist = new LinkedList<Pline>();
		public List<Region> regionlist = new LinkedList<Region>();
		
	}
	
}
