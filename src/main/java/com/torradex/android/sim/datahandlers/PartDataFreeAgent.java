package com.torradex.android.sim.datahandlers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data wrapper class to help manage free agent and legend data.
 **/
public class PartDataFreeAgent {

	/**
	 * The player with the given pool item id, or null.
	 */
	public static JSONObject getPlayer(JSONObject data, int poolItemId) {
		if (data != null && data.has("players")) {
			JSONArray players = data.optJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				JSONObject player = players.optJSONObject(i);
				// has() is checked first, so an entry without poolItemId can't match id 0 through
				// optInt's default.
				if (player.has("poolItemId") && poolItemId == player.optInt("poolItemId")) {
					return player;
				}
			}
		}
		return null;
	}
}
