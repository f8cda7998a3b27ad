/*
 * Shows legend players and store entries from one JSON list: rows flagged is_store_item use the
 * store layout, the others use the player layout, and a player row's enabled state depends on its
 * lock flag, its coin cost and the coin count passed to setArray.
 */
package com.torradex.android.sim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartViewStoreItem;
import com.torradex.android.sim.datahandlers.PartPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LegendsArrayAdapters extends ArrayAdapter<JSONObject> {
	ArrayList<JSONObject> mArray;
	private Activity activity;
	int currentCoint;

	public LegendsArrayAdapters(Activity act, List<JSONObject> values) {
		super(act.getApplicationContext(), R.layout.item_player, values);
		activity = act;
		mArray = (ArrayList<JSONObject>) values;
	}

	/**
	 * Stores the coin count read by isEnabled; until this runs the count is 0, so any player with
	 * a positive cost starts disabled.
	 */
	public void setArray(List<JSONObject> values,int coints) {
		mArray = (ArrayList<JSONObject>) values;
		this.currentCoint = coints;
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
		View v = null;
		if (data.optBoolean("is_store_item", false)){
			v = activity.getLayoutInflater().inflate(R.layout.store_item, parent, false);
			PartViewStoreItem.UpdateViewStoreItemLegends(v,data);
		}
		else{
			v = activity.getLayoutInflater().inflate(R.layout.item_player, parent, false);
			PartPlayer.PartViewPlayerLegend(v, data,isEnabled(position), false);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		JSONObject data = mArray.get(position);
		int cost = data.optInt("playerCoinCost", 0);
		// && binds tighter than ||, so store items are always enabled and players must be unlocked
		// and affordable; e.g. playerCoinCost 500 with 300 coins gives false, and a missing cost
		// counts as 0.
		return data.optBoolean("is_store_item") || !data.optBoolean("locked") && currentCoint >= cost;
	}
}
