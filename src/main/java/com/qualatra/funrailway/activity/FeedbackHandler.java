/*
 * Turns result codes posted by the feedback submit worker into on-screen results. Code 0 shows a
 * success toast, awards feedback points and empties the input box. Code 1 shows a failure toast
 * and code 2 shows a no-network toast.
 */
package com.qualatra.funrailway.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.funrailway.R;
import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;

final class FeedbackHandler extends Handler {
	private FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	/**
	 * Codes other than 0, 1 and 2 match no case and do nothing.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast successToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.msg_et_feedback_success),
						Toast.LENGTH_SHORT);
				successToast.show();
				//给用户增加积分
				GlobalMethod.addPoint(GlobalCache.POINT_FEEDBACK);
				
				//清空意见反馈界面输入
				activity.contentEditText.setText("");
				break;
			case 1:
				Toast failToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.msg_et_feedback_fail),
						Toast.LENGTH_SHORT);
				failToast.show();
				break;
			case 2:
				Toast noNetworkToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.toast_msg_no_network),
						Toast.LENGTH_SHORT);
				noNetworkToast.show();
				break;
		}
	}
}
