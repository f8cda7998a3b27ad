/*
 * Supplies the home grid with ten tiles, one per position, each inflated from its own layout and
 * filled by a tile updater with the matching session data. The adapter holds the session it got
 * from PartSession, and notifyUpdateData gets it again before notifying, so the grid rebuilds with
 * current data. getView inflates a new view on every call and does not use convertView.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.datahandlers.PartTileCoaches;
import com.torradex.android.sim.datahandlers.PartTileFreeAgents;
import com.torradex.android.sim.datahandlers.PartTileLegends;
import com.torradex.android.sim.datahandlers.PartTileMilestones;
import com.torradex.android.sim.datahandlers.PartTileRoster;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

public class HomeTileAdapter extends BaseAdapter
{
    private static final String TAG = HomeTileAdapter.class.getSimpleName();

    /**
     * The inflater and session are fetched once in the constructor; notifyUpdateData replaces
     * asess.
     */
    LayoutInflater inflater;
    private Activity mActivity;
	AtomicSession asess;

    public HomeTileAdapter(Activity activity)
    {
    	// The activity is the source of the inflater and session, and it is passed to every tile
    	// updater.
    	mActivity = activity;
    	inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asess = PartSession.get(mActivity);
    }
    
    public void notifyUpdateData() {
    	// The session is fetched again before notifying, so getView reads whatever PartSession.get
    	// returns now.
    	asess = PartSession.get(mActivity);
    	notifyDataSetChanged();
    }

    public int getCount()
    {
        // Fixed at ten to match positions 0 to 9 in getView and in HomeActivity's click handler.
        return 10;
    }

    public Object getItem(int position)
    {
        // Items and ids are not used; the click handler in HomeActivity switches on the position
        // only.
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;

        // Without an activity there is no inflater, so null is returned as the view.
        if (mActivity == null)
        {
            Log.w(TAG, "No context set, cannot produce views.");
        }
        else
        {
            // Figure out which layout to load.
            int layout;
            switch (position)
            {
                case 0:
                    layout = R.layout.tile_store;
                    break;
                case 1:
                    layout = R.layout.tile_leagues;
                    break;
                case 2:
                    layout = R.layout.tile_games;
                    break;
                case 3:
                    layout = R.layout.tile_draft;
                    break;
                case 4:
                    layout = R.layout.tile_roster;
                    break;
                case 5:
                    layout = R.layout.tile_training;
                    break;
                case 6:
                    layout = R.layout.tile_coaches;
                    break;
                case 7:
                    layout = R.layout.tile_legends;
                    break;
                case 8:
                    layout = R.layout.tile_free_agents;
                    break;
                case 9:
                    layout = R.layout.tile_milestones;
                    break;

                default:
                    Log.w(TAG, "Position: " + position + " not supported.");
                    return view;
            }
            
            // Inflating against parent without attaching gives the view the grid's layout
            // parameters; the grid attaches it itself.
            view = inflater.inflate(layout, parent, false);
            // The store tile gets both TEAM and STORE data, and the training tile reads the same
            // ROSTER data as the roster tile.
            switch (position)
            {
                case 0:
                    PartTileStore.update(view, asess.get(PartData.Data.TEAM), asess.get(PartData.Data.STORE), mActivity);
                    break;
                case 1:
                    PartTileLeagues.update(view, asess.get(PartData.Data.LEAGUE), mActivity);
                    break;
                case 2:
                    PartTileGames.update(view, asess.get(PartData.Data.PLAYSTATUS), mActivity);
                    break;
                case 3:
                    PartTileDraft.update(view, asess.get(PartData.Data.DRAFT), mActivity);
                    break;
                case 4:
                    PartTileRoster.update(view, asess.get(PartData.Data.ROSTER), mActivity);
                    break;
                case 5:
                	PartTileTraining.update(view, asess.get(PartData.Data.ROSTER), mActivity);
                	break;
                case 6:
                	PartTileCoaches.update(view, asess.get(PartData.Data.COACHES), mActivity);
                	break;
                case 7:
                	PartTileLegends.update(view, asess.get(PartData.Data.LEGENDS), mActivity);
                	break;
                case 8:
                    PartTileFreeAgents.update(view, asess.get(PartData.Data.FREEAGENTS), mActivity);
                    break;
                case 9:
                    PartTileMilestones.update(view, asess.get(PartData.Data.MILESTONES), mActivity);
                    break;
                default:
                    Log.d(TAG, "Position: " + position + " body render not yet implemented.");
                    break;
            }
        }
        return view;
    }

    public boolean isEnabled(int position)
    {
        // Every position from 0 to 9 is enabled, so every tile can be clicked.
        return position != 10;
    }
}
