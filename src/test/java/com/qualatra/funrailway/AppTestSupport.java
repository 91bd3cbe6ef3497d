/*
 * Base class for the app's Robolectric tests. Before each test it starts a local IndoorMapServer
 * once per JVM on a temporary copy of stubs/data and clears the GlobalCache statics, so every test
 * begins like a fresh launch. After each test it copies the stubs back over the data. The helpers
 * drive the app as a user would: startApp runs the splash screen and builds the MainActivity it
 * opens, openStation downloads and opens a station's map, and waitUntil keeps running the main
 * looper while the app's own threads work.
 */
package com.qualatra.funrailway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qualatra.funrailway.activity.MainActivity;
import com.qualatra.funrailway.activity.MapActivity;
import com.qualatra.funrailway.activity.SplashActivity;
import com.qualatra.funrailway.http.SyncHttp;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.MD5;
import com.qualatra.indoormapserver.IndoorMapServer;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in Robolectric against the IndoorMapServer stand-in, started on a copy of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * Relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	protected static final File STUB_DATA = new File("stubs/data");
	/**
	 * Static, so the server and its data folder outlive a single test and are shared by every
	 * subclass in the JVM.
	 */
	protected static File data;
	protected static IndoorMapServer server;

	@Before
	public void startStandInAndResetApp() throws Exception {
		// Only the first test in the JVM creates and starts the server; later tests reuse it.
		if (server == null) {
			data = Files.createTempDirectory("indoormapserver").toFile();
			copy(STUB_DATA, data);
			server = new IndoorMapServer(data);
			try {
				server.start();
			} catch (BindException e) {
				System.out.println("Using the IndoorMapServer stand-in already running on port " + IndoorMapServer.PORT);
			}
		}
		// The app keeps its state in static fields, so each one is set back to its starting value:
		// -1 for the point counts, empty collections, null selections.
		GlobalCache.g_lBuildingInfo.clear();
		GlobalCache.g_mBuildingInfo.clear();
		GlobalCache.g_iBuildingCount = 0;
		GlobalCache.g_configInfo = null;
		GlobalCache.g_flag_saveconfigInfo = false;
		GlobalCache.g_latestMapDataVer = null;
		GlobalCache.g_selectedBuildingID = null;
		GlobalCache.g_setBuildingIDOpend.clear();
		GlobalCache.INTENT_PARAM_TYPE = 0;
		GlobalCache.g_nav_mapclick_flag = false;
		GlobalCache.g_pointTotal = -1;
		GlobalCache.g_pointLast = -1;
		GlobalCache.g_userRank = "";
		GlobalCache.g_NavStrategy = GlobalCache.NAV_STRATEGY_STAIRCASE;
		GlobalCache.reset();
	}

	@After
	public void restoreStandInData() throws Exception {
		// Overwrites every stub file, undoing text edits and damaged packages a test wrote into
		// the data folder.
		copy(STUB_DATA, data);
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		// listFiles returns null when from is not a directory, which makes this loop throw.
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	protected static void editStandIn(String file, String from, String to) throws Exception {
		File f = new File(data, file);
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// Fails the test if the text is absent, so a changed stub file cannot turn the edit into a
		// silent no-op; replace changes every occurrence.
		assertTrue(text.contains(from));
		Files.write(f.toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile and no Wi-Fi network info, the app's connectivity check sees no network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	/** Runs the main looper until the condition holds (the app works on its own threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Times out after 20 seconds. Each round idles the main looper so handler messages posted
		// by app threads run, then sleeps 20 ms to give those threads time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the threads that the app started itself (loaders, uploaders, requests) to end. */
	protected static void joinAppThreads() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only Thread subclasses declared in the app's package match; a plain java.lang.Thread
			// running a Runnable is not joined.
			if (t.getClass().getName().startsWith("com.qualatra.funrailway.")) {
				t.join(20000);
			}
		}
		// Runs the main-looper messages that the joined threads posted before ending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String waitForToast() throws Exception {
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing the latest toast makes the next call wait for a new one instead of returning
		// this text again.
		ShadowToast.reset();
		return text;
	}

	protected static Intent waitForStartedActivity(final Activity activity) throws Exception {
		// A one-element array because the lambda can only capture effectively final variables;
		// getNextStartedActivity removes the intent it returns.
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The launcher activity runs its start thread; the station list screen it opens is returned. */
	protected static MainActivity startApp() throws Exception {
		// setup runs create, start and resume; the splash screen finishes once its start thread
		// has decided what to open.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		// No started intent means the splash screen closed without opening the station list, and
		// null is returned.
		return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The row of the station list at this position, as the list shows it. */
	protected static View stationRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lv_station);
		// A null convertView makes the adapter build a new row, so the row reflects the adapter's
		// state at the moment of the call.
		return list.getAdapter().getView(position, null, list);
	}

	/** Downloads the station at this position of the list, then opens its map as the user does. */
	protected static ActivityController<MapActivity> openStation(int position) throws Exception {
		MainActivity main = startApp();
		// The clickable row is the parent of the logo image. The first click downloads, the toast
		// marks the end of the download, and the second click opens the map.
		View station = (View) stationRow(main, position).findViewById(R.id.iv_logo).getParent();
		station.performClick();
		waitForToast();
		station.performClick();
		// Returns the controller rather than the activity so callers can still drive its
		// lifecycle.
		return Robolectric.buildActivity(MapActivity.class, waitForStartedActivity(main)).setup();
	}

	/** Calls the stand-in with the app's own client, as the app calls it. */
	protected static JSONObject callStandIn(String url, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments come in key, value pairs; an odd count throws, and a repeated key keeps the
		// later value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(new String(SyncHttp.getRequest(url, params), "UTF-8"));
	}

	protected static void registerAccount(String name, String password, String points) throws Exception {
		// The server only ever sees the MD5 of the password, as the app sends it; the phone number
		// is left empty.
		String md5 = MD5.encode(password.getBytes("UTF-8"));
		callStandIn(GlobalCache.g_serverAddress_userRegister, "name", name, "password", md5, "tel", "");
		// With null points no setPoint call is made, and the account keeps whatever points the
		// server gives a new account.
		if (points != null) {
			callStandIn(GlobalCache.g_serverAddress_setPoint, "name", name, "password", md5, "points", points);
		}
	}
}
