/*
 * Clicking the about row in the settings starts AboutActivity; the test builds it from the
 * captured intent and checks that its back button finishes it. It does not extend AppTestSupport,
 * so no server is started.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualatra.funrailway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutRowOpensAboutWhoseBackButtonClosesIt() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.id_tv_about).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}
}
