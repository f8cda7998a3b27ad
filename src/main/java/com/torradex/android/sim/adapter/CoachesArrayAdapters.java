/*
 * Backs a list of coach rows with JSON objects: each row is inflated from the coach layout and
 * filled by PartDataCoach.updateDataView, and setArray swaps in a new list and asks the attached
 * list to redraw.
 */
package com.torradex.android.sim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.datahandlers.PartDataCoach;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoachesArrayAdapters extends ArrayAdapter<JSONObject> {
	ArrayList<JSONObject> mArray;
	private Activity activity;

	public CoachesArrayAdapters(Activity act, List<JSONObject> values) {
		super(act.getApplicationContext(), R.layout.item_player, values);
		activity = act;
		mArray = (ArrayList<JSONObject>) values;
	}

	/**
	 * Takes the new list (it must be an ArrayList because of the cast) as the source for getCount,
	 * getItem and getView; the list handed to the superclass is not replaced.
	 */
	public void setArray(List<JSONObject> values) {
		mArray = (ArrayList<JSONObject>) values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public JSONObject getItem(int position) {
		if (mArray.size() < position)
			return null;
		return mArray.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject data = mArray.get(position);
		View view = activity.getLayoutInflater().inflate(R.layout.item_coach, parent, false);
		PartDataCoach.updateDataView((ViewGroup)view, data);
		return view;
	}
}
