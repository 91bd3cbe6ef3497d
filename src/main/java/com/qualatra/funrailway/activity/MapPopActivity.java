/*
 * Shows the popup of actions for one tapped point of interest, whose name, floor and coordinates
 * arrive as intent extras. Each button gets its own listener object holding this activity; those
 * listeners read the POI fields, preferencesHelper and selectedOption. popHandler receives the
 * result messages that CheckInThread sends (0, 1 or 2). Touching the window outside a handled view
 * closes the popup.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

public class MapPopActivity extends Activity {
	
	//控件
	private TextView titleView = null;
	private Button fromHereButton = null;
	private Button toHereButton = null;
	private Button checkInButton = null;
	private Button reportErrorButton = null;
	private Button cancelButton = null;
	
	//属性
	private Bundle extras = null;
	String poiName = null;
	String poiFloor = null;
	double poiLon;
	double poiLat;
	
	RadioGroup optionGroup = null;
	RadioButton optionButtonOne = null;
	RadioButton optionButtonTwo = null;
	RadioButton optionButtonThree = null;
	RadioButton optionButtonFour = null;
	
	SharedPreferencesHelper preferencesHelper = null;
	
	/**
	 * The option used when the user makes no choice among the four radio buttons.
	 */
	int selectedOption = 3;
	/**
	 * Created with the activity, so it is ready before a check-in thread can post to it.
	 */
	Handler popHandler = new MapPopMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_pop);
		
		preferencesHelper = new SharedPreferencesHelper(this,GlobalCache.CONFIG_FILE_NAME);
		
		extras = getIntent().getExtras();
		titleView = (TextView)findViewById(R.id.tv_title);
		// Without extras the POI fields keep their defaults: null names and 0.0 coordinates.
		if(extras != null){
			poiName = extras.getString(GlobalCache.INTENT_PARAM_POI_NAME);
			poiFloor = extras.getString(GlobalCache.INTENT_PARAM_POI_FLOOR);
			poiLon = extras.getDouble(GlobalCache.INTENT_PARAM_POI_LON);
			poiLat = extras.getDouble(GlobalCache.INTENT_PARAM_POI_LAT);
			
			// The title has the form "name (floor)", such as "Gate 3 (F2)".
			String poiTitle = poiName + " (" + poiFloor + ")" ;
			titleView.setText(poiTitle);
		}
		
		//初始化相关点击事件
		fromHereButton = (Button)findViewById(R.id.btn_fromhere);
		fromHereButton.setOnClickListener(new SetStartPointClickListener(this));
		toHereButton = (Button)findViewById(R.id.btn_tohere);
		toHereButton.setOnClickListener(new SetEndPointClickListener(this));
		checkInButton = (Button)findViewById(R.id.btn_check_in);
		checkInButton.setOnClickListener(new CheckInClickListener(this));
		reportErrorButton = (Button)findViewById(R.id.btn_report_error);
		reportErrorButton.setOnClickListener(new ReportErrorClickListener(this));
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击空白界面关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android calls this only for touches no child view handled, so taps on the buttons do not
		// reach it.
		this.finish();
		return true;
	}
}
