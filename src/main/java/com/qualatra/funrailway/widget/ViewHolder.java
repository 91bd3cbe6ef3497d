/*
 * Plain holder for the icon, title, subtitle, progress bar and status views of one list row; the
 * constructor sets nothing.
 */
package com.qualatra.funrailway.widget;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder
{
	public ImageView iconImage;
	public TextView titleText;
	public ProgressBar progressBar;
	public TextView subtitleText;
	public ImageView statusImage;
	
	ViewHolder(StationAdapter adapter)
	{
	}
}
