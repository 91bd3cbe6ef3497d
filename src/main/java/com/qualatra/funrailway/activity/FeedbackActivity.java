/*
 * Sets up the feedback screen: a back button, content and contact fields, and a submit button.
 * Both listeners get the activity itself and can reach its package-visible fields. The
 * FeedbackHandler is built with the activity when the fields are initialised, so it exists before
 * onCreate runs.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

public class FeedbackActivity extends Activity
{
	private Button backButton = null;
	private Button submitButton = null;
	EditText contentEditText = null;
	EditText contactEditText = null;
	/**
	 * Opens the preferences file named by GlobalCache.CONFIG_FILE_NAME, and stays null until
	 * onCreate runs.
	 */
	SharedPreferencesHelper preferencesHelper = null;
    Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
        preferencesHelper = new SharedPreferencesHelper(this, GlobalCache.CONFIG_FILE_NAME);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new FeedbackBackClickListener(this));
		
		contentEditText = (EditText) findViewById(R.id.et_content);
		contactEditText = (EditText) findViewById(R.id.et_contact);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new FeedbackSubmitClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
