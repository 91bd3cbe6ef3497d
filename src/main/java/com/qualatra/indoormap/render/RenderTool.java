/*
 * Renders every floor of the building in a MapView into PNG tiles and writes a meta.json index
 * beside them, both under sdcard/renderdata/<buildingID>. render() reads the zoom range, floor
 * list and render engine from the view's MapDataDAO. It writes the meta file once, then walks
 * floor × level × tile, asks the DAO for each tile's vector data, renders it and saves the bitmap.
 * The two private helpers share the same output root, and saveBitmap adds
 * <floor>/<lod>/<x>_<y>.png under it.
 */
package com.qualatra.indoormap.render;

import android.graphics.Bitmap;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.view.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线渲染工具
 */
public class RenderTool 
{  
    /**
     * 指定MapView对象实例，对其中地图数据进行离线渲染
     * @param mapView MapView对象实例
     */
    public static void render( MapView mapView )
    {
    	MapDataDAO mapDataDAO = mapView.getMapDataDAO() ;
    	//渲染的楼层切片层级的最大值
    	int MaxLevelOfDetail = mapDataDAO.getMaxLevelOfDetail() ; 
    	//渲染的楼层切片层级的最小值
    	int MinLevelOfDetail = mapDataDAO.getMinLevelOfDetail() ;
    	//所有楼层信息列表
    	List<String> floors = mapDataDAO.getFloors() ;
    	//当前使用的渲染引擎
    	RenderEngine renderEngine = mapView.getRenderEngine() ;
    	//首层信息
    	String defaultFloor = mapView.getDefaultFloorName() ;
    	MapInfo mapInfo = null ;
    	double[] latlon = mapView.getFloorCenterLatLon( defaultFloor ) ;
    	int levelOfDetail = mapView.getCurrentLevel() ;
    	// Only lat and lon of this object are used afterwards, for the meta file; the tile loop
    	// replaces mapInfo with a fresh object per tile.
    	mapInfo = new MapInfo() ;
    	mapInfo.levelOfDetail = levelOfDetail ;
    	mapInfo.lat = latlon[0] ;
    	mapInfo.lon = latlon[1] ;
    	try
    	{
	    	// The meta file is written before any tile; if it fails the error is only printed and
	    	// rendering still runs.
	    	saveMetaFile( mapView.getBuildingID() , 
	    				  mapView.getBuildingName() , 
	    				  MaxLevelOfDetail , 
	    				  MinLevelOfDetail , 
	    				  mapInfo.lat , 
	    				  mapInfo.lon , 
	    				  mapView.getFloors() ) ;
    	}
    	catch( IOException e )
    	{
    		e.printStackTrace() ;
    	}  	
    	for( String floorName : floors )
    	{
    		//略过无效楼层命名
    		if( floorName.length() == 0 || floorName.equalsIgnoreCase("") ) continue ;
    		//按楼层和切片层级进行循环迭代渲染输出
    		for( int lod = MinLevelOfDetail ; lod <= MaxLevelOfDetail ; lod ++ )
    		{
    			//根据当前切片层级计算单屏瓦片填充数量
    			long[] rt1 = TileSystem.LatLongToPixelXY( mapDataDAO.maxLat , mapDataDAO.minLon , 
		    			 lod , null) ;
		    	// rt1 is the north-west corner (max latitude, min longitude) and lb1 the
		    	// south-east corner; pixel Y grows southward, so these give the smallest and the
		    	// largest tile indexes of the building's box.
		    	long[] lb1 = TileSystem.LatLongToPixelXY( mapDataDAO.minLat , mapDataDAO.maxLon , 
		    			 lod , null) ;
		    	int[] startTileIndex1 = TileSystem.PixelXYToTileXY(rt1[0], rt1[1], null) ;
		    	int[] endTileIndex1 = TileSystem.PixelXYToTileXY(lb1[0], lb1[1], null) ;
		    	// Counts are inclusive: start tile (10,20) and end tile (12,21) give xc = 3 and yc
		    	// = 2, so 6 tiles at this level.
		    	int xc = endTileIndex1[0] - startTileIndex1[0] + 1 ;
		    	int yc = endTileIndex1[1] - startTileIndex1[1] + 1 ;
		    	//循环填充瓦片，进行渲染
		    	for( int x = 0 ; x < xc ; x ++ )
		    	{
		    		for( int y = 0 ; y < yc ; y ++ )
		    		{
		    			int indexX = startTileIndex1[0] + x ;
		    			int indexY = startTileIndex1[1] + y ;
		    			// Tiles are 256 pixels square, so tile indexX = 11 spans pixels 2816 to
		    			// 3072 in x2 below.
		    			long x1 = indexX * 256 ;
		    	    	long y1 = indexY * 256 ;   		
		    			// Each tile gets its own MapInfo holding this level, the tile index and
		    			// its pixel bounds, which getTileData and the engine read.
		    			mapInfo = MapView.allocMapInfoObj() ;
		    	    	mapInfo.levelOfDetail = lod ;
		    	    	mapInfo.indexX = indexX ;
		    	    	mapInfo.indexY = indexY ;
		    	    	mapInfo.x1 = x1 ;
		    	    	mapInfo.y1 = y1 ;
		    	    	mapInfo.x2 = x1 + 256L ;
		    	    	mapInfo.y2 = y1 + 256L ;
		    	    	//获取该瓦片所负责渲染的矢量数据对象
		    			VectorDataTile vdt = mapDataDAO.getTileData( mapInfo , floorName ) ;
		    			//填充数据
		    			vdt.fillTile() ;
		    			//进行渲染
		    			Bitmap bi = renderEngine.render( mapInfo , vdt ) ;
		    			//保存文件
		    			saveBitmap( bi , mapView.getBuildingID() , floorName , lod , indexX , indexY ) ;
		    		}
		    	}
    		}
    	}
    }
    
    /**
     * 保存离线数据包索引文件
     * @param buildingID 建筑ID
     * @param buildingName 建筑名
     * @param MaxLevelOfDetail 渲染的楼层切片层级的最大值
     * @param MinLevelOfDetail 渲染的楼层切片层级的最小值
     * @param lat 首层中心纬度
     * @param lon 首层中心经度
     * @param floors 所有楼层信息列表
     * @throws IOException
     */
    private static void saveMetaFile( String buildingID , 
    		String buildingName , 
    		int MaxLevelOfDetail , 
    		int MinLevelOfDetail , 
    		double lat , 
    		double lon ,
    		List<String> floors ) throws IOException
    {
    	//指定渲染输出路径
    	File outputDir = new File("sdcard/renderdata/" + buildingID ) ;
    	// The mkdirs result is not checked; if the directory cannot be made, opening the stream
    	// below throws an IOException, which goes to render().
    	outputDir.mkdirs() ;
    	JSONObject jo = new JSONObject() ;
    	try
    	{
    		jo.put( "building_id" , buildingID ) ;
    		jo.put( "building_name" , buildingName ) ;
    		jo.put( "max_level" , MaxLevelOfDetail ) ;
    		jo.put( "min_level" , MinLevelOfDetail ) ;
    		jo.put( "lat" , lat ) ;
    		jo.put( "lon" , lon ) ;
    		JSONArray ja = new JSONArray() ;
    		int count = 0 ;
    		for( String floor : floors )
    		{
    			if( floor.length() == 0 || floor.equalsIgnoreCase("") ) continue ;
    			// count only advances for kept names, so the JSON array has no gaps when empty
    			// floor names are skipped.
    			ja.put( count , floor ) ;
    			count ++ ;
    		}
    		jo.put( "floors" , ja ) ;
    	}
    	catch( JSONException e )
    	{
    		e.printStackTrace() ;
    	}
    	// Any existing meta.json for this building is overwritten.
    	FileOutputStream fos = new FileOutputStream( new File( outputDir.getPath() + "/meta.json" ) ) ;
    	fos.write( jo.toString().getBytes() ) ;
    	fos.flush() ;
    	fos.close() ;
    }
    
    /**
     * 保存渲染输出切片文件
     * @param bi 待保存的位图对象
     * @param buildingID 建筑ID
     * @param floorName 楼层名称
     * @param lod 切片层级
     * @param indexX 切片X索引
     * @param indexY 切片Y索引
     */
    private static void saveBitmap( Bitmap bi , String buildingID , String floorName , int lod , int indexX , int indexY )
    {       	
    	//指定渲染输出路径
    	File outputDir = new File("sdcard/renderdata/" + buildingID ) ;
    	outputDir.mkdirs() ;   	
    	// For example, building "B1", floor "F2", level 18 gives sdcard/renderdata/B1/F2/18, and
    	// tile (5,7) is saved there as 5_7.png.
    	outputDir = new File( outputDir.getPath() + "/" + floorName + "/" + lod ) ;
    	outputDir.mkdirs() ;    	
    	File bitmapFile = new File( outputDir.getPath() + "/" + indexX + "_" + indexY + ".png" ) ;
    	try 
		{
			FileOutputStream fos = new FileOutputStream(bitmapFile) ;
			// PNG is lossless, so Android ignores the quality argument of 100.
			bi.compress( Bitmap.CompressFormat.PNG , 100 , fos ) ;
			fos.close() ;
		} 
		catch (IOException e) 
		{
			// A failed tile is only printed; render() goes on with the next tile.
			e.printStackTrace() ;
		} 
    }
}
