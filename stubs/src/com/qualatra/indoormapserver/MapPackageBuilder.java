/*
 * Part of the IndoorMapServer stand-in: builds the sample stations' map packages from MapInfo
 * MIF/MID files with the project's own reader and encoders, as a Lucene 3.x index zipped by
 * ZipTool2, and writes the app's bundled assets (BLData.dat, BuildingLogo.zip) from the same data.
 * Run: java ... MapPackageBuilder stubs/data src/main/assets
 */
package com.qualatra.indoormapserver;

import com.qualatra.funrailway.util.Base64;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.common.ZipTool2;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.dataprocess.Region;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.json.JSONArray;

public class MapPackageBuilder {
	/** 每个地图包渲染的级别 */
	static final int[] LEVELS = { 17, 18, 19 };

	public static void main(String[] args) throws Exception {
		File dataDir = new File(args[0]);
		File assetsDir = new File(args[1]);
		JSONArray stations = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "stations.json").toPath()), "UTF-8"));
		ByteArrayOutputStream logos = new ByteArrayOutputStream();
		ZipOutputStream logoZip = new ZipOutputStream(logos);
		for (int i = 0; i < stations.length(); i++) {
			String id = stations.getJSONObject(i).getString("building_id");
			File stationDir = new File(dataDir, id);
			build(stationDir, IndoorMapServer.packageFile(dataDir, id));
			logoZip.putNextEntry(new ZipEntry(id));
			logoZip.write(Files.readAllBytes(new File(stationDir, "logo.png").toPath()));
		}
		logoZip.close();
		Files.write(new File(assetsDir, "BuildingLogo.zip").toPath(), logos.toByteArray());

		// 与下载的车站列表同样的形式: zip 条目中是 gzip 后 JSON 数组的 Base64
		ZipOutputStream list = new ZipOutputStream(new FileOutputStream(new File(assetsDir, "BLData.dat")));
		list.putNextEntry(new ZipEntry("dlbldl"));
		list.write(Base64.encode(GlobalMethod.zip(IndoorMapServer.stationList(dataDir).toString().getBytes("UTF-8"))).getBytes("UTF-8"));
		list.close();
	}

	private static MapInfoFileReader reader(File stationDir, String name) {
		MapInfoFileReader reader = new MapInfoFileReader();
		reader.setCharsetName("UTF-8");
		reader.setMifFilePath(new File(stationDir, name + ".mif").getPath());
		reader.setMidFilePath(new File(stationDir, name + ".mid").getPath());
		reader.readMetaData();
		return reader;
	}

	private static Document doc(String tag) {
		Document doc = new Document();
		doc.add(new Field("TAG", tag, Field.Store.YES, Field.Index.NOT_ANALYZED));
		return doc;
	}

	static void build(File stationDir, File packageFile) throws Exception {
		File work = Files.createTempDirectory("mapdata").toFile();
		File indexDir = new File(work, "mapdata");
		IndexWriter writer = new IndexWriter(FSDirectory.open(indexDir),
				new IndexWriterConfig(Version.LUCENE_31, new StandardAnalyzer(Version.LUCENE_31)));

		Document doc = doc("BUILDING_INFORMATION");
		doc.add(new Field("CONTENT", reader(stationDir, "building").getAllNone().get(0).encode()));
		writer.addDocument(doc);

		StringBuilder levels = new StringBuilder();
		for (int level : LEVELS) {
			levels.append(levels.length() > 0 ? "|" : "").append(level);
		}
		doc = doc("LEVELS");
		doc.add(new Field("CONTENT", levels.toString(), Field.Store.YES, Field.Index.NO));
		writer.addDocument(doc);

		Map<String, String> floorNames = new HashMap<String, String>();
		for (None floor : reader(stationDir, "floors").getAllNone()) {
			floorNames.put(floor.getAttribute("FloorID"), floor.getAttribute("FloorName"));
			doc = doc(floor.getAttribute("FloorName"));
			doc.add(new Field("CONTENT", floor.encode()));
			writer.addDocument(doc);
		}

		// 每个面在每个级别下覆盖的每块瓦片一个文档
		for (Region region : reader(stationDir, "regions").getAllRegion()) {
			double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
			for (GeoPoint gp : outline(region)) {
				minLat = Math.min(minLat, gp.y);
				maxLat = Math.max(maxLat, gp.y);
				minLon = Math.min(minLon, gp.x);
				maxLon = Math.max(maxLon, gp.x);
			}
			byte[] data = region.encode();
			for (int level : LEVELS) {
				long[] topLeft = TileSystem.LatLongToPixelXY(maxLat, minLon, level, null);
				long[] bottomRight = TileSystem.LatLongToPixelXY(minLat, maxLon, level, null);
				int[] t1 = TileSystem.PixelXYToTileXY(topLeft[0], topLeft[1], null);
				int[] t2 = TileSystem.PixelXYToTileXY(bottomRight[0], bottomRight[1], null);
				for (int x = t1[0]; x <= t2[0]; x++) {
					for (int y = t1[1]; y <= t2[1]; y++) {
						doc = new Document();
						doc.add(new Field("KEY", level + "_" + x + "_" + y, Field.Store.YES, Field.Index.NOT_ANALYZED));
						doc.add(new Field("FLOOR", floorNames.get(region.getAttribute("FloorID")), Field.Store.YES, Field.Index.NOT_ANALYZED));
						doc.add(new Field("REF_ID", region.getAttribute("ID"), Field.Store.YES, Field.Index.NOT_ANALYZED));
						doc.add(new Field("REGION", data));
						writer.addDocument(doc);
					}
				}
			}
		}

		for (Point poi : reader(stationDir, "pois").getAllPoint()) {
			doc = doc("POI_DATA");
			doc.add(new Field("POIID", poi.getAttribute("POIID"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("Name", poi.getAttribute("Name"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("Floor", poi.getAttribute("Floor"), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("FLOOR", poi.getAttribute("Floor"), Field.Store.NO, Field.Index.NOT_ANALYZED));
			doc.add(new Field("Kind", poi.getAttribute("Kind"), Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new NumericField("Lat", Field.Store.YES, true).setDoubleValue(poi.gpoint.y));
			doc.add(new NumericField("Lon", Field.Store.YES, true).setDoubleValue(poi.gpoint.x));
			writer.addDocument(doc);
		}

		ByteArrayOutputStream nodes = new ByteArrayOutputStream();
		for (Point node : reader(stationDir, "nodes").getAllPoint()) {
			nodes.write(node.encode());
		}
		ByteArrayOutputStream links = new ByteArrayOutputStream();
		for (Pline link : reader(stationDir, "links").getAllPline()) {
			links.write(link.encode());
		}
		doc = doc("NAVIGATION_DATA");
		doc.add(new Field("NODE", nodes.toByteArray()));
		doc.add(new Field("LINK", links.toByteArray()));
		writer.addDocument(doc);
		writer.close();

		ZipTool2.zip(indexDir.getPath(), packageFile.getPath());
	}

	private static List<GeoPoint> outline(Region region) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		List<Region> parts = new ArrayList<Region>();
		if (region instanceof MultiRegion) {
			parts.addAll(((MultiRegion) region).regionlist);
		} else {
			parts.add(region);
		}
		for (Region part : parts) {
			points.addAll(part instanceof ComplexRegion ? ((ComplexRegion) part).boundary.gpointlist : part.gpointlist);
		}
		return points;
	}
}
