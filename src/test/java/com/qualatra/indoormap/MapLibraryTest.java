/*
 * Calls the indoormap library directly, without the app's screens. It covers tile rendering, POI
 * search over the package's Lucene index, MapInfo MIF/MID reading and region encoding, the route
 * engine, ByteTool streams, zip and the tile cache, and the initial zoom. Several tests unzip
 * stubs/data/1001/package.zip into the JUnit temporary folder and work on its mapdata folder. Two
 * tests count this process's open file descriptors around bulk writes, to check that each file is
 * closed as it is written.
 */
package com.qualatra.indoormap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.indoormap.common.ByteTool;
import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.ZipTool2;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.None;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.render.RenderTool;
import com.qualatra.indoormap.route.Location;
import com.qualatra.indoormap.route.Node;
import com.qualatra.indoormap.route.RouteEngine;
import com.qualatra.indoormap.route.RouteResult;
import com.qualatra.indoormap.view.MapView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the map library's calls beyond the app. */
@RunWith(RobolectricTestRunner.class)
public class MapLibraryTest {
	/**
	 * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so unzipped
	 * packages and written MIF/MID files do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counts the entries of /proc/self/fd, the descriptors this process holds open. On systems
	 * without that folder, list() gives null and the call throws NullPointerException.
	 */
	static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	/**
	 * The package unzips to a mapdata folder under the temp root. That folder's path is what
	 * MapView.loadMap and MapDataDAO are given.
	 */
	private String unzipStation() throws Exception {
		ZipTool2.unzip("stubs/data/1001/package.zip", tmp.getRoot().getPath() + File.separator);
		return new File(tmp.getRoot(), "mapdata").getPath();
	}

	@Test
	public void renderToolWritesTheTilesAndMetaFileOfALoadedStation() throws Exception {
		MapView mapView = new MapView(RuntimeEnvironment.getApplication());
		mapView.loadMap(unzipStation());
		// RenderTool writes under sdcard/renderdata relative to the working folder, not the temp
		// folder, so the finally block deletes sdcard itself.
		File out = new File("sdcard/renderdata/1001");
		try {
			int open = openFiles();
			RenderTool.render(mapView);
			int tiles = 0;
			for (String floor : new String[] { "F1", "F2" }) {
				for (int level = 17; level <= 19; level++) {
					tiles += new File(out, floor + "/" + level).list().length;
				}
			}
			// Descriptors left open after rendering must be fewer than half the tiles written. For
			// example, 60 tiles allow at most 29, so a file left open for every tile fails.
			assertTrue(openFiles() - open < tiles / 2);
			JSONObject meta = new JSONObject(new String(Files.readAllBytes(new File(out, "meta.json").toPath()), "UTF-8"));
			assertEquals("北京南站", meta.getString("building_name"));
			assertEquals("[\"F1\",\"F2\"]", meta.getJSONArray("floors").toString());
			assertEquals(17, meta.getInt("min_level"));
			assertEquals(19, meta.getInt("max_level"));
			for (String floor : new String[] { "F1", "F2" }) {
				for (int level = 17; level <= 19; level++) {
					assertTrue(new File(out, floor + "/" + level).list().length > 0);
				}
			}
		} finally {
			GlobalMethod.delAllFile("sdcard");
		}
	}

	@Test
	public void daoFindsPoisByFuzzyAndWildcardSearchAndById() throws Exception {
		MapDataDAO dao = new MapDataDAO(unzipStation());
		List<POI> fuzzy = dao.fuzzySearch("POIID", "p2o5", null, null, 10, 0.7f, 0);
		assertEquals(1, fuzzy.size());
		assertEquals("公用电话", fuzzy.get(0).name);
		// wildcardSearch limited to floor F2 finds a point by part of its name. searchPOIList
		// takes comma-separated ids, and here returns the points in the order of those ids.
		assertEquals("饮水处", dao.wildcardSearch("Name", "饮水", "F2", null, 10).get(0).name);
		List<POI> byId = dao.searchPOIList("P101,P208");
		assertEquals("进站口", byId.get(0).name);
		assertEquals("楼梯", byId.get(1).name);
		assertEquals("F2", byId.get(1).floor);
	}

	/**
	 * Writes the MIF and MID text into the temp folder and reads them in UTF-8. readMetaData runs
	 * only after the charset and both paths are set, before the caller uses the reader.
	 */
	private MapInfoFileReader readMapInfo(String name, String mifText, String midText) throws Exception {
		File mif = tmp.newFile(name + ".mif");
		File mid = tmp.newFile(name + ".mid");
		Files.write(mif.toPath(), mifText.getBytes("UTF-8"));
		Files.write(mid.toPath(), midText.getBytes("UTF-8"));
		MapInfoFileReader reader = new MapInfoFileReader();
		reader.setCharsetName("UTF-8");
		reader.setMifFilePath(mif.getPath());
		reader.setMidFilePath(mid.getPath());
		reader.readMetaData();
		return reader;
	}

	@Test
	public void mapInfoFilesAreReadAndARegionWithAHoleSurvivesEncoding() throws Exception {
		// The region has two rings of five points: a 10 by 10 square and a 2 by 2 square inside
		// it, which becomes a hole. MID rows pair with MIF objects by position, so the third row,
		// 候车室, belongs to the region.
		MapInfoFileReader reader = readMapInfo("sample", "Version 300\nCharset \"UTF-8\"\nColumns 2\n  ID Char(8)\n  Name Char(32)\nData\n\n"
				+ "Point 116.1 39.1\n"
				+ "Line 116.1 39.1 116.2 39.2\n"
				+ "Region 2\n  5\n0 0\n10 0\n10 10\n0 10\n0 0\n  5\n4 4\n6 4\n6 6\n4 6\n4 4\n",
				"1,问询处\n2,通道\n3,候车室\n");
		assertEquals("[ID, Name]", reader.getFieldList().toString());
		assertEquals("问询处", reader.getAllPoint().get(0).getAttribute("Name"));
		assertEquals(116.2, reader.getAllPline().get(0).getTail().x, 1e-9);
		MultiRegion region = (MultiRegion) reader.getAllRegion().get(0);

		ByteBuffer buffer = ByteBuffer.wrap(region.encode());
		// The encoding starts with a type byte, 5 here, that is read off before MultiRegion.decode
		// takes the rest of the buffer.
		assertEquals(5, buffer.get());
		MultiRegion decoded = MultiRegion.decode(buffer);
		assertEquals("候车室", decoded.getAttribute("Name"));
		ComplexRegion withHole = (ComplexRegion) decoded.regionlist.get(0);
		assertEquals(10, withHole.boundary.gpointlist.get(2).x, 1e-9);
		assertEquals(1, withHole.holes.size());
		Region hole = withHole.holes.get(0);
		assertEquals(4, hole.gpointlist.get(0).x, 1e-9);
	}

	@Test
	public void mapInfoFilesAreReadAsMapInfoWritesThem() throws Exception {
		// Unlike the first sample, this one has a Delimiter line, quoted MID values, and the Pen,
		// Brush, Center and Symbol lines that follow objects. None of those lines may be read as
		// objects, so exactly one region and one point come out.
		MapInfoFileReader reader = readMapInfo("mapinfo", "Version 300\nCharset \"UTF-8\"\nDelimiter \",\"\nColumns 3\n  ID Integer\n  Name Char(32)\n  Kind Char(8)\nData\n\n"
				+ "Region  1\n  5\n0 0\n10 0\n10 10\n0 10\n0 0\n    Pen (1,2,0)\n    Brush (2,16777215,16777215)\n    Center 5 5\n"
				+ "Point 116.1 39.1\n    Symbol (35,0,12)\n",
				"1,\"候车室\",\"c001\"\n2,\"东出口\",\"c017\"\n");
		List<Region> regions = reader.getAllRegion();
		assertEquals(1, regions.size());
		assertEquals("候车室", regions.get(0).getAttribute("Name"));
		assertEquals(10, regions.get(0).gpointlist.get(2).x, 1e-9);
		List<Point> points = reader.getAllPoint();
		assertEquals(1, points.size());
		// The point is the second object, so it takes the second MID row, with ID 2.
		assertEquals("2", points.get(0).getAttribute("ID"));
		assertEquals("东出口", points.get(0).getAttribute("Name"));
		assertEquals("c017", points.get(0).getAttribute("Kind"));
	}

	/**
	 * The floor is fixed at F1 because every node in the route test is on F1.
	 */
	static Location location(double lat, double lon) {
		Location location = new Location();
		location.lat = lat;
		location.lon = lon;
		location.floorInfo = "F1";
		return location;
	}

	/**
	 * Maps each point of a route result to its NodeID attribute, giving the node order of the
	 * path.
	 */
	static List<String> nodeIds(RouteResult result) {
		List<String> ids = new ArrayList<String>();
		for (Point point : result.pointlist) {
			ids.add(point.getAttribute("NodeID"));
		}
		return ids;
	}

	@Test
	public void theRouteEngineTakesTheCheapestWayAndEndsAtTheDestination() throws Exception {
		// Four nodes on F1 along latitude 0, at longitudes 0, 0.001, 0.002 and 0.003.
		MapInfoFileReader nodes = readMapInfo("nodes", "Version 300\nCharset \"UTF-8\"\nColumns 2\n  NodeID Char(8)\n  Floor Char(8)\nData\n\n"
				+ "Point 0 0\nPoint 0.001 0\nPoint 0.002 0\nPoint 0.003 0\n", "S,F1\nA,F1\nB,F1\nE,F1\n");
		// one-way links of 1, 10, 8, 1 and 1 thousandths of a degree: S-A-B-E is the cheapest way
		MapInfoFileReader links = readMapInfo("links", "Version 300\nCharset \"UTF-8\"\nColumns 4\n  SNodeID Char(8)\n  ENodeID Char(8)\n  Direction Char(8)\n  LinkKind Char(8)\nData\n\n"
				+ "Line 0 0 0 0.001\nLine 0 0 0 0.010\nLine 0 0 0 0.008\nLine 0 0 0 0.001\nLine 0 0 0 0.001\n",
				"S,A,2,0\nS,B,2,0\nS,E,2,0\nA,B,2,0\nB,E,2,0\n");
		// S, A, B, E costs 1+1+1 = 3 thousandths, against 8 for the direct S to E link and 10+1 =
		// 11 for S, B, E. The cheapest path therefore has the most hops. Nodes and links are fed
		// in as the concatenated encode() bytes of each object.
		ByteArrayOutputStream nodeData = new ByteArrayOutputStream();
		for (Point node : nodes.getAllPoint()) {
			nodeData.write(node.encode());
		}
		ByteArrayOutputStream linkData = new ByteArrayOutputStream();
		for (Pline link : links.getAllPline()) {
			linkData.write(link.encode());
		}
		RouteEngine engine = new RouteEngine();
		engine.loadData(nodeData.toByteArray(), linkData.toByteArray());
		Location start = location(0, 0);
		Location end = location(0, 0.003);
		Node node = engine.route(start, end, RouteEngine.STRATEGY_DEFAULT);
		assertEquals("[S, A, B, E]", nodeIds(engine.prepareResult(node, start, end)).toString());
		// The longer prepareResult overload, given null and the floor list F1, is expected to give
		// the same path.
		assertEquals("[S, A, B, E]", nodeIds(engine.prepareResult(node, start, end, null, Arrays.asList("F1"))).toString());
	}

	@Test
	public void byteToolReadsBackWhatItWrote() throws Exception {
		JSONObject json = new JSONObject().put("state", "success").put("name", "北京南站");
		JSONObject back = ByteTool.decodeJSONObject(new ByteArrayInputStream(ByteTool.encodeJSONObject(json)));
		assertEquals(json.toString(), back.toString());
		// a stream that gives one byte a read, as a socket may
		InputStream trickle = new ByteArrayInputStream(ByteTool.encodeJSONObject(json)) {
			// Caps each read at one byte, so decoding passes only if ByteTool keeps reading until
			// it has the whole length instead of relying on a single read.
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertEquals(json.toString(), ByteTool.decodeJSONObject(trickle).toString());
		// An empty stream is expected to end in EOFException rather than in a short or empty
		// result.
		assertThrows(EOFException.class, () -> ByteTool.decodeLongString(new ByteArrayInputStream(new byte[0])));
	}

	@Test
	public void aFolderZipsAndUnzipsAndTheTileCacheWritesClosingEachFile() throws Exception {
		File folder = tmp.newFolder("tiles");
		for (int i = 0; i < 64; i++) {
			Files.write(new File(folder, i + ".txt").toPath(), ("tile " + i).getBytes("UTF-8"));
		}
		int open = openFiles();
		ZipTool2.zip(folder.getPath(), new File(tmp.getRoot(), "tiles.zip").getPath());
		// The cache gets 64 distinct keys. Together with the zip of 64 files, the writes may leave
		// fewer than 16 descriptors open.
		FileBasedCache cache = new FileBasedCache(tmp.newFolder("cache").getPath(), 32);
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 64; i++) {
			cache.putToFileSystem(tile, "17_" + i);
		}
		assertTrue(openFiles() - open < 16);
		ZipTool2.unzip(new File(tmp.getRoot(), "tiles.zip").getPath(), tmp.newFolder("back").getPath() + File.separator);
		// The zip keeps the folder name, so the entries unpack under back/tiles.
		assertEquals("tile 63", new String(Files.readAllBytes(new File(tmp.getRoot(), "back/tiles/63.txt").toPath()), "UTF-8"));
	}

	@Test
	public void aBuildingSouthWestOfZeroStartsAtTheZoomOfItsMirrorImage() throws Exception {
		String path = unzipStation();
		// The starting level for F1 in a 512 by 512 view is taken first from the package as built.
		int level = new MapDataDAO(path).getInitLevelOfDetail("F1", 512, 512);
		// All four corners have negative latitude and longitude, which places the floor south and
		// west of latitude 0, longitude 0.
		None floor = readMapInfo("floor", "Version 300\nCharset \"UTF-8\"\nDelimiter \";\"\nColumns 3\n  FloorID Char(64)\n  FloorName Char(64)\n  CornerCoodinate Char(64)\nData\n\nNONE\n",
				"\"1001F1\";\"F1\";\"-39.8645000,-116.3780000|-39.8645000,-116.3791703|-39.8652235,-116.3791703|-39.8652235,-116.3780000\"\n").getAllNone().get(0);
		// The F1 document in the unzipped index is replaced: it is deleted by its TAG term and
		// added again with the negated floor. close() commits the change before a new MapDataDAO
		// reads the index.
		IndexWriter writer = new IndexWriter(FSDirectory.open(new File(path)), new IndexWriterConfig(Version.LUCENE_31, new StandardAnalyzer(Version.LUCENE_31)));
		writer.deleteDocuments(new Term("TAG", "F1"));
		Document doc = new Document();
		doc.add(new Field("TAG", "F1", Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field("CONTENT", floor.encode()));
		writer.addDocument(doc);
		writer.close();
		assertEquals(level, new MapDataDAO(path).getInitLevelOfDetail("F1", 512, 512));
	}
}
