/*
 * OK-button handler of the report dialog: starts a ReportSubmitThread with the comment box, then
 * finishes the popup activity at once.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class ReportSubmitClickListener implements DialogInterface.OnClickListener {

	ReportErrorClickListener listener;
	private final EditText etText;
	
	ReportSubmitClickListener(ReportErrorClickListener listener, EditText editText){
		this.listener = listener;
		this.etText = editText;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		Thread thread =  new ReportSubmitThread(this, etText);
		thread.start();
        
        // finish does not wait for the thread, which keeps reaching the activity through this
        // listener.
        listener.activity.finish();
    }
}
