/*
 * Looks up one trainer object by id in the cached TRAINERS block of a session.
 */
package com.torradex.android.sim.session;

import android.util.Log;

import com.torradex.android.sim.session.PartData.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartDataTrainer {
	
	private static final String TAG = PartDataTrainer.class.getSimpleName();
	
	public static JSONObject findTrainer(AtomicSession asess, int trainerId) {
		JSONObject data = asess.get(Data.TRAINERS);
		if (data == null || !data.has("trainers")) {
			return null;
		}
		try {
			JSONArray trainers = data.getJSONArray("trainers");
			for (int i = 0; i < trainers.length(); i++) {
				JSONObject target = trainers.getJSONObject(i);
				// optInt gives 0 for an entry without an id, so asking for trainer 0 returns the
				// first such entry. No match, or unparsable json, returns null.
				if (trainerId == target.optInt("id")) {
					return target;
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "Failed to find trainer.id: "+trainerId+", couldn't parse trainer json: " + data.toString(), e);
		}
		return null;
	}
}
