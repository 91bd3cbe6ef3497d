/*
 * Hosts the station list inside a side-menu layout and handles the back key. onCreate resets
 * GlobalCache and wires the menu, settings and three shortcut buttons. It also places the content
 * view as the second child of a LeftHorizontalView. onResume reloads building data when fewer
 * entries are held than g_iBuildingCount, then rebuilds the sorted station list. If no building
 * info is held afterwards, the app is cleared and the activity closes.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.widget.LeftHorizontalView;
import com.qualatra.funrailway.widget.SizeCallBackForMenu;
import com.qualatra.funrailway.widget.StationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

public class MainActivity extends Activity
{
	LeftHorizontalView menuView = null;
	LinearLayout leftLayout = null;
    private LinearLayout mainInfoLayout = null;
	private View contentView = null;
	private Button settingButton = null;
	Button menuButton = null;
	private ListView stationList = null;
	private ImageView shortcut1 = null;
	private ImageView shortcut2 = null;
	private ImageView shortcut3 = null;
	private ArrayList buildingList = null;
	StationAdapter stationAdapter = null;
	/**
	 * Holds the time of the previous back press in milliseconds. Because it starts at 0, the first
	 * press always falls outside the 3000 ms window.
	 */
	private long lastBackTime = 0;
	DisplayMetrics metrics = null;
	ProgressDialog progressDialog = null;
	private Handler handler = new MainDownloadHandler(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean bResult = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int keyCode = event.getKeyCode();
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				// While the side menu is open, back only closes it and never counts toward
				// quitting.
				if (menuView.menuOut)
				{
					menuView.clickMenuBtn();
				} else
				{
					// a second back press within 3 seconds quits the app
					long currTime = System.currentTimeMillis();
					// Example: a press at t=10000 stores 10000 and shows a toast. A second press
					// at t=12000 gives 2000 < 3000 and quits, while one at t=14000 gives 4000 and
					// just restarts the window.
					if (currTime-lastBackTime < 3000)
					{
						GlobalMethod.clearApp(getApplication());
						finish();
					} else
					{
						lastBackTime = currTime;
						Toast.makeText(this, getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
					}
				} 
				
				// Back presses are consumed in both branches, so the system's default back action
				// never runs.
				bResult = true;
				break;
			default:
				bResult = super.dispatchKeyEvent(event);
			}
		} else
		{
			bResult = super.dispatchKeyEvent(event);
		}
		return bResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		setContentView(R.layout.activity_main);

		GlobalCache.reset();

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		this.menuView = (LeftHorizontalView) findViewById(R.id.mScrollView);
		this.leftLayout = ((LinearLayout) findViewById(R.id.ll_left));
		this.contentView = factory.inflate(R.layout.main_content, null);
		this.menuButton = ((Button) this.contentView.findViewById(R.id.btn_left));
		this.menuButton.setOnClickListener(new MainMenuClickListener(this));
		
        this.mainInfoLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_main_info);
        this.mainInfoLayout.setOnClickListener(new MainEmptyClickListener(this));

		this.settingButton = ((Button) this.contentView.findViewById(R.id.btn_setting));
		this.settingButton.setOnClickListener(new MainSettingClickListener(this));
		
		this.shortcut1 = ((ImageView) this.contentView.findViewById(R.id.iv_btn_1));
		this.shortcut1.setOnClickListener(new MainCallClickListener(this));
		this.shortcut2 = ((ImageView) this.contentView.findViewById(R.id.iv_btn_2));
		this.shortcut2.setOnClickListener(new MainServiceCallClickListener(this));
		this.shortcut3 = ((ImageView) this.contentView.findViewById(R.id.iv_btn_3));
		this.shortcut3.setOnClickListener(new MainWebsiteClickListener(this));

		// A transparent placeholder takes the first slot of the menu view and the real content
		// takes the second. SizeCallBackForMenu gets the menu button, and leftLayout is passed
		// alongside.
		View childOneView = new View(this);
		childOneView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { childOneView, this.contentView };
		this.menuView.initViews(children, new SizeCallBackForMenu(this.menuButton), this.leftLayout);

		this.stationList = ((ListView) findViewById(R.id.lv_station));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (GlobalCache.g_mBuildingInfo.size() < GlobalCache.g_iBuildingCount)
		{
            GlobalMethod.initBuildingList(getApplication());
		}

		// The same list object is reused across resumes; clearing it keeps rows from being
		// duplicated each time the activity resumes.
		if (buildingList != null)
		{
			buildingList.clear();
		} else
		{
			buildingList = new ArrayList();
		}
		if (GlobalCache.g_lBuildingInfo.size() > 0)
		{
			// The queue orders buildings by BuildingInfoItemVO.chineseComparator, so polling until
			// it is empty yields them in ascending order.
			PriorityQueue<BuildingInfoItemVO> storeItemPriorityQueue = new PriorityQueue<BuildingInfoItemVO>(GlobalCache.g_lBuildingInfo.size(), BuildingInfoItemVO.chineseComparator);

			Iterator buildingEnum = GlobalCache.g_lBuildingInfo.iterator();
			while (buildingEnum.hasNext())
			{
				storeItemPriorityQueue.add((BuildingInfoItemVO) buildingEnum.next());
			}

			while (!storeItemPriorityQueue.isEmpty())
			{
				BuildingInfoItemVO buildingItemTemp = storeItemPriorityQueue.poll();
				// Each row is a map with the keys buildingid, buildingname_cn and filesize, with
				// the size already formatted as text.
				Map<String, String> map = new HashMap<String, String>();
				map.put("buildingid", buildingItemTemp.building_id);
				map.put("buildingname_cn", buildingItemTemp.building_name_cn);
				map.put("filesize", GlobalMethod.formatFileSize(buildingItemTemp.file_size));
				buildingList.add(map);
			}

			// A new adapter is built only when buildings exist; with none, the list keeps any
			// adapter it had before.
			this.stationAdapter = new StationAdapter(this, this.handler, this.buildingList);
			this.stationList.setAdapter(this.stationAdapter);
		}

		// This is checked after the list is built, so an empty building map ends the app even if
		// rows were just added.
		if (GlobalCache.g_mBuildingInfo == null || GlobalCache.g_mBuildingInfo.isEmpty())
		{
			GlobalMethod.clearApp(getApplication());
			finish();
		}
	}
}
