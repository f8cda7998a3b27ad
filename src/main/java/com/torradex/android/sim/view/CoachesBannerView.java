package com.torradex.android.sim.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header of the coaches list: the team's own coach (COACHES.coach) and how many synergy badges
 * that coach gives each of the three lines.
 */
public class CoachesBannerView extends LinearLayout {

	/**
	 * Keys of the coach's training group tokens, read in step with LINE_IDS; both arrays must keep
	 * the same length.
	 */
	private static final String[] GROUPS = { "1", "2", "3" };
	private static final int[] LINE_IDS = {
		R.id.coaches_banner_line_1,
		R.id.coaches_banner_line_2,
		R.id.coaches_banner_line_3
	};

	public CoachesBannerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.banner_coaches, this, true);

		// Labels take ROBOTOCOND, while the coach name and the three counts take FRANCHISE.
		PartFont.set(this, R.id.coaches_banner_line_1_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.coaches_banner_line_2_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.coaches_banner_line_3_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.coach_banner_coach_name, PartFont.Font.FRANCHISE);
		for (int id : LINE_IDS) {
			PartFont.set(this, id, PartFont.Font.FRANCHISE);
		}
	}

	/**
	 * Without a coach (or before COACHES has come) the name is empty and every line shows 0.
	 */
	public void updateViewData(JSONObject coachesData) {
		// coachesData itself must not be null; only the coach inside it may be missing.
		JSONObject coach = coachesData.optJSONObject(Constanst.COACH);
		String name = "";
		JSONObject groups = null;
		if (coach != null) {
			// trim drops the stray space when a name part is missing, e.g. a first name alone.
			name = (coach.optString(Constanst.FIRST_NAME) + " " + coach.optString(Constanst.LAST_NAME)).trim().toUpperCase();
			groups = coach.optJSONObject(Constanst.TRAINING_GROUP_TOKENS);
		}
		((TextView) findViewById(R.id.coach_banner_coach_name)).setText(name);

		// Each line shows the number of badges the coach gives it, e.g. two tokens under "1" show 2.
		for (int i = 0; i < GROUPS.length; i++) {
			int count = 0;
			if (groups != null) {
				// A group without a token array shows 0.
				JSONArray tokens = groups.optJSONArray(GROUPS[i]);
				if (tokens != null) {
					count = tokens.length();
				}
			}
			((TextView) findViewById(LINE_IDS[i])).setText(String.valueOf(count));
		}
	}
}
