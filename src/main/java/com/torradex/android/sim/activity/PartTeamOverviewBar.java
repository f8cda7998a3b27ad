/*
 * Draws the team overview bar from a team JSON object: five rating numbers, the rp and cash
 * values, and one bonus icon per bonus slot. redraw checks the view and data for null, sets the
 * label fonts, then calls redrawRatings, setField for rp and cash, and updateBonusImage in turn.
 * redrawRatings is public and can refresh the ratings on their own. setField pairs the FRANCHISE
 * font with the text and skips ids the view does not hold. The icon for each slot comes from the
 * bonus map that PartDataStoreBonus builds.
 */
package com.torradex.android.sim.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;
import com.torradex.android.sim.util.Ultil;

import java.util.Map;

import org.json.JSONObject;

public class PartTeamOverviewBar {

	private static final String TAG = PartTeamOverviewBar.class.getSimpleName();
	
	public static void redraw(View view, JSONObject teamData) {
		
		if (view  == null) {
			Log.w(TAG, "Team bar view was null, no draw performed.");
			return;
		}
		
		if (teamData == null) {
			Log.w(TAG, "Team data was null, team overview bar not redrawn.");
			return;
		}
		
		PartFont.set(view, R.id.team_stats_label, Font.FRANCHISE);
		PartFont.set(view, R.id.team_bonus_label, Font.FRANCHISE);
		
		redrawRatings(view, teamData);
		
		//TODO localize the currency string
		setField(view, R.id.team_bar_rp, teamData.optString("rp"));
		// Cash is read as a long that falls back to 1 when the key is absent, then passed to
		// Ultil.formatNumber with the "#,###" grouping pattern.
		setField(view, R.id.team_bar_cash, Ultil.formatNumber(teamData.optLong("cash", 1), "#,###"));
		updateBonusImage(view, teamData);
		
	}
	
	
	/**
	 * No null check is made here, unlike redraw, so callers must pass a non-null view and
	 * teamData. The keys goal, check, skate, pass and shoot feed the five rating fields, and an
	 * absent key shows blank.
	 */
	public static void redrawRatings(View view, JSONObject teamData) {
		setField(view, R.id.team_bar_goa, teamData.optString("goal"));
		setField(view, R.id.team_bar_che, teamData.optString("check"));
		setField(view, R.id.team_bar_ska, teamData.optString("skate"));
		setField(view, R.id.team_bar_pas, teamData.optString("pass"));
		setField(view, R.id.team_bar_sho, teamData.optString("shoot"));
	}
	
	/**
	 * The text is set only when the id resolves in this view; otherwise only the font step runs.
	 */
	private static void setField(View view, int id, String text) {
		
		PartFont.set(view, id, Font.FRANCHISE);
		TextView tv = (TextView) view.findViewById(id);
		
		if (tv != null)
			tv.setText(text);
		
	}
	
	private static void updateBonusImage(View view, JSONObject teamData) {
		
		// Bonus slots are keyed by the names in PartDataStoreBonus.BONUSES; a key absent from this
		// map draws the locked icon, and a key mapped to null (no slot object) the empty one.
		Map<String, JSONObject> teamSlots = PartDataStoreBonus.createTeamBonusMap(teamData);
		
		// These ids follow PartDataStoreBonus.BONUSES index by index, and the loop indexes this
		// array with i, so BONUSES must have no more than five entries.
		int [] ids = {
				R.id.img_team_goa,
				R.id.img_team_check,
				R.id.img_team_skate,
				R.id.img_team_pass,
				R.id.img_team_shoot
				};
		
		for (int i = 0; i < PartDataStoreBonus.BONUSES.length; ++i) {
			ImageView imageView = (ImageView)view.findViewById(ids[i]);
			
			String key = PartDataStoreBonus.BONUSES[i];
			
			// A slot object without hoursRemain is treated like a null one and gets the empty
			// icon; only a slot that carries hoursRemain reaches the plus branch.
			if (!teamSlots.containsKey(key)) {
				imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_empty_locked));
			} else if (teamSlots.get(key) == null || !teamSlots.get(key).has("hoursRemain")) {
				
				//default to empty style
				switch (i) {
				// Case i picks the icon for the bonus at BONUSES[i], so the case order must match
				// the order of the ids array.
				case 0:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_goal_empty));
					break;
				case 1:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_check_empty));
					break;
				case 2:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_skate_empty));
					break;
				case 3:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_pass_empty));
					break;
				case 4:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_shoot_empty));
					break;
					
				}
			} else {
				
				//active bonus shows the plus style
				switch (i) {
				// Same index-to-skill order as the empty-style switch above.
				case 0:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_goal_empty_plus));
					break;
				case 1:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_check_plus));
					break;
				case 2:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_skate_plus));
					break;
				case 3:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_pass_empty_plus));
					break;
				case 4:
					imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_status_bonus_shoot_plus));
					break;
					
					
				}
			}
			
		}
		
	}
	
}
