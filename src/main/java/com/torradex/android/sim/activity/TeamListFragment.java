/*
 * Lists opponents for one game type and starts a game against the tapped one. The game type comes
 * from the fragment arguments. A data callback is registered in onStart and removed in onStop. The
 * resumed flag, set in onResume and cleared in onPause, makes redraw and playDialog do nothing
 * while the fragment is not in front. redraw uses the session's play status to decide whether rows
 * are clickable and reloads the adapter from the session data for the game type. playDialog checks
 * the remaining plays, adds one or two plays to a game request and opens the game dialog.
 */
package com.torradex.android.sim.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartExeGameDialog.GameRequest;
import com.torradex.android.sim.activity.PartExeGameDialog.GameType;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataCallback;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.session.PlayStatusState;
import com.torradex.android.sim.view.ProGameBanner;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamListFragment extends Fragment {

    private static final String TAG = TeamListFragment.class.getSimpleName();
    private boolean resumed = false;
    private GameType gameType = null;
    private ViewGroup view = null;
    /**
     * Handle returned by PartData.register; onStop passes it to deregister, and it is null while
     * the fragment is stopped.
     */
    private Integer registeredId = null;
    private TeamArrayAdapter adapter = null;
    private ProGameBanner mBanner;
    
    /**
     * Reads the enum name from the arguments once and caches it. It throws when there are no
     * arguments, and valueOf throws on an unknown name.
     */
    private GameType getGameType() {
        if(this.gameType == null) {
            Bundle bundle = this.getArguments();
            if(bundle != null) {
                this.gameType = GameType.valueOf(bundle.getString(GamesActivity.GAME_TYPE));
            } else {
                throw new RuntimeException("GameType was not set in TeamListFragment, cannot continue.");
            }
        }
        return this.gameType;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        this.registeredId = PartData.register(new DataCallback() {
            @Override
            public void dataReceived(Collection<Data> types) {
                 redraw(types);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PartActionBar.overrideRefresh(getActivity(), refreshListener);
        this.resumed = true;
        // Passing null redraws the list whatever data types changed.
        redraw(null);
    }
    
    @Override
    public void onPause() { super.onPause(); this.resumed = false; }
    
    @Override
    public void onStop() {
        super.onStop();
        PartData.deregister(this.registeredId);
        this.registeredId = null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //reuse the view if it was already created
        if (this.view != null) return this.view;
        // The view and adapter are kept in fields, so a recreated view keeps its list contents.
        // The adapter starts empty and clickable until redraw decides.
        this.view = (ViewGroup) inflater.inflate(R.layout.frag_teamlist, container, false);
        this.adapter = new TeamArrayAdapter(this.getGameType(), this.getActivity(), 
                                            new ArrayList<JSONObject>());
        this.adapter.setClickable(true);
        ListView opponents = (ListView) this.view.findViewById(R.id.teamlist_opponents);
        this.mBanner = new ProGameBanner(getActivity());
        // Only computer games get the banner as a list header, which shifts every item position by
        // one.
        if(this.getGameType() == GameType.COMPUTER) {
          opponents.addHeaderView(this.mBanner);
          this.mBanner.setClickable(false);
        }
        opponents.setAdapter(this.adapter);
        opponents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // For computer games a tap on list position 3 becomes adapter item 2, because
                // position 0 is the banner.
                if(TeamListFragment.this.getGameType() == GameType.COMPUTER) {
                    //Ignore if it's the first item
                    if(position == 0) return;
                    else position--;
                }
                playDialog(position);
            }
        });
        return this.view;
    }
    
    private void redraw(Collection<Data> types) {
        if(!this.resumed) return;
        Data type = null;

        //Grab necessary data
        AtomicSession asess = PartSession.get(this.getActivity().getApplicationContext());
        
        JSONObject playStatusData = asess.get(PartData.Data.PLAYSTATUS); 
        
        // The -1 fallbacks never equal 0, so missing play counts leave games enabled.
        int plays = playStatusData.optInt("plays", -1);
        int friendPlays = playStatusData.optInt("friendPlays", -1);
        boolean disableGames = false;
        // Regular games are disabled with no plays left. Friend games are disabled only when both
        // regular and friend plays are 0.
        if(GameType.REGULAR == this.gameType) 
            disableGames = (plays == 0);
        else if(GameType.FRIEND == this.gameType) 
            disableGames = (plays == 0 && friendPlays == 0);
        else if(GameType.COMPUTER == this.gameType) {
            JSONObject jsonCPU = asess.get(PartData.Data.CPUGAMES);
            // Without computer-game data the method returns before touching the adapter, the list
            // or the action bar.
            if( jsonCPU == null)
            {
                return;
            }
            else
            mBanner.UpdateData(jsonCPU);
        }
            

        this.adapter.setClickable(!disableGames);
        
        // Any type other than regular or friend, league included, reads the computer-games data.
        switch (this.getGameType()) {
            case REGULAR: type = Data.DAILYGAMES; break;
            case FRIEND:  type = Data.FRIENDS; break;
            default: type = Data.CPUGAMES; break;
        }
        
        this.adapter.setAtomicSession(asess);
        
        // A full redraw, or a callback redraw carrying this fragment's data type, rebuilds the list
        // only when the session holds that type; otherwise only the action bar is refreshed.
        if((types == null || types.contains(type))
                && asess.has(type)) {
            try {
                JSONArray data = asess.get(type).getJSONArray("teams");
                // The list is cleared before refilling. A bad entry is logged and skipped, so the
                // rest still show.
                this.adapter.clear();
                for(int i = 0; i < data.length(); i++) {
                    try {
                        this.adapter.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to get json opponent data for index: " + i, e);
                    }
                }
                //reset highlight so after clicking we go back to top
                ((ListView) this.view.findViewById(R.id.teamlist_opponents)).setSelection(0);
            } catch (JSONException e) {
                // A missing "teams" array shows an error and skips the action bar redraw.
                Log.e(TAG, "Failed to get 'teams' for teamlist.", e);
                this.createError("Couldn't read teams.");
                return;
            }
        }
        PartActionBar.redraw(getActivity());
    }
    
    /**
     * pos is an adapter index, with any banner header already subtracted.
     */
    private void playDialog(int pos) {
        if(!this.resumed) return;
        
        AtomicSession asess = PartSession.get(this.getActivity().getApplicationContext());
        GameRequest greq = PartExeGameDialog.request(this.getActivity());
        
        greq.setTeamData(asess.get(Data.TEAM));
        greq.setOppData(this.adapter.getItem(pos));
        // Closing the dialog refreshes the rows so isEnabled runs again with updated play counts.
        greq.setOnClickClose(new OnClickListener() { 
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged(); 
            }
        });
        
        JSONObject playStatusData = asess.get(PartData.Data.PLAYSTATUS); 
        PlayStatusState playSts = asess.getPlayStatus();

        // Here the fallback is 0, unlike redraw's -1, so missing play data makes regular games
        // fail with no plays remaining.
        int plays =  playStatusData.optInt("plays", 0);
        int playsVs = playSts.plays(greq.getOppData().optInt("teamId"));
        
        String err = null;
        // The per-opponent limit is checked for every game type, computer games included.
        if(gameType == GameType.REGULAR && plays <= 0) {
            err = "No plays remaining.";
        } else if(playsVs >= PlayStatusState.getMaxTeamPlays()) {
            err = "Reached max plays vs team.";
        }
        
        if(err != null) { createError(err); return; }
        
        // With a cap of 2, playsVs 0 gives 1 < 2, so a second play may be added. With playsVs 1 it
        // cannot.
        boolean vsSecond = (playsVs + 1) < PlayStatusState.getMaxTeamPlays();
        
        if(PartExeGameDialog.GameType.REGULAR == this.getGameType()) {
            greq.addPlay(GameType.REGULAR);
            // A second play is added only if a regular play remains after the first. For example,
            // plays 2 adds two, and plays 1 adds one.
            if((plays-1) > 0 && vsSecond)          
                greq.addPlay(GameType.REGULAR);
        } else if(PartExeGameDialog.GameType.FRIEND == this.getGameType()) {
            // A missing friendPlays (-1) is not 0, so it takes the friend-play branch.
            int friendPlays = playStatusData.optInt("friendPlays", -1);
            
            //Friend plays are used first; regular plays only
            //when no friend plays are left
            if(friendPlays == 0 && plays > 0) { 
                greq.addPlay(GameType.REGULAR);
                if(vsSecond && (plays-1 > 0))      
                    greq.addPlay(GameType.REGULAR);
            } else {
                greq.addPlay(GameType.FRIEND);
                if(vsSecond) {
                    // For example, friendPlays 1 and plays 3 give one FRIEND play and then one
                    // REGULAR play.
                    if(friendPlays - 1 > 0)
                        greq.addPlay(GameType.FRIEND);
                    else if(plays > 0)
                        greq.addPlay(GameType.REGULAR);
                }
            }
        }
        
        else if(PartExeGameDialog.GameType.COMPUTER == this.getGameType()) {
            greq.addPlay(GameType.COMPUTER);
            // The reward comes from the "coach" object, and the final flag is set only when that
            // reward exists.
            JSONObject rewardData = asess.get(PartData.Data.CPUGAMES).optJSONObject("coach");
            if(rewardData != null)
            {
                greq.setProteamReward(rewardData);
                
                

                greq.setFinal(isFinalTeam(asess.get(PartData.Data.CPUGAMES), this.adapter.getItem(pos)));
            }
            
        }
        
        PartExeGameDialog.play(greq);
        
    }
    /**
     * Returns false as soon as another team is found unbeaten, so an empty list or one holding
     * only this opponent returns true. Ids are compared as strings.
     */
    private boolean isFinalTeam(JSONObject dataCPU, JSONObject oppTeam)
    {
        
        JSONObject team;
        JSONArray arrayTeam = dataCPU.optJSONArray("teams");
        
        for(int i = 0; i < arrayTeam.length(); i++)
        {
            team = arrayTeam.optJSONObject(i);
            
            if(!team.optString("teamId").equals(oppTeam.optString("teamId")) && !team.optBoolean("beaten"))
            {
                return false;
            }
                
        }
        //all other teams beaten
        return true;
    }
    private void createError(String err) {
        PartViewError.createError(this.view, LayoutInflater.from(getActivity()), err);
    }
    
    /**
     * Shows a failed data request's message in this fragment's view.
     */
    private class ErrorCallback implements DataErrorCallback {
        @Override
        public void error(String err, Exception e) {
            createError(err);
        }
    }
    
    /**
     * Replaces the action bar's refresh action with a request for this fragment's data type.
     */
    private OnClickListener refreshListener = new OnClickListener() { 
        @Override
        public void onClick(View v) {
            //clear old data
            adapter.clear();
            // A game type that matches no branch below adds no data type to the request.
            DataRequest dq = 
                new DataRequest(getActivity(), "/mobile/data");
            
            if(getGameType() == GameType.REGULAR) {
                dq.addType(Data.DAILYGAMES);
            } else if(getGameType() == GameType.FRIEND) {
                dq.addType(Data.FRIENDS);
            } else if(getGameType() == GameType.COMPUTER) {
                dq.addType(Data.CPUGAMES);
            }
            dq.setErrCallback(new ErrorCallback());
            PartData.execute(dq);
        }
    };

}
