/*
 * Turns message codes into toasts on the popup activity. Code 0 means no network, 1 and 3 are
 * check-in and report successes, and 2 and 4 are their failures.
 */
package com.qualatra.funrailway.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class MapPopMessageHandler extends Handler
{
	private MapPopActivity activity;
    
    MapPopMessageHandler(MapPopActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
	public void handleMessage(Message msg)
	{
		// Codes outside 0 to 4 fall through with no toast.
		switch (msg.what){
			case 0:
				Toast.makeText(activity, activity.getResources().getString(R.string.toast_msg_no_network), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_feedback_checkin_success),
					Toast.LENGTH_SHORT).show();
				// Only the two success codes add points: a check-in adds
				// GlobalCache.POINT_FEEDBACK_CHECK_IN, while a report passes 5 straight to
				// addPoint.
				GlobalMethod.addPoint(GlobalCache.POINT_FEEDBACK_CHECK_IN);
				break;
			case 2:
				Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_feedback_checkin_fail),
					Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_feedback_report_success),
					Toast.LENGTH_SHORT).show();
				GlobalMethod.addPoint(5);
				break;
			case 4:
				Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_feedback_report_fail),
					Toast.LENGTH_SHORT).show();
				break;
		}
	}	
}
