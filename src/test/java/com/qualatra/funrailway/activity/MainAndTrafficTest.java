/*
 * Tests the main screen's drawer, settings button, shortcut buttons and double back press to quit,
 * and a station's traffic screen. click performs a click and returns the activity it started, or
 * null if none.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Job 2, the main screen, and job 8, the traffic lines of a station. */
public class MainAndTrafficTest extends AppTestSupport {

	static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mainScreenOpensTheDrawerTheSettingsAndTheShortcuts() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_left).performClick();
		// The left button slides the drawer menu out.
		assertTrue(main.menuView.menuOut);
		assertEquals(SettingActivity.class.getName(), click(main, R.id.btn_setting).getComponent().getClassName());
		// The first two shortcuts fill in the dialer with a number; the third opens a web page
		// with ACTION_VIEW.
		Intent dial = click(main, R.id.iv_btn_1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertEquals("tel:12306", click(main, R.id.iv_btn_2).getDataString());
		Intent web = click(main, R.id.iv_btn_3);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.12306.cn/mormhweb/", web.getDataString());
	}

	@Test
	public void backTwiceWithinThreeSecondsQuits() throws Exception {
		MainActivity main = startApp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back press only shows a toast; the second, sent at once, finishes the
		// activity.
		assertEquals("再按一次退出程序", waitForToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theTrafficButtonShowsOnlyForAStationWithATrafficFile() throws Exception {
		// The first station's package has a traffic file and the second's has none; each
		// openStation launches the app anew and downloads.
		assertEquals(View.VISIBLE, openStation(0).get().findViewById(R.id.img_traffic).getVisibility());
		MapActivity withoutTraffic = openStation(1).get();
		assertEquals(View.INVISIBLE, withoutTraffic.findViewById(R.id.img_traffic).getVisibility());
		// the button's word hides with it
		assertEquals(View.INVISIBLE, withoutTraffic.findViewById(R.id.tv_traffic).getVisibility());
	}

	@Test
	public void busAndExpressTabsListTheirLinesAndARowOpensItsDetails() throws Exception {
		// the host's SDK 35 sandbox flag breaks LocalActivityManager under Robolectric: turn it off
		Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		try {
			MapActivity map = openStation(0).get();
			map.findViewById(R.id.img_traffic).performClick();
			TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class, waitForStartedActivity(map)).setup().get();
			// The pager's first child holds the bus lines and the second the express lines: 2 and
			// 1 rows in the stub data.
			ListView bus = (ListView) traffic.viewPager.getChildAt(0).findViewById(R.id.lv_traffic);
			ListView express = (ListView) traffic.viewPager.getChildAt(1).findViewById(R.id.lv_traffic);
			assertEquals(2, bus.getAdapter().getCount());
			assertEquals(1, express.getAdapter().getCount());

			View row = express.getAdapter().getView(0, null, express);
			assertEquals("机场快线", ((TextView) row.findViewById(R.id.tv_line)).getText().toString());
			assertEquals(View.GONE, row.findViewById(R.id.ll_detail_bar).getVisibility());
			// Clicking the summary bar changes the adapter's state, so a row built again
			// afterwards shows the detail bar.
			row.findViewById(R.id.ll_sum_bar).performClick();
			row = express.getAdapter().getView(0, null, express);
			assertEquals(View.VISIBLE, row.findViewById(R.id.ll_detail_bar).getVisibility());
			assertEquals("北京南站-首都机场T3航站楼", ((TextView) row.findViewById(R.id.tv_stops)).getText().toString());
		} finally {
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		}
	}
}
