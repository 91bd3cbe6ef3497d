/*
 * Drives the map, search and navigation screens under Robolectric and checks what they leave in
 * GlobalCache and on the map view. Each test opens station 0 with openStation, clicks a view on
 * MapActivity, and builds the next activity from the intent that waitForStartedActivity returns.
 * When that child screen finishes, pause().resume() on the map's controller is what makes the map
 * show the chosen point or route. Route results are caught by a listener that routeOf adds to the
 * route layer before that resume, and waitUntil then polls for them.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.route.RouteResultAdaptor;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.route.Direction;
import com.qualatra.indoormap.route.RouteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 6 and 7: POI search and navigation between floors. */
public class SearchAndNavTest extends AppTestSupport {

	/**
	 * Reads each adapter row as a map and joins its "name" and "pos" values with a space, so a row
	 * reads like "饮水处 F2". A row without one of the keys gives the text null in that place.
	 */
	static List<String> results(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("name") + " " + row.get("pos"));
		}
		return rows;
	}

	@Test
	public void searchByNameKindAndAllPutsTheChosenPoiOnTheMap() throws Exception {
		ActivityController<MapActivity> controller = openStation(0);
		MapActivity map = controller.get();
		map.findViewById(R.id.img_search).performClick();
		Intent intent = waitForStartedActivity(map);
		POISearchActivity search = Robolectric.buildActivity(POISearchActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.lv_result_list);

		((EditText) search.findViewById(R.id.et_search)).setText("饮水");
		// The assertion comes straight after setText, with no button clicked, so the list is
		// expected to be filtered on the text change itself.
		assertEquals("饮水处 F2", results(list).get(0));
		GridView kinds = (GridView) search.findViewById(R.id.grid_recommend_poi);
		kinds.performItemClick(null, 1, 0); // 电梯楼梯, kind c011
		assertEquals(6, results(list).size());
		assertTrue(results(list).contains("扶梯 F2"));
		// The show-all button widens the list to every point of the station, 18 rows, after the
		// kind filter had narrowed it to 6.
		search.findViewById(R.id.show_all_poi).performClick();
		assertEquals(18, results(list).size());

		((EditText) search.findViewById(R.id.et_search)).setText("公用电话");
		// Clicking the first row finishes the search screen. The map takes the chosen point only
		// on its own pause and resume that follow.
		list.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		controller.pause().resume();
		// The map switches to the floor of the chosen point and puts a marker carrying the point's
		// name and floor first in its marker layer.
		assertEquals("F2", map.mapView.getFloorInfo());
		Marker marker = map.mapView.getMarkerLayer().getMarkers().get(0);
		assertEquals("公用电话", marker.text);
		assertEquals("F2", marker.floorInfo);
	}

	/**
	 * Types the keyword into the start or end box given by edit, then clicks the first row of the
	 * shared result list. The navigation screen uses that row for the matching end of the route.
	 */
	static void choose(NavActivity nav, int edit, String keyword) {
		((EditText) nav.findViewById(edit)).setText(keyword);
		((ListView) nav.findViewById(R.id.lv_result_list)).performItemClick(null, 0, 0);
	}

	/** The route that the map's route layer reaches next, in its first element. */
	static RouteResult[] routeOf(MapActivity map) {
		// A one-element array lets the anonymous listener hand its result out, since a captured
		// local must be effectively final. Callers poll element 0 until it is non-null, or reset
		// it to null to wait for the next route.
		final RouteResult[] route = new RouteResult[1];
		map.mapView.getRouteLayer().addRouteResultAdaptor(new RouteResultAdaptor() {
			public void onUpdateRouteResultAdaptor(RouteResult rr) {
				route[0] = rr;
			}
		});
		return route;
	}

	static String text(NavActivity nav, int id) {
		return ((TextView) nav.findViewById(id)).getText().toString();
	}

	@Test
	public void navigationChecksItsPointsAndRoutesAcrossFloors() throws Exception {
		ActivityController<MapActivity> controller = openStation(0);
		MapActivity map = controller.get();
		map.findViewById(R.id.img_routing).performClick();
		NavActivity nav = Robolectric.buildActivity(NavActivity.class, waitForStartedActivity(map)).setup().get();
		// Routing with no start shows a toast and keeps the screen open. After a start is chosen,
		// a missing end gives the second toast.
		nav.findViewById(R.id.btn_route).performClick();
		assertEquals("请选择起点", waitForToast());
		choose(nav, R.id.et_start, "饮水");
		nav.findViewById(R.id.btn_route).performClick();
		assertEquals("请选择终点", waitForToast());
		choose(nav, R.id.et_end, "进站口");
		// The swap exchanges both the box texts, shown as name with the floor in brackets, and the
		// cached start point in GlobalCache.
		nav.findViewById(R.id.img_btn_swap).performClick();
		assertEquals("进站口 (F1)", text(nav, R.id.et_start));
		assertEquals("饮水处 (F2)", text(nav, R.id.et_end));
		assertEquals("进站口", GlobalCache.g_NavStartPoi.name);

		// The listener is added before the click, so a route that is delivered during the resume
		// is not missed.
		final RouteResult[] route = routeOf(map);
		nav.findViewById(R.id.btn_route).performClick();
		assertTrue(nav.isFinishing());
		controller.pause().resume();
		waitUntil(() -> route[0] != null);
		// the app routes with the escalator first (GlobalCache.g_NavStrategy)
		List<String> passed = new ArrayList<String>();
		for (POI poi : route[0].poilist) {
			passed.add(poi.name + " " + poi.floor);
		}
		// From F1 to F2 the path holds only the two escalator points, first on F1 and then on F2.
		// The first direction goes up, and the map stays on the start floor.
		assertEquals("[扶梯 F1, 扶梯 F2]", passed.toString());
		assertEquals(Direction.KIND_UPSTAIR, route[0].directionlist.get(0).kind);
		assertEquals("F1", map.mapView.getFloorInfo());
	}

	@Test
	public void eachStrategyPrefersItsWayUpAndTheWayBackGoesDown() throws Exception {
		ActivityController<MapActivity> controller = openStation(0);
		MapActivity map = controller.get();
		final RouteResult[] route = routeOf(map);
		// Index 0 is null because strategies count from 1. Entries 1 to 3 name the way between
		// floors that each strategy is expected to take first.
		String[] expected = { null, "电梯", "扶梯", "楼梯" };
		for (int strategy = 1; strategy <= 3; strategy++) {
			// Fills the cache as the navigation screen would, including the nav intent type, so
			// the resumed map routes without that screen being opened.
			GlobalCache.g_NavStartPoi = MapTest.poi(map.mapView, "问询处");
			GlobalCache.g_NavEndPoi = MapTest.poi(map.mapView, "进站口");
			GlobalCache.g_NavStrategy = strategy;
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NAV;
			// Clears the previous strategy's route so waitUntil waits for this strategy's result.
			route[0] = null;
			controller.pause().resume();
			waitUntil(() -> route[0] != null);
			// For each strategy, the route from 问询处 to 进站口 starts on F2 at that strategy's way and
			// first goes down.
			assertEquals(expected[strategy], route[0].poilist.get(0).name);
			assertEquals("F2", route[0].poilist.get(0).floor);
			assertEquals(Direction.KIND_DOWNSTAIR, route[0].directionlist.get(0).kind);
		}
	}

	@Test
	public void theMapPickPopupSendsTheUserBackToTheMap() throws Exception {
		MapActivity map = openStation(0).get();
		map.findViewById(R.id.img_routing).performClick();
		ActivityController<NavActivity> navController = Robolectric.buildActivity(NavActivity.class, waitForStartedActivity(map)).setup();
		NavActivity nav = navController.get();
		// The start dropdown opens the popup titled for the start point. Its map-click button
		// finishes the popup, and the navigation screen then finishes on its next resume.
		nav.findViewById(R.id.img_btn_start_dropdown).performClick();
		NavPopActivity pop = Robolectric.buildActivity(NavPopActivity.class, waitForStartedActivity(nav)).setup().get();
		assertEquals("选择起点", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		pop.findViewById(R.id.btn_mapclick).performClick();
		assertTrue(pop.isFinishing());
		navController.pause().resume();
		assertTrue(nav.isFinishing());

		// Tapping 售票处 on the map and choosing "from here" sets the nav start point and the nav
		// intent type in GlobalCache directly.
		MapPopActivity mapPop = MapTapTest.tap(map, "售票处");
		mapPop.findViewById(R.id.btn_fromhere).performClick();
		assertEquals("售票处", GlobalCache.g_NavStartPoi.name);
		assertEquals(GlobalCache.INTENT_TYPE_NAV, GlobalCache.INTENT_PARAM_TYPE);
	}
}
