/*
 * Shows two tabs, bus and subway, each backed by a child activity run under a
 * LocalActivityManager; the children's root views are also paged in a ViewPager. onCreate creates
 * the manager and sets the TabHost up with it. It then starts both children to collect their views
 * and adds a tab for each with an indicator and a content intent. Last, it attaches the tab-change
 * and page-change listeners, which are given this activity. The lifecycle overrides forward
 * resume, pause and destroy to the manager.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualatra.funrailway.R;

import java.util.ArrayList;
import java.util.List;

public class TrafficActivity extends Activity {
	private Button backButton = null;
	TabHost tabHost = null;
	
	ViewPager viewPager = null;

	/**
	 * Child root views in page order: the bus view at index 0 and the express view at 1. The list
	 * is handed to the pager adapter.
	 */
	private List tabViews;
	private LocalActivityManager localActivityManager = null;
	
	/**
	 * Runs the child activity under the given key in the manager and returns the root view of its
	 * window, for placing in the pager.
	 */
	private View startTabView(String key, Intent intent) {
        final Window window = localActivityManager.startActivity(key, intent);
        return window.getDecorView();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_traffic);

		//新建localActivityManager并恢复状态.
		this.localActivityManager = new LocalActivityManager(this, true);
        // Runs before any child is started, so state saved for the children can be restored.
        this.localActivityManager.dispatchCreate(savedInstanceState);
        
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new TrafficBackClickListener(this));
		
		tabHost = (TabHost) this.findViewById(R.id.tabhost);

		tabHost.setup();
		
		// The TabHost needs the manager because its tab content is given as intents.
		tabHost.setup(this.localActivityManager);

		
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tabViews = new ArrayList<View>();

		//使用LocalActivityManager添加一个Activity, "TabIBusActivity"为自定义名称, 可用作ID.
		Intent iBus = new Intent(TrafficActivity.this, TabIBusActivity.class);
		View tabIbusView = startTabView("TabIBusActivity", iBus);
		tabViews.add(tabIbusView);

		//使用LocalActivityManager添加一个Activity, "TabExpressActivity"为自定义名称, 可用作ID.
		Intent iExpress = new Intent(TrafficActivity.this, TabExpressActivity.class);
		View tabExpressView = startTabView("TabExpressActivity", iExpress);
		tabViews.add(tabExpressView);

		// Both indicators inflate the same layout and differ only in the title text set on
		// tv_title.
		RelativeLayout tabIndicatorBus = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		TextView tvBus = (TextView) tabIndicatorBus.findViewById(R.id.tv_title);
		tvBus.setText(
				getResources().getString(R.string.tab_title_bus));

		RelativeLayout tabIndicatorSubway = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		TextView tvSubway = (TextView) tabIndicatorSubway.findViewById(R.id.tv_title);
		tvSubway.setText(
				getResources().getString(R.string.tab_title_subway));

		// Tabs are added in the same order as tabViews, bus first and then subway.
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator(tabIndicatorBus).setContent(iBus));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator(tabIndicatorSubway).setContent(iExpress));

		tabHost.setOnTabChangedListener(new TrafficTabChangeListener(this));
		
		viewPager.setAdapter(new TrafficPagerAdapter(this, tabViews));
		viewPager.setOnPageChangeListener(new TrafficPageChangeListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called after super.onResume(), so the children resume after this activity.
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// isFinishing() tells the manager whether the children should be finished along with this
		// activity; they pause before this one does.
		localActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The children are destroyed before this activity's own teardown.
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
