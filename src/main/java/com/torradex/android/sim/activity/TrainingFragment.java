/*
 * Lists the roster players whose trainGroup matches this fragment's tab group and opens a
 * TrainingDialogFragment for the one tapped. A PartData callback registered from onStart to onStop
 * redraws on every data notification, and onResume redraws once more; a redraw does nothing unless
 * the fragment is resumed. Each redraw clears the item layout and rebuilds it from the session's
 * ROSTER players, then updates the banner and the action bar.
 */
package com.torradex.android.sim.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingFragment extends Fragment
{
    private boolean resumed = false;
    private ViewGroup view = null;

    /**
     * Holds the handle returned by PartData.register; onStop passes it to deregister and then
     * clears it.
     */
    private Integer registeredId = null;
    private Integer tabGroup = null;

    /**
     * Read once from the arguments and cached. Bundle.getInt gives 0 when the key is absent, so
     * such a fragment shows only players in group 0, and having no arguments at all throws.
     */
    private int getTabGroup()
    {
        if (tabGroup == null)
        {
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                tabGroup = bundle.getInt(TrainingActivity.TAB_GROUP);
            }
            else
            {
                throw new RuntimeException("Tab group was not set in TrainingFragment, cannot continue.");
            }
        }
        return tabGroup;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        registeredId = PartData.register(new PartData.DataCallback(){
                @Override
                public void dataReceived(Collection<PartData.Data> types)
                {
                    redraw(types);
                }
            });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.resumed = true;

        // The types argument is not read by redraw, so null is enough to force a full redraw.
        redraw(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        this.resumed = false;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        PartData.deregister(registeredId);
        registeredId = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns the view inflated earlier so that it is reused; otherwise it inflates without
        // attaching and leaves attaching to the framework.
        if (view != null)
            return view;

        view = (ViewGroup) inflater.inflate(R.layout.frag_training, container, false);

        return view;
    }

    private void redraw(Collection<PartData.Data> types)
    {
        if (resumed)
        {
            AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
            updateItems(view, asess);
            PartViewTrainingBanner.update(view, asess);
            PartActionBar.redraw(getActivity());
        }
    }

    private void updateItems(ViewGroup view, AtomicSession asess)
    {
        // Expects the session to already hold ROSTER with a players array.
        JSONObject rosterData = asess.get(PartData.Data.ROSTER);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.training_items);

        //for now we will just remove all and recreate
        layout.removeAllViews();

        List<JSONObject> players = new ArrayList<JSONObject>();
        JSONArray plyrsData = rosterData.optJSONArray("players");
        for (int i = 0; i < plyrsData.length(); i++)
        {
            JSONObject plyrData = plyrsData.optJSONObject(i);
            // Example: with tab group 2, only players whose trainGroup is 2 are kept; a missing
            // trainGroup reads as 0.
            if (plyrData.optInt("trainGroup") == getTabGroup())
            {
                players.add(plyrData);
            }
        }
        for (final JSONObject plyrData : players)
        {
            ViewGroup vwItem = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.training_item, null);
            PartViewTrainingItem.updateTrainingItem(vwItem, plyrData, asess);
            layout.addView(vwItem);

            handleOnClick(vwItem, plyrData, asess);
        }
    }

    private void handleOnClick(View view, final JSONObject plyrData, AtomicSession asess)
    {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // The session is read again at click time, while plyrData is the JSON captured
                    // at the last redraw.
                    Context ctx = getActivity().getApplicationContext();
                    AtomicSession asess = PartSession.get(ctx);

					TrainingDialogFragment dialog = new TrainingDialogFragment();
					dialog.setData(PartDataTrainDialog.create(ctx, asess, plyrData));
					// Shown under the tag "trainingdialog" through this fragment's manager.
					dialog.show(getFragmentManager(), "trainingdialog");
                }
            });
    }
}
