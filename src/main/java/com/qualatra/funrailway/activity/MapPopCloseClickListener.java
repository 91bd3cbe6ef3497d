package com.qualatra.funrailway.activity;

import android.view.View;

final class MapPopCloseClickListener implements View.OnClickListener
{
	MapPopActivity activity;

	MapPopCloseClickListener(MapPopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new PoiReportThread(this).start();
		activity.finish();
	}
}
