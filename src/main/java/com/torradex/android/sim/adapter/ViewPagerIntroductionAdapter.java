/*
 * Pages through a fixed list of intro layouts plus one blank trailing page: instantiateItem adds
 * the layout, or a new ImageView, to the ViewPager and returns that same view as the page key,
 * which isViewFromObject compares by identity and destroyItem removes.
 */
package com.torradex.android.sim.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ViewPagerIntroductionAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<LinearLayout> arrayListLinearLayoutsIntroduction;

	public ViewPagerIntroductionAdapter(Context context,
			ArrayList<LinearLayout> arrayListLinearLayoutsIntroduction) {
		this.context = context;
		this.arrayListLinearLayoutsIntroduction = arrayListLinearLayoutsIntroduction;
	}

	// one extra trailing page holding an empty ImageView
	public int getCount() {
		if ((this.arrayListLinearLayoutsIntroduction == null)
				|| (this.arrayListLinearLayoutsIntroduction.size() <= 0)) {
			return 0;
		}
		return this.arrayListLinearLayoutsIntroduction.size() + 1;
	}

	public Object instantiateItem(View collection, int position) {
		ImageView view = new ImageView(this.context);
		// E.g. with 3 layouts, positions 0 to 2 return those layouts and position 3 gets the blank
		// ImageView; the same layout instances are re-added when pages come back, so each must
		// first have been removed by destroyItem, since a view can have only one parent.
		if (position != this.arrayListLinearLayoutsIntroduction.size()) {
			((ViewPager) collection).addView(
					this.arrayListLinearLayoutsIntroduction
							.get(position), 0);
			return this.arrayListLinearLayoutsIntroduction.get(position);
		}
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((View) object);
	}

	public Parcelable saveState() {
		return null;
	}
}
