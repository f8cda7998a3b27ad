/*
 * Lists the players of one training group, chosen by an int in the fragment arguments, optionally
 * headed by a banner built from the same roster data. The fragment listens for data updates from
 * onStart to onStop, but redraws only while resumed, and it rereads the roster from the stored
 * session each time. The action bar's refresh button asks for fresh roster and team data, and the
 * registered callback redraws when data arrives. Group 4 has no banner and is sorted by depth.
 * Tapping a row opens a player info dialog.
 */
package com.torradex.android.sim.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartActionBar;
import com.torradex.android.sim.activity.RosterActivity;
import com.torradex.android.sim.adapter.TeamArrayAdapters;
import com.torradex.android.sim.datahandlers.PartDialogRoster;
import com.torradex.android.sim.dialog.RosterDialogFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.view.RosterBannerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RosterFragment extends Fragment {

    ListView mlistTeam;
    TeamArrayAdapters mRosterTeamAdapter;
    /**
     * Gates redraw, so updates that arrive before onResume or after onPause leave the UI alone.
     */
    private boolean resumed = false;
	/**
	 * Root view, kept so a later onCreateView returns the same list instead of inflating again.
	 */
	private ViewGroup view = null;
    /**
     * Handle from PartData.register; onStop needs it to deregister.
     */
    private Integer registeredId = null;
    /**
     * Read lazily from the arguments and cached after the first lookup.
     */
    private Integer tabGroup = null;
    private RosterBannerView mRosterBannerview = null;


    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //request fresh roster and team data
            Toast.makeText(getActivity().getApplicationContext(),"Refreshing data.",Toast.LENGTH_SHORT).show();
            PartData.DataRequest dq = new PartData.DataRequest(getActivity(), "/mobile/data");
            dq.addType(PartData.Data.ROSTER);
            dq.addType(PartData.Data.TEAM);
            PartData.execute(dq);
        }
    };

    private int getTabGroup(){
        //Already instantiated
        if(tabGroup != null)
            return tabGroup;

        Bundle bundle = getArguments();
        //If we are not passed a bundle, we can't proceed
        if(bundle == null)
            throw new RuntimeException("Tab group was not set in RosterFragment, cannot continue.");

        // Bundle.getInt gives 0 when the key is absent, so a bundle without the group yields group
        // 0 rather than an exception.
        tabGroup = bundle.getInt(RosterActivity.TAB_ROSTER_GROUP);

        return tabGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        //We should register for data updates
        registeredId = PartData.register( new PartData.DataCallback() {
            @Override
            public void dataReceived(Collection<PartData.Data> types) {
                redraw(types);
            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the action bar's refresh action at this fragment's listener each time it becomes
        // visible.
        PartActionBar.overrideRefresh(getActivity(), refreshListener);
        resumed = true;
        // redraw does not use the types argument, so null just forces a full redraw.
        redraw(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the register call in onStart; clearing the id keeps a stale handle from being
        // deregistered twice.
        PartData.deregister(registeredId);
        registeredId = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //If already loaded, return the previous view so the page doesn't reload
        if(view != null)
            return view;

        view = (ViewGroup) inflater.inflate(R.layout.frag_rosterlist, container, false);

        mlistTeam = (ListView)view.findViewById(R.id.rosterlist_opponents);

        return view;
    }

    /*--- REDRAW aka setupUI----------------------------------------------------------------------*/

    private void redraw(Collection<PartData.Data> types) {
        //don't redraw the UI until it is resumed
        if(!resumed)
            return;

        AtomicSession asess = PartSession.get(getActivity().getApplicationContext());

        //Refresh the list content
        updateItems(view, asess);

        //Redraw the action bar on the activity..
        PartActionBar.redraw(getActivity());
    }

    private void updateItems(ViewGroup view, AtomicSession asess) {
        // The banner is built once, and only for groups other than 4.
        if(getTabGroup() != 4 && mRosterBannerview == null)
            mRosterBannerview = new RosterBannerView(getActivity(), getFragmentManager());

        // The session must hold roster data with a players array; both are dereferenced below
        // without null checks.
        JSONObject rosterData = asess.get(PartData.Data.ROSTER);
        List<JSONObject> players = new ArrayList<JSONObject>();


        // The adapter keeps the first, still-empty list; later redraws hand it the filtered
        // players through setArray.
        if(mRosterTeamAdapter == null)
            mRosterTeamAdapter = new TeamArrayAdapters(getActivity(),players);


        if(getTabGroup() != 4){

            mRosterBannerview.UpdateData(rosterData,getTabGroup());

            // Checking the header count keeps repeated redraws from stacking one banner per
            // redraw.
            if(mlistTeam.getHeaderViewsCount() == 0)
                mlistTeam.addHeaderView(mRosterBannerview);
        }



        mlistTeam.setAdapter(mRosterTeamAdapter);

        JSONArray plyrsData = rosterData.optJSONArray("players");
        for(int i=0; i<plyrsData.length(); i++) {
            // Only players whose trainGroup equals this tab are kept; a missing trainGroup reads
            // as 0.
            JSONObject plyrData = plyrsData.optJSONObject(i);
            // add to array
            if(plyrData.optInt("trainGroup") == getTabGroup())
                players.add(plyrData);
        }


        // For example, depths 3, 1, 2 become 1, 2, 3.
        if(getTabGroup() == 4)
            players = sortPlayersByDepth(players);


        mRosterTeamAdapter.setArray(players, getTabGroup());

        mlistTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //first item in the header in the group 1,2,3
                if (getTabGroup() < 4) {
                    // In groups below 4 the banner header sits at position 0, so a tap on it is
                    // ignored and later rows shift down by one; position 3 maps to adapter item 2.
                    if (position == 0)
                        return;
                    position = position-1;
                }

                showPlayerInfro(mRosterTeamAdapter.getItem(position));
            }
        });

    }


    /**
     * Opens the roster dialog at its PLAYINFO step for this player; a missing rosterChoiceId is
     * passed as 0.
     */
    private void showPlayerInfro(JSONObject dataPlayer){

        RosterDialogFragment dialog =  new RosterDialogFragment();

        Bundle args = new Bundle();
        dialog.setActivty(getActivity());

        args.putInt("roster_dialog_step", PartDialogRoster.PLAYINFO);
        args.putInt("rosterChoiceId", dataPlayer.optInt("rosterChoiceId"));

        dialog.setArguments(args);

        dialog.show(getFragmentManager(), "playerdialoginfo");
    }


    /**
     * Sorts the given list in place and returns the same list.
     */
    private List<JSONObject> sortPlayersByDepth(List<JSONObject> plyrsData){
        // sort by depth ASC

        Collections.sort(plyrsData, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                // Orders by depth ascending, and a missing depth counts as 0.
                return lhs.optInt("depth") > rhs.optInt("depth") ? 1 : (lhs.optInt("depth") < rhs.optInt("depth") ) ? -1 : 0 ;
            }
        });

        return plyrsData;
    }
}
