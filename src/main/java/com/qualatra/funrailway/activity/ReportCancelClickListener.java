/*
 * Negative-button handler for the report-error dialog. Its onClick does nothing, so pressing it
 * only dismisses the dialog.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;

final class ReportCancelClickListener implements DialogInterface.OnClickListener {

	ReportCancelClickListener(ReportErrorClickListener listener){
	}
	
	public final void onClick(DialogInterface dialog, int which) {

    }
}
