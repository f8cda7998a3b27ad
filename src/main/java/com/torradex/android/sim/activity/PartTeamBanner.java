/*
 * Fills a team banner view from a team JSON object: it shows the rating row only for a champion,
 * applies the FRANCHISE font to the text fields and sets the team name, record, level and rating.
 * The static redraw method keeps no state, so it can run again whenever the team data changes.
 */
package com.torradex.android.sim.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONObject;

public class PartTeamBanner {

	private static final String TAG = PartTeamBanner.class.getSimpleName();
	
	/**
	 * A missing key reads through optString as an empty string, so an absent field shows blank
	 * text and does not throw.
	 */
	public static void redraw(View view, JSONObject teamData) {
		
		boolean isChamp; 
		
		if (view  == null) {
			Log.w(TAG, "Team banner view was null, no draw performed.");
			return;
		}
		
		if (teamData == null) {
			Log.w(TAG, "Team data was null, team banner not redrawn.");
			return;
		}

		// A missing isChampion key counts as false, which hides both rating views.
		isChamp = teamData.optBoolean("isChampion", false);
		
		//no rating display if user hasn't won the championship yet.
		if (!isChamp) {
			view.findViewById(R.id.banner_rating_label).setVisibility(View.GONE);
			view.findViewById(R.id.banner_rating).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.banner_rating_label).setVisibility(View.VISIBLE);
			view.findViewById(R.id.banner_rating).setVisibility(View.VISIBLE);
		}
		
		PartFont.set(view, R.id.banner_team, Font.FRANCHISE);
		((TextView)view.findViewById(R.id.banner_team)).setText(teamData.optString("teamName"));
		PartFont.set(view, R.id.banner_record, Font.FRANCHISE);
		PartFont.set(view, R.id.banner_level, Font.FRANCHISE);
		// Once the fonts are set, the record field shows wins and winPct on two lines: wins 12 and
		// winPct .600 show "12 W" above ".600".
		PartFont.set(view, R.id.banner_rating, Font.FRANCHISE);
		((TextView)view.findViewById(R.id.banner_record)).setText(
				teamData.optString("wins") + " W\n" +
				teamData.optString("winPct"));
		// TODO use format.
		((TextView)view.findViewById(R.id.banner_level)).setText(teamData.optString("level"));
		((TextView)view.findViewById(R.id.banner_rating)).setText(teamData.optString("rating"));
		
	}
	
	

}
