/*
 * Checks three helpers in indoormap.common. TileSystem converts between latitude and longitude,
 * pixels and tiles. GeoTools gives a distance on the ellipsoid and a degree estimate from metres.
 * TaskQueue keeps one task per key and lets a blocked reader wake on a null task.
 */
package com.qualatra.indoormap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommonToolsTest {

	@Test
	public void tileSystemRoundTripsPixelsAndFindsTheTile() {
		long[] pix = TileSystem.LatLongToPixelXY(39.865, 116.378, 18, null);
		double[] latlon = TileSystem.PixelXYToLatLong(pix[0], pix[1], 18, null);
		assertEquals(39.865, latlon[0], 1e-5);
		assertEquals(116.378, latlon[1], 1e-5);
		// the equator and the prime meridian meet at the centre of the world map
		long[] centre = TileSystem.LatLongToPixelXY(0, 0, 1, new long[2]);
		// At level 1 the world map is 512 pixels wide, so latitude 0, longitude 0 falls on pixel
		// 256, 256.
		assertEquals(256, centre[0]);
		assertEquals(256, centre[1]);
		// With 256-pixel tiles, pixel 511, 256 lies in tile 511/256 = 1, 256/256 = 1.
		int[] tile = TileSystem.PixelXYToTileXY(511, 256, null);
		assertEquals(1, tile[0]);
		assertEquals(1, tile[1]);
	}

	@Test
	public void geoToolsMeasuresOneDegreeOfLatitudeAtTheEquator() {
		GeoTools.GeoPoint p1 = new GeoTools.GeoPoint();
		GeoTools.GeoPoint p2 = new GeoTools.GeoPoint();
		p2.y = 1;
		// One degree of latitude north from the equator is about 110574 m, checked to within 5 m.
		// 111319.49 m, one degree of longitude at the equator, is estimated back to 1 degree.
		assertEquals(110574, GeoTools.distanceOnEllipsoid(p1, p2), 5);
		assertEquals(1.0, GeoTools.estimateDegree(111319.49), 1e-4);
	}

	@Test
	public void taskQueueGivesTheNewestTaskOnceAKeyAndEndsOnNull() throws Exception {
		TaskQueue<String, String> queue = new TaskQueue<String, String>();
		queue.addLast("a", "first a");
		queue.addLast("b", "b");
		queue.addLast("a", "second a");
		// Adding a task under a key already queued drops the older task. getLast then gives
		// "second a" before "b", so "first a" is never returned.
		assertEquals("second a", queue.getLast());
		assertEquals("b", queue.getLast());

		final String[] got = { "not yet" };
		final TaskQueue<String, String> waiting = new TaskQueue<String, String>();
		Thread t = new Thread() {
			public void run() {
				got[0] = waiting.getLast();
			}
		};
		t.start();
		// The sleep gives the thread time to block in getLast on the empty queue. Adding a null
		// key and null task then wakes it, and it returns null.
		Thread.sleep(100);
		waiting.addLast(null, null);
		// The 2 s limit keeps a reader that never wakes from hanging the test. In that case got
		// stays "not yet" and the assertion fails.
		t.join(2000);
		assertNull(got[0]);
	}
}
