/*
 * Shows a small popup for a map tap during navigation, titled as a start or end choice from an
 * intent extra. The confirm and cancel buttons get listeners that hold this activity, and any
 * touch that no view consumes closes it.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;

public class NavPopActivity extends Activity {

	private TextView titleView = null;
	private Button mapClickButton = null;
	private Button cancelButton = null;
	private Bundle bundle = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_pop);
        bundle = this.getIntent().getExtras();
        titleView = (TextView)findViewById(R.id.tv_title);
        if(bundle != null){
        	// getBoolean gives false when the key is absent, so extras without the flag show the
        	// end title; with no extras at all, the layout's own title stays.
        	boolean isStart = bundle.getBoolean(GlobalCache.INTENT_PARAM_NAV_DROP);
        	if(isStart){
        		titleView.setText(getResources().getString(R.string.nav_click_pop_start));
        	}else{
        		titleView.setText(getResources().getString(R.string.nav_click_pop_end));
        	}
        }
        mapClickButton = (Button)findViewById(R.id.btn_mapclick);
		mapClickButton.setOnClickListener(new NavPopConfirmClickListener(this));
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new NavPopCancelClickListener(this));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no child view handled, so a tap outside the
		// buttons closes the popup; returning true consumes it.
		finish();
		return true;
	}
}
