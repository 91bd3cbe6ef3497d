/*
 * Dialog button listener with no state: it discards the handler passed in and ignores every click.
 */
package com.qualatra.funrailway.activity;

import android.content.DialogInterface;

final class DownloadPromptListener implements DialogInterface.OnClickListener {
    
    DownloadPromptListener(DownloadHandler downloadHandler) {
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
