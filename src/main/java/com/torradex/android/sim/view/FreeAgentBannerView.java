package com.torradex.android.sim.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

/**
 * Header of the free agent list: when the pool of free agents is next refreshed
 * (FREEAGENTS.refreshesIn, a text the server formats).
 */
public class FreeAgentBannerView extends LinearLayout {

	public FreeAgentBannerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.banner_free_agent, this, true);

		// The label takes ROBOTOCOND and the refresh time FRANCHISE.
		PartFont.set(this, R.id.free_agent_refresh_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.free_agent_banner_refresh, PartFont.Font.FRANCHISE);
	}

	/**
	 * freeAgentData must not be null; without refreshesIn the line is left empty.
	 */
	public void updateDataView(JSONObject freeAgentData) {
		((TextView) findViewById(R.id.free_agent_banner_refresh)).setText(freeAgentData.optString(Constanst.REFRESHES_IN, ""));
	}
}
