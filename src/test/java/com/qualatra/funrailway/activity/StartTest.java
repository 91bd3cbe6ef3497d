/*
 * Starts the app with startApp and reads the station names off the main screen's list in four
 * cases: normal network, offline, a SIM with no network operator, and station data with no station
 * of kind 5. Two tests rename a station in stations.json first. Online the new name appears and
 * offline the old one does, so the offline list does not come from that file.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 1: the launcher starts the app and the main screen lists the stations by city. */
public class StartTest extends AppTestSupport {

	/**
	 * Takes the row count from the list's adapter, then reads the name text view of each row view
	 * that stationRow returns.
	 */
	static List<String> stationNames(MainActivity main) {
		int count = ((ListView) main.findViewById(R.id.lv_station)).getAdapter().getCount();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			names.add(((TextView) stationRow(main, i).findViewById(R.id.id_tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void startListsTheServersStationsByCity() throws Exception {
		editStandIn("stations.json", "\"上海虹桥站\"", "\"上海虹桥新站\"");
		MainActivity main = startApp();
		List<String> names = stationNames(main);
		System.out.println("Stations: " + names);
		assertEquals(Arrays.asList("北京南站", "上海虹桥新站"), names);
	}

	@Test
	public void withoutNetworkTheBundledListIsShown() throws Exception {
		editStandIn("stations.json", "\"上海虹桥站\"", "\"上海虹桥新站\"");
		offline();
		assertEquals(Arrays.asList("北京南站", "上海虹桥站"), stationNames(startApp()));
	}

	@Test
	public void aPhoneWithASimButNoNetworkOperatorYetStartsToo() throws Exception {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// A subscriber id, an empty GSM cell location and an empty operator string make a phone
		// with a SIM but no network yet. The station list is still expected.
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setCellLocation(new GsmCellLocation());
		shadowOf(tm).setNetworkOperator("");
		assertEquals(Arrays.asList("北京南站", "上海虹桥站"), stationNames(startApp()));
	}

	@Test
	public void withNoRailwayStationTheAppCloses() throws Exception {
		// With "kind": 5 turned into 3 in the station data, startApp is expected to return null
		// because the app closes.
		editStandIn("stations.json", "\"kind\": 5", "\"kind\": 3");
		assertNull(startApp());
	}
}
