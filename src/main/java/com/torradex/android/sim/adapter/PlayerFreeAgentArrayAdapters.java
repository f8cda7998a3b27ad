/*
 * Lists free-agent players against a team: each row is inflated from the player layout and drawn
 * by PartPlayer.PartViewFreeAgentPlayer with the team JSON and the row's enabled state from
 * isEnabled.
 */
package com.torradex.android.sim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.datahandlers.PartPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayerFreeAgentArrayAdapters extends ArrayAdapter<JSONObject> {
	ArrayList<JSONObject> mArray;
	private Activity activity;
	JSONObject JsonDataTeam;

	public PlayerFreeAgentArrayAdapters(Activity act, List<JSONObject> values,
			JSONObject teamdata) {
		super(act.getApplicationContext(), R.layout.item_player, values);
		activity = act;
		mArray = (ArrayList<JSONObject>) values;
		this.JsonDataTeam = teamdata;
	}

	/**
	 * Swaps the player list and the team data together before redrawing, so rows are drawn against
	 * the team passed along with their list.
	 */
	public void setArray(List<JSONObject> values, JSONObject teamdata) {
		mArray = (ArrayList<JSONObject>) values;
		this.JsonDataTeam = teamdata;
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
		View view = activity.getLayoutInflater().inflate(R.layout.item_player,
				parent, false);
		PartPlayer.PartViewFreeAgentPlayer(view, data, JsonDataTeam,
				isEnabled(position), false);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// A row whose locked flag is true is disabled; otherwise the default ArrayAdapter answer
		// applies, which is true.
		return mArray.get(position).optBoolean("locked") ? false : super
				.isEnabled(position);
	}
}
