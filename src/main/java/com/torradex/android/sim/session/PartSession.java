/*
 * Saves and restores an AtomicSession as one JSON string in a private SharedPreferences file,
 * keyed by facebookState and each Data type's enum name. Each get parses a new copy from storage,
 * so changes to that copy persist only after write is called with it.
 */
package com.torradex.android.sim.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.torradex.android.sim.facebook.FacebookState;
import com.torradex.android.sim.session.PartData.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages state for user.
 */
public class PartSession {
	
	private static final String TAG = "PartSession";

	private static final String NAME = "atomicsession";
	private static final String NAME_SESS = "session";

	/**
	 * Gets the locally stored session of the user.
	 */
	public static AtomicSession get(Context appCtx) {
	    SharedPreferences preferences = appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    // With nothing stored, "{}" parses to an empty session.
	    String json = preferences.getString(NAME_SESS, "{}");
	    return fromJson(json);
	}
	
	/**
	 * Stores current user data and json
	 */
	public static void write(AtomicSession sess, Context appCtx) {
		SharedPreferences userPref = appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		Editor edit = userPref.edit();
		try {
			edit.putString(NAME_SESS, toString(sess));
			// commit writes synchronously before returning.
			edit.commit();
		} catch (JSONException jsone) {
			Log.e(TAG, "Failed to convert atomic session to json: " + jsone.getMessage());
		}
	}

	private static AtomicSession fromJson(String json) {
		AtomicSession asess = new AtomicSession();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			Log.w(TAG, "Failed to parse stored json session data. Returning empty atomic session", e);
			return asess;
		}
		//found json 
		try {
			// A facebookState that fails to parse is only logged, and the Data blocks are still
			// read.
			if (obj.has("facebookState")) {
				asess.setFacebookState(FacebookState.fromJson(obj.getJSONObject("facebookState")));
			}
		} catch (JSONException e) {
			Log.w(TAG, "Could not read json facebookState from stored data.", e);
		}
		for (Data type : Data.values()) {
			// Each type is read on its own, so one malformed block is skipped without losing the
			// others; for example, a stored TEAM holding a string instead of an object is dropped.
			if (obj.has(type.toString())) {
				try {
					asess.put(type, obj.getJSONObject(type.toString()));
				} catch (JSONException e) {
					Log.w(TAG, "Failed to read json " + type + " from stored data.", e);
				}
			}
		}
		return asess;
	}

	private static String toString(AtomicSession asess) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject fbstate = FacebookState.toJson(asess.getFacebookState());
		// Facebook state is stored only when toJson returns non-null; otherwise only the data
		// blocks are saved.
		if (fbstate != null) {
			json.put("facebookState", fbstate);
		}
		for (Data type : Data.values()) {
			if (asess.has(type)) {
				json.put(type.toString(), asess.get(type));
			}
		}
		return json.toString();
	}

	/**
	 * Clears all locally stored session data.
	 */
	public static void clearAllLocalData(Context appCtx) {
	    SharedPreferences preferences = appCtx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    Editor edit = preferences.edit();
	    // Clears every key in the file, facebookState included, so the next get returns an empty
	    // session.
	    edit.clear();
	    edit.commit();
	}
		
}
