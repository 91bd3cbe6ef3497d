/*
 * Pager adapter over a fixed list of prebuilt views. Each page is the list's own view, added to
 * the pager when created and removed when destroyed. The page key object and its view are
 * therefore the same, and no state is saved or restored.
 */
package com.qualatra.funrailway.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class TrafficPagerAdapter extends PagerAdapter {
	private List views;

	TrafficPagerAdapter(TrafficActivity activity, List views) {
		this.views = views;
	}
	
	public final void destroyItem(ViewGroup viewGroup, int index, Object object) {
		//移除该位置的View
	    ((ViewPager)viewGroup).removeView((View) views.get(index));
	}

	public final void finishUpdate(View container) {}
	public final int getCount() {return views.size();}

	public final Object instantiateItem(ViewGroup viewGroup, int index) {
		((ViewPager)viewGroup).addView((View)views.get(index));
	    return views.get(index);
	}

	public final boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	public final void restoreState(Parcelable state, ClassLoader loader) {}
	public final Parcelable saveState() {return null;}
	public final void startUpdate(View container) {}
}
