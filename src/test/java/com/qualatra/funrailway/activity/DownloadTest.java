/*
 * Tests downloading a station's map package from the station list. statusMark reads which drawable
 * resource the row's status image was created from, which distinguishes the download, done and
 * update marks. download taps the first row and returns the toast shown when the download ends.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalMethod;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 3: downloading a station's map from the list. */
public class DownloadTest extends AppTestSupport {

	static int statusMark(MainActivity main, int position) {
		ImageView status = (ImageView) stationRow(main, position).findViewById(R.id.iv_btn);
		// Robolectric's drawable shadow records the resource id the drawable was loaded from.
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	/** Taps the first station (北京南站, 1001) and waits for the download to end. */
	static String download(MainActivity main) throws Exception {
		((View) stationRow(main, 0).findViewById(R.id.iv_logo).getParent()).performClick();
		return waitForToast();
	}

	@Test
	public void downloadShowsProgressChecksTheMd5AndMarksTheStationDone() throws Exception {
		MainActivity main = startApp();
		assertEquals(R.drawable.iv_download, statusMark(main, 0));
		assertEquals("下载完成", download(main));
		// The progress bar's maximum and progress, and the saved file, all equal the package size
		// in bytes.
		int size = (int) new File(data, "1001/package.zip").length();
		ProgressBar bar = main.stationAdapter.mProgressBars.get("1001");
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertEquals(R.drawable.iv_done, statusMark(main, 0));
		assertEquals(size, new File(GlobalMethod.getDownloadPath(main), "1001").length());
	}

	@Test
	public void aDamagedPackageIsRefused() throws Exception {
		MainActivity main = startApp();
		File pkg = new File(data, "1001/package.zip");
		byte[] bytes = Files.readAllBytes(pkg.toPath());
		// XOR 0x55 changes the middle byte but keeps the length, so only the MD5 check can catch
		// it: the download is refused, the row keeps its download mark and no file is kept.
		bytes[bytes.length / 2] ^= 0x55;
		Files.write(pkg.toPath(), bytes);
		assertEquals("下载失败", download(main));
		assertEquals(R.drawable.iv_download, statusMark(main, 0));
		assertFalse(new File(GlobalMethod.getDownloadPath(main), "1001").exists());
	}

	@Test
	public void aNewerServerVersionShowsTheUpdateMarkAfterARestart() throws Exception {
		MainActivity main = startApp();
		assertEquals("下载完成", download(main));
		// back twice quits the app, which keeps the downloads and their versions in AppConfig.dat
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(true, main.isFinishing());

		// Changes the version string the server gives for the station, then resets the app's
		// statics; the server itself keeps running. The downloaded first station now shows the
		// update mark, while the second, never downloaded, keeps the download mark.
		editStandIn("stations.json", "\"121001\"", "\"121201\"");
		startStandInAndResetApp();
		main = startApp();
		assertEquals(R.drawable.iv_update, statusMark(main, 0));
		assertEquals(R.drawable.iv_download, statusMark(main, 1));
	}
}
