package com.torradex.android.sim.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

/**
 * Header of the pro team list: the name of the group of computer teams and, when beating the whole
 * group wins a coach (CPUGAMES.coach), that coach.
 */
public class ProGameBanner extends LinearLayout {

	public ProGameBanner(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.group_proteam_view, this, true);

		PartFont.set(this, R.id.proteam_goup_name, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.proteam_coach_name, PartFont.Font.FRANCHISE);
	}

	/**
	 * cpuData must not be null; a missing group name shows an empty line.
	 */
	public void UpdateData(JSONObject cpuData) {
		((TextView) findViewById(R.id.proteam_goup_name)).setText(cpuData.optString(Constanst.text_GROUPNAME).toUpperCase());

		TextView coachView = (TextView) findViewById(R.id.proteam_coach_name);
		JSONObject coach = cpuData.optJSONObject(Constanst.text_COACH);
		// The coach reward is optional; without it the line is hidden.
		if (coach == null) {
			coachView.setVisibility(View.GONE);
			return;
		}
		// The same awards label as the pro team rows, e.g. "AWARDS: COACH JOE SMITH - BOS".
		StringBuilder reward = new StringBuilder(getResources().getString(R.string.game_proteam_awards))
			.append(" COACH ")
			.append(coach.optString(Constanst.text_NAME));
		String team = coach.optString(Constanst.text_TEAM);
		// A coach without a team leaves off the " - TEAM" part.
		if (!team.isEmpty()) {
			reward.append(" - ").append(team);
		}
		// Upper-cased as a whole, so the label and the coach name match.
		coachView.setText(reward.toString().toUpperCase());
		// Shown again, as an earlier call without a coach may have hidden it.
		coachView.setVisibility(View.VISIBLE);
	}
}
