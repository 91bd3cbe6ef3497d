/*
 * Dialog button listener that keeps no reference to the handler passed in and takes no action on
 * any button click.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;

final class DownloadPromptOkListener implements
		DialogInterface.OnClickListener {
	DownloadPromptOkListener(MainDownloadHandler mainDownloadHandler) {
	}
	
	public final void onClick(DialogInterface dialogInterface, int which) {}
}
