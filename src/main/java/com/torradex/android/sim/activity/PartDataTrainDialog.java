/*
 * Bundles a context, a session and one player's JSON for the training dialog; create is the only
 * way to build one because the constructor is private. The level and cost getters read the
 * player's "trainerId", look up a trainer through PartDataTrainer.findTrainer in the held session,
 * and read one field from it. Each falls back to a default when the id is missing or 0, or when no
 * trainer is found.
 */
package com.torradex.android.sim.activity;

import android.content.Context;

import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartDataTrainer;
import com.torradex.android.sim.util.Config;

import org.json.JSONObject;

/**
 * Data wrapper class to help manage the dialog data during trainer.
 **/
public class PartDataTrainDialog {
    
    /**
     * Values are stored as given; the getters dereference playerData, so it must not be null.
     */
    public static DataPlayerTraining create(Context ctx, AtomicSession asess, JSONObject playerData) {

        DataPlayerTraining data = new DataPlayerTraining();
        data.context = ctx;
        data.asess = asess;
        data.playerData = playerData;
        
        return data;
    }
    
    public static class DataPlayerTraining {
        
        private Context         context;
        private AtomicSession   asess;
        private JSONObject      playerData;
        
        private DataPlayerTraining() {
            this.context    = null;
            this.asess      = null;
            this.playerData = null;
        }
        
        public Context getContext() {
            return context;
        }
        
        public AtomicSession getSession() {
            return asess;
        }
        
        public JSONObject getPlayerData() {
            return playerData;
        }
        
        public String getPlayerTrainLevel() {
            // Stays "N/A" when the player has no trainer id or the trainer is not found.
            String result = "N/A";
             
            int trainerId = playerData.optInt("trainerId", 0);
            if (trainerId > 0) {
                JSONObject trainer = PartDataTrainer.findTrainer(asess, trainerId);
                if (trainer != null) {
                    result = trainer.optString("level");
                }
            }
            
            return result;
        }
        
        public int getCostTrain() {
            int result = 0;
            
            int trainerId = playerData.optInt("trainerId", 0);
            if (trainerId > 0) {
                JSONObject trainer = PartDataTrainer.findTrainer(asess, trainerId);
                if (trainer != null) {
                    // costTrain is scaled by Config.NUMBER_MONEY, while costAccel and costUpgrade
                    // are returned unscaled.
                    result = trainer.optInt("costTrain") * Config.NUMBER_MONEY;
                }
            }
            
            return result;
        }
        
        public int getCostAccel() {
            int result = 0;
            
            int trainerId = playerData.optInt("trainerId", 0);
            if (trainerId > 0) {
                JSONObject trainer = PartDataTrainer.findTrainer(asess, trainerId);
                if (trainer != null) {
                    result = trainer.optInt("costAccel");
                }
            }
            
            return result;
        }
        
        /**
         * Reads "costUpgrade" from the trainer whose id is one above the player's, e.g. trainer 2
         * gives trainer 3's cost; the boxed result is null when the id is 0 or that next trainer
         * does not exist.
         */
        public Integer getCostUpgrade() {
            Integer result = null;
            
            int trainerId = playerData.optInt("trainerId", 0);
            if (trainerId > 0) {
                JSONObject trainer = PartDataTrainer.findTrainer(asess, trainerId + 1);
                if (trainer != null) {
                    result = trainer.optInt("costUpgrade");
                }
            }
            
            return result;
        }
        
        public int getRosterChoiceId() {
            // 0 when the player has no "rosterChoiceId".
            return playerData.optInt("rosterChoiceId");
        }
        
        public Long getDateBonus() {
        	// Null only when the key is absent, so isTraining is true whenever "dateBonus" is
        	// present, whatever its value.
        	return playerData.has("dateBonus") ? playerData.optLong("dateBonus") : null;
        }
        
        public boolean isTraining() { return getDateBonus() != null; }
        
        
    }
    
}
