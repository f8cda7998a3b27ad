/*
 * Caches server data blocks per Data type as JSONObjects, alongside the signed-in FacebookState.
 * PartSession rebuilds and stores this object, and each block's freshness is judged from its
 * lastModified field.
 */
package com.torradex.android.sim.session;

import com.torradex.android.sim.facebook.FacebookState;
import com.torradex.android.sim.session.PartData.Data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AtomicSession {

	private static final long MINUTE = 60000;

	private FacebookState facebookState = null;
	private Map<Data, JSONObject> data = Collections.synchronizedMap(new HashMap<Data, JSONObject>());

	/**
	 * Uses fbState to determine 'is this a facebook user'.
	 */
	public boolean hasFacebook() {
		return facebookState != null && facebookState.isSignedIn();
	}
	
	public boolean isDataValid(Data type) {
		return isDataValid(type, 5);
	}
	
	/**
	 * If data exists and it is within a given number of minutes old then it is valid.
	 */
	public boolean isDataValid(Data type, int minutes) {
		boolean valid = false;
		if (has(type)) {
			long lastMod = get(type).optLong("lastModified", 0L);
			// A missing lastModified reads as 0, so that block always counts as stale. With the
			// default 5 minutes, data modified 299999 ms ago is valid and data modified 300000 ms
			// ago is not.
			if ((System.currentTimeMillis() - lastMod) < (MINUTE * minutes)) {
				valid = true;
			}
		}
		return valid;
	}

	public FacebookState getFacebookState() {
		return facebookState;
	}

	public void setFacebookState(FacebookState facebookState) {
		this.facebookState = facebookState;
	}
	
	public PlayStatusState getPlayStatus() {
		return new PlayStatusState(get(Data.PLAYSTATUS));
	}

	public boolean has(Data type) {
		return data.containsKey(type);
	}

	public JSONObject get(Data type) {
		// An absent type yields a new empty object that is not stored in the map.
		return !data.containsKey(type) ? new JSONObject() : data.get(type);
	}

	public void put(Data type, JSONObject json) {
		data.put(type, json);
	}

}
