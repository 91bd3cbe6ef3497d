package com.qualatra.funrailway;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funrailway.activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app in its host (Robolectric) from the manifest's launcher activity and prints the
 * station list it reaches: mvn test -Dtest=AppLauncher (see the README).
 */
public class AppLauncher extends AppTestSupport {

	@Test
	public void launch() throws Exception {
		MainActivity main = startApp();
		// null means the splash screen finished without starting MainActivity.
		if (main == null) {
			System.out.println("FunRailway closed: no railway station in the list");
			return;
		}
		int count = ((ListView) main.findViewById(R.id.lv_station)).getAdapter().getCount();
		System.out.println("FunRailway lists " + count + " stations:");
		for (int i = 0; i < count; i++) {
			// Rows are built through the adapter rather than read from the ListView, so every row
			// prints, including those not laid out on screen.
			View row = stationRow(main, i);
			TextView name = (TextView) row.findViewById(R.id.id_tv_name);
			TextView size = (TextView) row.findViewById(R.id.id_tv_size);
			System.out.println("  " + name.getText() + "  " + size.getText());
		}
	}
}
