package com.qualatra.funrailway;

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
		if (main == null) {
			System.out.println("FunRailway closed: no railway station in the list");
			return;
		}
		ListView list = (ListView) main.findViewById(R.id.lv_station);
		System.out.println("FunRailway lists " + list.getAdapter().getCount() + " stations:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_tv_name);
			TextView size = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_tv_size);
			System.out.println("  " + name.getText() + "  " + size.getText());
		}
	}
}
