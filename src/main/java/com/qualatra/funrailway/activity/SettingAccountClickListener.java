/*
 * Handles the account button in settings. With no network it only shows a toast. Otherwise, if the
 * preferences hold a saved account name and password, it starts a login through the settings
 * activity. If not, it opens the login screen.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class SettingAccountClickListener implements OnClickListener {
	
	private SettingActivity settingActivity;

	SettingAccountClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	public final void onClick(View v)
	{
    	//检测网络
    	if (!GlobalMethod.isNetworkAvailable(settingActivity))
    	{
    		Toast.makeText(settingActivity, 
        			settingActivity.getResources().getString(R.string.toast_msg_no_network), 
        			Toast.LENGTH_SHORT).show();
    		
    		return;
    	}

    	// Both saved values must be non-null and non-empty. A null preferences object, or either
    	// value missing, leads to the login screen instead.
    	if(settingActivity.preferences != null &&
    			settingActivity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME) != null && !"".equals(settingActivity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTNAME)) && 
    			settingActivity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD) != null && !"".equals(settingActivity.preferences.getValue(GlobalCache.CONFIG_ITEM_ACCOUNTPASSWORD)))
    	{
    		SettingActivity.startLogin(settingActivity);
    	}
    	else
    	{
    		Intent intent = new Intent().setClass(settingActivity, LoginActivity.class);
    		settingActivity.startActivity(intent);
    	}
	}
}
