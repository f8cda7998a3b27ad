/*
 * Builds game requests for a game dialog and shows them. request binds an activity to a new
 * GameRequest, whose constructor is private, and callers then set team and opponent data, reward,
 * final flag, button listeners and the game types. play gives the request to a new
 * GameDialogFragment, shown through the activity's fragment manager under the tag "gamedialog".
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartExeGameDialog {

    /**
     * Kinds of game a request can offer, added through addPlay.
     */
    public enum GameType {
        REGULAR,
        FRIEND,
        LEAGUE,
        TRAIN,
        COMPUTER,
    }
    
    /**
     * Create a game request bound to the given activity.
     **/
    public static GameRequest request(Activity act) {
    	// Only the activity is set; data and listeners stay null until their setters run.
    	GameRequest req = new GameRequest();
    	req.activity = act;
    	return req;
    }
    
    /**
     * Show the game dialog for the given request.
     **/
    public static void play(GameRequest greq){
    	GameDialogFragment dialog = new GameDialogFragment();
    	if(dialog!=null){
    		dialog.setGameRequest(greq);
    		// The request's activity must not be null, since its fragment manager shows the
    		// dialog.
    		dialog.show(greq.getActivity().getFragmentManager(), "gamedialog");
    	}
    }
    
    
	public static class GameRequest {
	        
	        private Activity activity;
	        private JSONObject teamData;
	        private JSONObject oppData;
	        private JSONObject proteamReward;
	        private boolean  isFinal;
	        
	        private View.OnClickListener onClickClose;
	        private View.OnClickListener onClickOk;

	        private List<GameType> plays;
	        
	        private GameRequest() {
	            // A request starts as not final with an empty list of game types.
	            this.isFinal = false;
	            this.plays = new ArrayList<GameType>(2);
	        }
	        
	        public Activity getActivity() {
	            return activity;
	        }
	        
	        public JSONObject getTeamData() {
	            return this.teamData;
	        }
	        public void setTeamData(JSONObject teamData) {
	            this.teamData = teamData;
	        }
	        
	        public JSONObject getOppData() {
	            return this.oppData;
	        }
	        public void setOppData(JSONObject oppData) {
	            this.oppData = oppData;
	        }

	        public JSONObject getProteamReward() {
	            return this.proteamReward;
	        }
	        public void setProteamReward(JSONObject proteamReward) {
	            this.proteamReward = proteamReward;
	        }
	        
	        public boolean isFinal() {
	            return this.isFinal;
	        }
	        public void setFinal(boolean isFinal) {
	            this.isFinal = isFinal;
	        }
	        
	        /** the on click action for the custom close button */
	        public View.OnClickListener getOnClickClose() {
                return this.onClickClose;
            }
	        /** set the on click action for the custom close button */
	        public void setOnClickClose(final View.OnClickListener onClickClose) {
                this.onClickClose = onClickClose;
            }
	        
            /** the on click action for the custom ok button */
	        public View.OnClickListener getOnClickOk() {
                return this.onClickOk;
            }
	        /** set the on click action for the custom ok button */
	        public void setOnClickOk(final View.OnClickListener onClickOk) {
                this.onClickOk = onClickOk;
            }

            public List<GameType> getPlays() {
                // Returns the request's own list, so changes made through it are seen by the
                // request.
                return this.plays;
            }
            
            public void addPlay(final GameType type) {
                // Keeps the order of adding and allows the same type more than once.
                this.plays.add(type);
            }
	    }
}
