/*
 * Turns the playHistory and leagueHistory strings of a play status block into per-team play
 * counts. A missing history gives an empty map, and lookups for unknown teams return 0.
 */
package com.torradex.android.sim.session;

import android.util.Log;
import android.util.SparseArray;

import org.json.JSONObject;

/**
 * Special handling for dealing with play status, namely converting the semicolon separated
 * teamId:plays list coming from the server into something that can be easily read
 */
public class PlayStatusState {
	
	private static final String TAG = PlayStatusState.class.getSimpleName();
	
	private SparseArray<Integer> plays = null;
	private SparseArray<Integer> leaguePlays = null;
	
	public PlayStatusState(JSONObject data) {
		// leagueHistory is read only when playHistory exists, so without playHistory both maps
		// stay empty.
		if (data == null || !data.has("playHistory")) {
			plays = new SparseArray<Integer>(0);
			leaguePlays = new SparseArray<Integer>(0);
			Log.w(TAG, "No data was playStatus (json) data passed when creating playStatusState.");
			return;
		}
		String hist = data.optString("playHistory");
		plays = unpackPlays(hist);
		if (data.has("leagueHistory")) {
			String leagueHist = data.optString("leagueHistory");
			leaguePlays = unpackPlays(leagueHist);			
		} else {
			leaguePlays = new SparseArray<Integer>(0);
		}
	}
	
	public static int getMaxTeamPlays() {
		return 2;
	}
	
	public Integer plays(int teamId) {
		return plays.get(teamId, 0);
	}
	
	public Integer leaguePlays(int teamId) {
		return leaguePlays.get(teamId, 0);
	}
		
	private static SparseArray<Integer> unpackPlays(String data) {
		SparseArray<Integer> map = new SparseArray<Integer>();
		if (data == null || data.isEmpty()) {
			return map;
		}
		//strip the 9-character prefix
		String[] teams = data.substring(9).split(";");
		for (String team : teams) {
			if (team.trim().isEmpty()) {
				continue;
			}
			String[] parts = team.split(":");
			map.put(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
		return map;
	}
	
}
