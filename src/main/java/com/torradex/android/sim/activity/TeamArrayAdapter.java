/*
 * Turns a list of opponent JSON objects into list rows and decides, row by row, whether each
 * opponent can be picked. getView builds an opponent request from the row's item and gives it the
 * row's enabled state from isEnabled and the adapter's game type. It then inflates a fresh row and
 * fills it from that request. isEnabled reads the flag set through setClickable and the optional
 * session set through setAtomicSession, so every row stays disabled until setClickable(true) is
 * called.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartExeGameDialog.GameType;
import com.torradex.android.sim.activity.PartViewOpponent.OpponentRequest;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PlayStatusState;

import java.util.List;

import org.json.JSONObject;

public class TeamArrayAdapter extends ArrayAdapter<JSONObject> {
    
    private Activity activity = null;
    /**
     * Optional session; while it is null, a clickable adapter enables every row without checking
     * play counts.
     */
    private AtomicSession asess = null;
    private GameType gameType = null;
    private boolean clickable = false;

    public TeamArrayAdapter(GameType type, Activity act, List<JSONObject> values) {
        super(act.getApplicationContext(), R.layout.opponent_item, values);
        this.activity = act;
        this.gameType = type;
    }
    
    public void setAtomicSession(AtomicSession as) { this.asess = as; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject data = getItem(position);
        OpponentRequest oreq = PartViewOpponent.request(activity, data);
        oreq.setEnabled(isEnabled(position));
        oreq.setGameType(this.gameType);
        // A new row is inflated on every call, and convertView is not used.
        View view = activity.getLayoutInflater().inflate(R.layout.opponent_item, parent, false);
        PartViewOpponent.update((ViewGroup)view, oreq);
        return view;
    }
    
    @Override
    public boolean isEnabled(int position) { 
        boolean enabled = false;
        
        //If we can click the views..
        if(clickable) {
            //If we don't have a session reference, it's go time.
            if(this.asess == null) enabled = true;
            else {
                //Session reference exists, check the plays left against this team.
                JSONObject teamData = this.asess.get(PartData.Data.TEAM);
                // The fallbacks differ (-1 here, -2 for the opponent), so a missing id on both
                // sides never counts as the player's own team.
                int teamId = teamData.optInt("teamId", -1);
                JSONObject data = this.getItem(position);
                
                int oppId = data.optInt("teamId", -2);
                int plays = 0;
                // Team-wide cap on plays against one opponent; only league games replace it.
                int maxPlays = PlayStatusState.getMaxTeamPlays();
                
                // A game type that matches no branch leaves plays at 0, so only the own-team check
                // can disable the row.
                if(gameType == GameType.REGULAR) {
                    plays = asess.getPlayStatus().plays(oppId);
                } else if(gameType == GameType.LEAGUE) {
                    plays = asess.getPlayStatus().leaguePlays(oppId);
                    JSONObject leagueData = this.asess.get(PartData.Data.LEAGUE);
                    // The league's matchLimit, or 2 when it is absent, replaces the team-wide cap.
                    maxPlays = leagueData.optInt("matchLimit", 2);
                } else if(gameType == GameType.FRIEND) {
                    plays = asess.getPlayStatus().plays(oppId);
                } else if(gameType == GameType.COMPUTER) {
                    //Playable if affordable, not beaten and not locked.
                    int rp = teamData.optInt("rp");
                    // With no rp in the team data, rp is 0, so only opponents costing 0 or less
                    // pass. For example, rp 100 and cost 150 disable the row.
                    int cost = data.optInt("cost", 0);
                    enabled = (cost <= rp && 
                               !data.optBoolean("beaten", false) &&
                               !data.optBoolean("locked", false));
                    // Computer rows return here and skip the own-team and play-count checks below.
                    return enabled;
                }
                
                //Make sure team is playable.
                enabled = (teamId != oppId &&  
                           plays < maxPlays);
                
            }
        }
        // For example, with a cap of 2 and 1 play made, 1 < 2 enables the row, and 2 plays disable
        // it.
        return enabled; 
    }
}
