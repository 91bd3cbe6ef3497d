/*
 * Shows the splash layout, then hands this activity and its Application to a SplashInitThread
 * started off the UI thread, so onCreate returns without waiting for that work.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qualatra.funrailway.R;

public class SplashActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //获取Application
        Application app = SplashActivity.this.getApplication();
        
        Thread splashThread = new SplashInitThread(this, app);
        splashThread.start();
    }
}
