/*
 * Lists milestone entries as training-item rows, each drawn by
 * PartViewTrainingItem.updateDataForMileStone together with the category object handed to
 * setArray.
 */
package com.torradex.android.sim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartViewTrainingItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MileStoneArrayAdapters extends ArrayAdapter<JSONObject> {
	ArrayList<JSONObject> mArray;
	private Activity activity;
	JSONObject jsonCategory;

	public MileStoneArrayAdapters(Activity act, List<JSONObject> values) {
		super(act.getApplicationContext(), R.layout.training_item, values);
		activity = act;
		mArray = (ArrayList<JSONObject>) values;
	}

	/**
	 * Replaces the row list and the category in one step, then redraws; before the first call the
	 * category passed to each row is null.
	 */
	public void setArray(List<JSONObject> values, JSONObject jsCategory) {
		mArray = (ArrayList<JSONObject>) values;
		this.jsonCategory = jsCategory;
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
		View view = activity.getLayoutInflater().inflate(R.layout.training_item, parent, false);
		PartViewTrainingItem.updateDataForMileStone(view, data, jsonCategory);
		return view;
	}

	/**
	 * Every row reports disabled, so the list treats milestones as display only and does not make
	 * them clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
