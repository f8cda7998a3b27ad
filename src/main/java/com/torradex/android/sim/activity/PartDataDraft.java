/*
 * Reads a single pick's entry from draft JSON, where "draftItems" is an object keyed by the pick
 * number as a string, and gets that entry's position.
 */
package com.torradex.android.sim.activity;

import org.json.JSONObject;

/**
 * Data wrapper class to help manage draft data.
 **/
public class PartDataDraft {

    /**
     * Pick 3 reads draftItems["3"]; returns null when "draftItems" or that key is absent.
     * draftData must not be null.
     */
    public static JSONObject getDraftItemData(JSONObject draftData, int pick) {
        JSONObject result = null;
        
        if (draftData.has("draftItems")) {
            JSONObject draftItems = draftData.optJSONObject("draftItems");   
            if (draftItems.has(String.valueOf(pick))) {
                result = draftItems.optJSONObject(String.valueOf(pick));
            }
        }
        
        return result;
    }
    
    public static String getPosition(JSONObject draftData, int pick) {
        String result = null;
        
        JSONObject dataItem = getDraftItemData(draftData, pick);
        if (dataItem != null && dataItem.has("position")) {
            result = dataItem.optString("position");
        }
        
        return result;
    }
    
}
