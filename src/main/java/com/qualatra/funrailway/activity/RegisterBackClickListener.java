/*
 * Routes a click on its view to the register activity's onBackPressed, so it behaves like the
 * system back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

// 返回按钮的事件处理
final class RegisterBackClickListener implements OnClickListener
{
	private RegisterActivity registerActivity;
	
	RegisterBackClickListener(RegisterActivity activity)
	{
		registerActivity = activity;
	}
	
	public final void onClick(View v)
	{
		registerActivity.onBackPressed();
	}
}
