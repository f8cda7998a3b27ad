/*
 * Shows a team roster as player rows: each JSON object is drawn into a fresh player layout by
 * PartPlayer.PartViewPlayer with both flags false.
 */
package com.torradex.android.sim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torradex.android.sim.R;
import com.torradex.android.sim.datahandlers.PartPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamArrayAdapters extends ArrayAdapter<JSONObject> {
    ArrayList<JSONObject> mArray;
    private Activity activity;
    private int tabIndex = 0;

    public TeamArrayAdapters(Activity act, List<JSONObject> values) {
        super(act.getApplicationContext(), R.layout.opponent_item, values);
        activity = act;
        mArray = (ArrayList<JSONObject>) values;
    }

    /**
     * Replaces the backing list and records the tab index, then redraws; the list must be an
     * ArrayList because of the cast.
     */
    public void setArray(List<JSONObject> values, int TabIndex) {
        mArray = (ArrayList<JSONObject>) values;
        tabIndex = TabIndex;
        notifyDataSetChanged();
    }

    /**
     * Counts mArray, so after setArray the ListView sees the new list rather than the one given to
     * the superclass.
     */
    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        if (mArray.size() < position)
            return null;
        return mArray.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject data = mArray.get(position);
        View view = activity.getLayoutInflater().inflate(R.layout.item_player,parent,false);
        PartPlayer.PartViewPlayer(view, data,false,false);
        return view;
    }
}
