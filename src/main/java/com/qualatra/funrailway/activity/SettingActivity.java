/*
 * Settings screen with account, feedback and about entries, each given its own click listener that
 * holds this activity. The package-visible preferences helper, over the app config file, and
 * settingHandler are what those classes can reach. startLogin runs the account check on a new
 * SettingAccountCheckThread, one thread per call, so the check stays off the UI thread.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

public class SettingActivity extends Activity {

	private Button backButton = null;
	private View elseLayout = null;
	private TextView accountView = null;
	private TextView feedbackView = null;
	private TextView aboutView = null;
	SharedPreferencesHelper preferences = null;
	
	/** 启动登录线程 */
	static void startLogin(SettingActivity activity){
		new SettingAccountCheckThread(activity).start();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = new SharedPreferencesHelper(this, GlobalCache.CONFIG_FILE_NAME);
        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new SettingBackClickListener(this));
        elseLayout = findViewById(R.id.id_else_rel);
        // The three entries are looked up inside the id_else_rel view, so their ids must sit in
        // that subtree. A miss returns null, and the setOnClickListener call then throws.
        accountView = (TextView)elseLayout.findViewById(R.id.id_tv_account);
        accountView.setOnClickListener(new SettingAccountClickListener(this));
        feedbackView = (TextView)elseLayout.findViewById(R.id.id_tv_feedback);
        feedbackView.setOnClickListener(new SettingFeedbackClickListener(this));
        aboutView = (TextView)elseLayout.findViewById(R.id.id_tv_about);
        aboutView.setOnClickListener(new SettingAboutClickListener(this));
    }
    
    Handler settingHandler = new SettingLoginHandler(this);
    
    @Override
	protected void onDestroy() {
        super.onDestroy();
	}
}
