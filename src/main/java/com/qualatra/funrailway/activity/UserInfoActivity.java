/*
 * Shows the account name, phone number, point total and rank tier. The values come from saved
 * preferences and shared cache fields. onCreate binds the views and the preferences helper and
 * fills the views once through refreshInfo. It then calls setPoint and getPoint, and the refresh
 * button's listener is given this activity. refreshInfo overwrites a view only when its source has
 * a value; otherwise the layout's text stays.
 */
package com.qualatra.funrailway.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.SharedPreferencesHelper;

public class UserInfoActivity extends Activity
{
	private Button backButton = null;
	private Button refreshButton = null;
	
	private TextView accountText = null;
	private TextView phoneText = null;
	private TextView pointText = null;
	private TextView rankText = null;
	
	private SharedPreferencesHelper prefs = null;
	
	final void refreshInfo()
	{
		if (prefs.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) != null && !"".equals(prefs.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME)))
		{
			accountText.setText(prefs.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME));
		}
		
		if (prefs.getValue(GlobalCache.CONFIG_ITEM_PHONENUM) != null && !"".equals(prefs.getValue(GlobalCache.CONFIG_ITEM_PHONENUM)))
		{
			phoneText.setText(prefs.getValue(GlobalCache.CONFIG_ITEM_PHONENUM));
		}
		
		// A total of zero or less leaves the point view unchanged.
		if (GlobalCache.g_pointTotal > 0)
		{
			pointText.setText(GlobalCache.g_pointTotal + "");
		}
		
		if (GlobalCache.g_userRank != null && !"".equals(GlobalCache.g_userRank.trim()))
		{
			// The rank must be a decimal integer after trimming, or parseInt throws
			// NumberFormatException.
			int rank = Integer.parseInt(GlobalCache.g_userRank.trim());
			String rankName = "";
			// Tiers go by upper bound. For example, rank 7 gives the top-10 text, 55 the top-100
			// text, 1000 the top-1000 text, and 1001 the beyond text.
			if (rank <= 10)
			{
				rankName = getResources().getString(R.string.user_rank_10);
			}
			else if (rank <= 100)
			{
				rankName = getResources().getString(R.string.user_rank_100);
			}
			else if (rank <= 1000)
			{
				rankName = getResources().getString(R.string.user_rank_1000);
			}
			else
			{
				rankName = getResources().getString(R.string.user_rank_1000_beyond);
			}
			rankText.setText(rankName);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_userinfo);
        
        backButton = (Button)findViewById(R.id.btn_back);
    	backButton.setOnClickListener(new UserInfoBackClickListener(this));
    	
    	refreshButton = (Button)findViewById(R.id.btn_refresh);
    	refreshButton.setOnClickListener(new UserInfoPointClickListener(this));
    	
    	accountText = (TextView)findViewById(R.id.tv_account);		//账号
    	phoneText = (TextView)findViewById(R.id.tv_phone);			//手机号码
    	pointText = (TextView)findViewById(R.id.tv_point);			//积分数
    	rankText = (TextView)findViewById(R.id.tv_rank);			//等级
    	
    	// prefs must be created before refreshInfo, which reads from it.
    	prefs = new SharedPreferencesHelper(UserInfoActivity.this, GlobalCache.CONFIG_FILE_NAME);
    	refreshInfo();
    	// Runs after refreshInfo, so the views first show the values already stored.
    	GlobalMethod.setPoint(this);		//上传一次积分情况
    	GlobalMethod.getPoint(this);		//刷新积分情况
    	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
