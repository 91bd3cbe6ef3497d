/*
 * Dialog button listener whose constructor discards the given handler and whose click method has
 * an empty body.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;

final class DownloadErrorOkListener implements
		DialogInterface.OnClickListener {
	DownloadErrorOkListener(MainDownloadHandler mainDownloadHandler) {
	}
	
	public final void onClick(DialogInterface dialogInterface, int which) {}
}
