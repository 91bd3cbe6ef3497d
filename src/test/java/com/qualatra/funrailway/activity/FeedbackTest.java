/*
 * Sends feedback from FeedbackActivity and checks what the local server stored: empty content is
 * refused before sending, filled content is stored with type 0, and a stopped server gives a
 * failure toast.
 */
package com.qualatra.funrailway.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.qualatra.funrailway.AppTestSupport;
import com.qualatra.funrailway.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: feedback is sent to the server. */
public class FeedbackTest extends AppTestSupport {

	@Test
	public void emptyContentIsRefusedAndSentContentIsStored() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入反馈内容", waitForToast());

		// Counting first gives the index of the new entry whatever earlier tests left in the list.
		int before = server.feedback().size();
		((EditText) feedback.findViewById(R.id.et_content)).setText("候车室的空调太冷了");
		((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000000");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈提交成功，谢谢", waitForToast());
		JSONObject stored = server.feedback().get(before);
		assertEquals("0", stored.getString("type"));
		assertEquals("候车室的空调太冷了", stored.getString("content"));
		assertEquals("13800000000", stored.getString("contact"));

		// the server cannot be reached: the user is told that the feedback failed
		server.stop();
		try {
			((EditText) feedback.findViewById(R.id.et_content)).setText("候车室的空调太冷了");
			feedback.findViewById(R.id.btn_submit).performClick();
			assertEquals("反馈提交失败", waitForToast());
		} finally {
			server.start();
		}
	}
}
