/*
 * Dialog button listener that keeps no state: the constructor ignores the given handler and clicks
 * do nothing.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;

final class DownloadErrorListener implements DialogInterface.OnClickListener {
    
    DownloadErrorListener(DownloadHandler downloadHandler) {
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
