/*
 * Handles a tap on the feedback submit control by reading and trimming the feedback text. If the
 * text is not empty, it passes the text and the trimmed contact text to a new background thread.
 * Otherwise it shows a short toast and moves focus back to the feedback field.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.Toast;

import com.qualatra.funrailway.R;

final class FeedbackSubmitClickListener implements View.OnClickListener {
	FeedbackActivity activity;

	FeedbackSubmitClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		//获取反馈信息
		String content = activity.contentEditText.getText().toString().trim();
		// Text made only of whitespace trims to length zero, so it counts as empty and is never
		// submitted.
		if(content.length() > 0) {
			//获取联系方式
			String contact = activity.contactEditText.getText().toString().trim();

			//多线程提交反馈信息到服务器
			FeedbackSubmitThread feedbackSubmitThread =
				new FeedbackSubmitThread(this, content, contact);    			
			feedbackSubmitThread.start();
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.msg_et_feedback_content_missing),
					Toast.LENGTH_SHORT).show();
			activity.contentEditText.requestFocus();
		}
	}
}
