package com.torradex.android.sim.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over milestone category names. The layout's root is the TextView that shows
 * a name, both in the spinner and in its drop-down list.
 */
public class SpinnerCategoryAdapter extends ArrayAdapter<String> {

	/**
	 * No TextView id is passed, so ArrayAdapter needs the layout's root to be the TextView.
	 */
	public SpinnerCategoryAdapter(Context context, int layout, List<String> objects) {
		super(context, layout, objects);
	}
}
