/*
 * Holds the signed-in Facebook user's graph data and access token, and converts them to and from a
 * JSONObject. toJson writes both fields, and fromJson reads back only the keys that are present,
 * leaving the others null. isSignedIn is true only when a user with a non-empty id and a non-empty
 * token are both set.
 */
package com.torradex.android.sim.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookState {

	private GraphUser graphUser = null;
	private String accessToken = null;

	/**
	 * @return the graphUser
	 */
	public GraphUser getGraphUser() {
		return graphUser;
	}

	/**
	 * @param graphUser the graphUser to set
	 */
	public void setGraphUser(GraphUser graphUser) {
		this.graphUser = graphUser;
	}

	
	public Long getFacebookId(){
		// Throws NullPointerException when no user is set, and NumberFormatException when the id
		// is not a decimal that fits in a long.
		return Long.parseLong(graphUser.getId());
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isSignedIn() {
		return graphUser != null 
				&& graphUser.getId() != null && !graphUser.getId().isEmpty() 
				&& accessToken != null && !accessToken.isEmpty();
	}
	
	
	public static final JSONObject toJson(FacebookState fb) throws JSONException {
		JSONObject json;
		if(fb == null){
			json = null;
		} else {
			json = new JSONObject();
			json.put("accessToken", fb.getAccessToken());
			// A graph user must be set; a state holding only a token throws NullPointerException
			// here.
			json.put("graphUser", fb.getGraphUser().getInnerJSONObject());
		}
		return json;
	}
	
	public static FacebookState fromJson(JSONObject json) throws JSONException {
		FacebookState fb = new FacebookState();
		// A missing key leaves its field null, so a round trip of a state with no user gives
		// isSignedIn false.
		if(json.has("accessToken"))
			fb.accessToken = json.getString("accessToken");
		if(json.has("graphUser"))
			fb.graphUser = GraphObject.Factory.create(json.getJSONObject("graphUser"),GraphUser.class);
		return fb;
	}
	
}
