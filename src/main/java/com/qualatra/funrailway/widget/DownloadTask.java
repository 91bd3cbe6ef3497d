/*
 * Thread that downloads map data for one building id through StationAdapter.downloadMapData,
 * passing the adapter and its context.
 */
package com.qualatra.funrailway.widget;

final class DownloadTask extends Thread
{
	private StationAdapter adapter;
	private final String buildingId;
	
	DownloadTask(StationAdapter adapter, String buildingId)
	{
		this.adapter = adapter;
		this.buildingId = buildingId;
	}
	
	public final void run()
	{
		StationAdapter.downloadMapData(adapter, adapter.context, buildingId);
		super.run();
	}
}
