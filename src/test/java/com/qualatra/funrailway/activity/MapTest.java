/*
 * Tests a downloaded station's map: its floor list, floor changes, zoom limits and recentring;
 * refusing a package with an entry outside its folder; and drawing tiles under native graphics.
 * screenXY, layout and poi are also used by MapTapTest to find where a POI lies on screen.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.MapEventAdapter;
import com.qualatra.indoormap.view.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: a downloaded station opens on its map, with its floors, zoom and centre. */
public class MapTest extends AppTestSupport {

	static int[] screenXY(MapView mapView, double lat, double lon) {
		MapInfo mi = mapView.lastMapInfo();
		// TileSystem gives the point's global pixel position at the current level; subtracting the
		// visible map's top-left x1, y1 gives view coordinates.
		long[] pix = TileSystem.LatLongToPixelXY(lat, lon, mi.levelOfDetail, null);
		return new int[] { (int) (pix[0] - mi.x1), (int) (pix[1] - mi.y1) };
	}

	/** Gives the map view a 512 x 512 screen. */
	static void layout(MapView mapView) {
		mapView.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 512, 512);
	}

	static POI poi(MapView mapView, String name) throws Exception {
		// Searches the Name field with a limit of one; get(0) throws if nothing matches.
		return mapView.getMapDataDAO().search("Name", name, null, null, 1).get(0);
	}

	@Test
	public void openingAStationShowsItsFloorsTopFirstAndChangesFloorAndZoom() throws Exception {
		MapActivity map = openStation(0).get();
		MapView mapView = map.mapView;
		assertEquals("北京南站", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		// The floor list runs from the top floor down, while the map opens on F1.
		assertEquals(Arrays.asList("F2", "F1"), map.floorNames);
		ListView floors = (ListView) map.findViewById(R.id.lv_floor_list);
		assertEquals("F2", ((TextView) floors.getAdapter().getView(0, null, floors).findViewById(R.id.tv_floorname)).getText().toString());
		assertEquals("F1", mapView.getFloorInfo());
		assertEquals(2, ((ListView) map.findViewById(R.id.lv_station)).getAdapter().getCount());

		map.findViewById(R.id.ibtn_listup).performClick();
		assertEquals("F2", mapView.getFloorInfo());
		map.findViewById(R.id.ibtn_listdown).performClick();
		assertEquals("F1", mapView.getFloorInfo());
		floors.performItemClick(null, 0, 0);
		assertEquals("F2", mapView.getFloorInfo());
		mapView.downFloor();
		assertEquals("F1", mapView.getFloorInfo());

		// The map opens at level 19, where zoom in has no effect. Three zoom outs go 19, 18, 17,
		// 17: the level stops at 17 and the third click fires no zoom-out event, giving a count of
		// 2.
		assertEquals(19, mapView.getCurrentLevel());
		map.findViewById(R.id.ibtn_zoomin).performClick();
		assertEquals(19, mapView.getCurrentLevel());
		final int[] zoomedOut = { 0 };
		mapView.addMapEventListener(new MapEventAdapter() {
			public void onZoomOut(MapInfo mapInfo, int x, int y) {
				zoomedOut[0]++;
			}
		});
		for (int i = 0; i < 3; i++) {
			map.findViewById(R.id.ibtn_zoomout).performClick();
		}
		assertEquals(17, mapView.getCurrentLevel());
		assertEquals(2, zoomedOut[0]);

		// After the map is moved away, the centre button brings it back to within 1e-4 degrees of
		// F2's centre.
		mapView.move(300, -200);
		map.findViewById(R.id.ibtn_center).performClick();
		double[] centre = mapView.getFloorCenterLatLon("F2");
		assertEquals(centre[0], mapView.lastMapInfo().lat, 1e-4);
		assertEquals(centre[1], mapView.lastMapInfo().lon, 1e-4);
	}

	@Test
	public void aPackageWithAnEntryOutsideItsFolderIsNotOpened() throws Exception {
		// Overwrites the package with a zip whose second entry climbs out of its folder with ../
		// segments.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "1001/package.zip")));
		zip.putNextEntry(new ZipEntry("mapdata/"));
		zip.putNextEntry(new ZipEntry("mapdata/../../../escaped.txt"));
		zip.write("x".getBytes("UTF-8"));
		zip.close();
		MainActivity main = startApp();
		View station = (View) stationRow(main, 0).findViewById(R.id.iv_logo).getParent();
		station.performClick();
		// The download itself completes; opening the map shows an error dialog in place of the
		// processing one.
		assertEquals("下载完成", waitForToast());
		station.performClick();
		// the processing dialog gives way to the error dialog
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "地图数据有误，请重新下载".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Checks that nothing was written one level above the temporary map data folder.
		assertFalse(new File(GlobalMethod.getTempMapDataPath(main), "../escaped.txt").exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawingTheMapRendersTilesFromThePackagesRegions() throws Exception {
		final MapView mapView = openStation(0).get().mapView;
		layout(mapView);
		// a point of the ticket hall (售票厅, kind 1002) away from its border and label
		POI ticketOffice = poi(mapView, "售票处");
		// Moves about 10 m south and 10 m west, using roughly 110574 m per degree of latitude and
		// 85400 m per degree of longitude.
		double lat = ticketOffice.lat - 10 / 110574.0;
		double lon = ticketOffice.lon - 10 / 85400.0;
		mapView.center(lat, lon);
		final int[] xy = screenXY(mapView, lat, lon);
		final Bitmap screen = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		// Tiles are rendered in the background, so the view is drawn again until the pixel is no
		// longer white.
		waitUntil(() -> {
			mapView.draw(new Canvas(screen));
			return screen.getPixel(xy[0], xy[1]) != Color.WHITE;
		});
		int pixel = screen.getPixel(xy[0], xy[1]);
		// Each channel must be within 7 of 250, 225 and 200.
		assertTrue(Math.abs(Color.red(pixel) - 250) < 8 && Math.abs(Color.green(pixel) - 225) < 8 && Math.abs(Color.blue(pixel) - 200) < 8);
	}
}
