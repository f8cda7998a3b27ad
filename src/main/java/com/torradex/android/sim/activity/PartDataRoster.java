package com.torradex.android.sim.activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data wrapper class to help manage roster data.
 **/
public class PartDataRoster {

    /**
     * Get a list of all the roster choice items for the 'posAbbrev' position.
     * @param rosterData the roster data json object
     * @param posAbbrev the position abbrebriation to get players for
     * @return JSONArray of player items
     **/
    public static JSONArray getPlayersForPosition(JSONObject rosterData, String posAbbrev) {
        JSONArray result;
        
        if (rosterData.has("players") && (posAbbrev != null && !posAbbrev.isEmpty())) {
            
            result = new JSONArray();
            JSONArray players = rosterData.optJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.optJSONObject(i);
                if (posAbbrev.equals(player.optString("position"))) {
                    result.put(player);
                }
            }
            
        } else {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Get player choice by roster choice id.
     * @param rosterData the roster json data to query
     * @param rosterChoiceId the roster choice id to get
     * @return the player choice data
     **/
    public static JSONObject getPlayer(JSONObject rosterData, int rosterChoiceId) {
        JSONObject result = null;
        
        // Ids of zero or below never match; the first player with the id is returned.
        if (rosterData != null && rosterData.has("players") && rosterChoiceId > 0) {
            JSONArray players = rosterData.optJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.optJSONObject(i);
                if (player.has("rosterChoiceId") && rosterChoiceId == player.optInt("rosterChoiceId")) {
                    result = player;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Get the players in the given roster slot, except the one with the provided roster choice id.
     * @param rosterData the roster json data to query
     * @param rosterSlotId the roster slot id to match
     * @param rosterChoiceId the roster choice id to ignore
     * @return the matching player choices
     **/
    public static JSONArray getPlayerSameSlot(JSONObject rosterData, int rosterSlotId, int rosterChoiceId) {
        JSONArray result = null;
        
        if (rosterData != null && rosterData.has("players") && rosterSlotId > 0) {
        	result = new JSONArray();
            JSONArray players = rosterData.optJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
            	JSONObject player = players.optJSONObject(i);              
                if (rosterSlotId == player.optInt("rosterSlotId") && rosterChoiceId != player.optInt("rosterChoiceId") ) {
                    result.put(player);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Get all players in the given roster slot.
     * @param rosterData the roster json data to query
     * @param rosterSlotId the roster slot id to match
     * @return the matching player choices
     **/
    public static JSONArray getPlayerSameSlot(JSONObject rosterData, int rosterSlotId) {
        JSONArray result = null;
        
        if (rosterData != null && rosterData.has("players") && rosterSlotId > 0) {
        	result = new JSONArray();
            JSONArray players = rosterData.optJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
            	JSONObject player = players.optJSONObject(i);              
                if (rosterSlotId == player.optInt("rosterSlotId")) {
                    result.put(player);
                }
            }
        }
        
        return result;
    }
}
