/*
 * Tests tapping a POI on a downloaded station's map. tap lays the map out, moves to the POI's
 * floor, centres it, converts its position to screen pixels and sends a down and an up event 50 ms
 * apart. The map then starts the popup activity, which the tests build and click. Route points go
 * to GlobalCache, while check-ins and error reports reach the local server's feedback list.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.MapView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: a tap on the map selects the POI and opens its popup. */
public class MapTapTest extends AppTestSupport {

	/** Taps the map where the POI stands; the map's popup for it is returned. */
	static MapPopActivity tap(MapActivity map, String name) throws Exception {
		MapView mapView = map.mapView;
		MapTest.layout(mapView);
		POI poi = MapTest.poi(mapView, name);
		mapView.toFloor(poi.floor);
		mapView.center(poi.lat, poi.lon);
		int[] xy = MapTest.screenXY(mapView, poi.lat, poi.lon);
		long now = SystemClock.uptimeMillis();
		mapView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		mapView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
		// Advances the main looper 400 ms so the map's delayed tap handling runs and starts the
		// popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent pop = waitForStartedActivity(map);
		return Robolectric.buildActivity(MapPopActivity.class, pop).setup().get();
	}

	static JSONObject lastFeedback() {
		// Newest stored entry; throws if the server has stored no feedback.
		return server.feedback().get(server.feedback().size() - 1);
	}

	@Test
	public void tapOnAPoiMarksItAndItsPopupSetsTheRoutePoints() throws Exception {
		MapActivity map = openStation(0).get();
		MapPopActivity pop = tap(map, "售票处");
		assertEquals("售票处 (F1)", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
		// The tap marks the POI with a marker and shows the highlight layer.
		assertEquals("售票处", map.mapView.getMarkerLayer().getMarkers().get(0).text);
		assertTrue(map.mapView.getHLLayer().isVisible());

		// From here sets the route start and closes the popup; to here sets the end and switches
		// the intent type to navigation.
		pop.findViewById(R.id.btn_fromhere).performClick();
		assertEquals("售票处", GlobalCache.g_NavStartPoi.name);
		assertTrue(pop.isFinishing());
		pop = tap(map, "卫生间");
		pop.findViewById(R.id.btn_tohere).performClick();
		assertEquals("卫生间", GlobalCache.g_NavEndPoi.name);
		assertEquals(GlobalCache.INTENT_TYPE_NAV, GlobalCache.INTENT_PARAM_TYPE);
	}

	@Test
	public void checkInAndErrorReportsReachTheServer() throws Exception {
		MapActivity map = openStation(0).get();
		MapPopActivity pop = tap(map, "快餐");
		pop.findViewById(R.id.btn_check_in).performClick();
		assertEquals("签到成功", waitForToast());
		// Check-ins are stored as type 1 with the POI's name, error reports as type 2.
		assertEquals("1", lastFeedback().getString("type"));
		assertEquals("快餐", lastFeedback().getString("poi_name"));

		pop = tap(map, "快餐");
		pop.findViewById(R.id.btn_report_error).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.name_wrong)).setChecked(true);
		((TextView) dialog.findViewById(R.id.et_comment)).setText("应为快餐店");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("报错提交成功，谢谢", waitForToast());
		assertEquals("2", lastFeedback().getString("type"));
		assertEquals("2", lastFeedback().getString("error_type"));
		assertEquals("应为快餐店", lastFeedback().getString("other_info"));

		// With no network the app shows its network message for the check-in.
		offline();
		pop = tap(map, "快餐");
		pop.findViewById(R.id.btn_check_in).performClick();
		assertEquals("网络不可用，请检查网络设置", waitForToast());
	}
}
