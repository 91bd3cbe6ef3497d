/*
 * Starts a CheckInThread with this listener, then closes the popup at once without waiting for it.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

final class CheckInClickListener implements View.OnClickListener
{
	MapPopActivity activity;

	CheckInClickListener(MapPopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new CheckInThread(this).start();
		activity.finish();
	}
}
