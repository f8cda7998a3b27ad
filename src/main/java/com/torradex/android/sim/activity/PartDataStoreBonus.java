/*
 * Reads team bonus slot data from store JSON and turns billing SKU details into small name, desc
 * and price objects. createTeamBonusMap maps each bonus name to the first object of its array
 * under "teamBonuses". Both getSlotData overloads go through that map, the string one parsing the
 * JSON first, and choose the entry by a 1-based type id into BONUSES.
 */
package com.torradex.android.sim.activity;

import android.util.Log;

import com.android.vending.billing.SkuDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data wrapper class to help manage team bonus data.
 **/
public class PartDataStoreBonus {
    
    private static final String TAG = PartDataStoreBonus.class.getSimpleName();
    
    /**
     * Order sets the type ids: id n selects BONUSES[n-1], so 1 is "goal" and 5 is "shoot".
     */
    public static final String[] BONUSES = new String[] { "goal", "check", "skate", "pass", "shoot" };
    
    public static Map<String, JSONObject> createTeamBonusMap(JSONObject storeData) {
        Map<String, JSONObject> result = new HashMap<String, JSONObject>(BONUSES.length);
        
        JSONObject bonusesData = storeData.optJSONObject("teamBonuses");
        if (bonusesData == null || bonusesData.length() == 0) { // if no data just return
            return result;
        }

        for (int i = 0; i < BONUSES.length; i++) {
            String bns = BONUSES[i];
            // Names absent from teamBonuses get no key, while present but empty or non-array
            // values map to null; either way a later get returns null.
            if (bonusesData.has(bns)) {
                JSONArray bnsArray = bonusesData.optJSONArray(bns);
                
                if (bnsArray == null || bnsArray.length() == 0) {
                    result.put(BONUSES[i], null);
                } else {
                    result.put(BONUSES[i], bnsArray.optJSONObject(0)); // use the first slot data
                }

            }
        }
        
        return result;
    }
    
    public static JSONObject getSlotData(int typeId, String storeJson) {
        JSONObject result = null;
        
        // A null or empty string gives null without parsing; unparsable JSON is logged and also
        // gives null.
        if (storeJson == null || storeJson.isEmpty()) {
            ;
        } else {
            JSONObject storeData; 
            try {
                storeData = new JSONObject(storeJson);
            } catch (JSONException e) {
                Log.w(TAG, "Failed to parse store json data.");
                return result;
            }
            
            result = getSlotData(typeId, storeData);
        }
        
        
        return result;
    }
    
    public static JSONObject getSlotData(int typeId, JSONObject storeData) {
        JSONObject result = null;
        
        if (storeData != null) {
            Map<String, JSONObject> bonusMap = createTeamBonusMap(storeData);
            
            // Ids outside 1 to BONUSES.length, e.g. 0 or 6, are logged and give null.
            if (typeId < 1 || typeId > BONUSES.length) {
                Log.e(TAG, "Invalid bonus type id: " + typeId + ". Value outside of valid range.");
            } else {
                result = bonusMap.get(BONUSES[typeId - 1]);
            }
        }
        
        return result;
    }    
    
    /**
     * Convert a store sku details code into json.
     * @param sku the SkuDetails code to convert to json
     * @return JSON data or null on failure
     **/
    public static JSONObject convertSkuDetails(SkuDetails sku) {
        JSONObject json;
        
        if (sku == null) {
            json = null;
        } else {
            // The description counts as "<number> <word> <word>" only when the first token is an
            // integer and there are exactly three tokens, e.g. "500 Gold Coins" gives name "Gold
            // Coins" and desc "500"; otherwise the whole description is the name and desc stays
            // "N/A".
            String[] data = sku.getDescription().split(" ");
            boolean valid = false;
            try {
                // Only whether parsing throws matters; the parsed value is discarded.
                Integer.valueOf(data[0]);
                valid = true;
            } catch (NumberFormatException nfe) {
                ;
            }
            
            String name, desc = "N/A";
            if (valid && data.length == 3) {
                name = data[1] + " " + data[2];
                desc = data[0];
            } else {
                name = sku.getDescription();
            }
            
            json = new JSONObject();
            try {
                json.put("name", name);
                json.put("desc", desc);
                json.put("price", sku.getPrice());
            } catch (JSONException e) {
                // Any failure while filling the object makes the whole result null.
                json = null;
            }
        }
        
        return json;
    }

}
