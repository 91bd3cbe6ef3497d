/*
 * Shows the about screen and hands its back button a click listener that holds this activity.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.qualatra.funrailway.R;

public class AboutActivity extends Activity
{
	private Button backButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The lookup only finds the button because the layout was set on the line before.
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new AboutBackClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
