/*
 * Fills a header for one training group from roster JSON: four average-skill numbers and up to
 * five badge images. The constructor inflates both layouts into this view and sets their fonts
 * once. UpdateData can then be called again and again; each call rewrites every skill text and
 * re-binds every badge slot. A tapped badge passes its own JSON to showBadgeInfo, which shows a
 * dialog fragment through the FragmentManager kept at construction.
 */
package com.torradex.android.sim.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.RosterShowBadgeInfoDialogFragment;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.Ultil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header of a roster line (groups 1 to 3): the line's average skills from
 * ROSTER.trainingGroupAverages and its synergy badges from ROSTER.trainingGroupTokens, both keyed
 * by the group number as text. A tap on a badge opens its info dialog.
 */
public class RosterBannerView extends LinearLayout {

	/**
	 * Slot views in display order. The array length caps how many badges are shown, so tokens past
	 * index 4 are never read.
	 */
	private static final int[] BADGE_IDS = {
		R.id.badge_syn_one,
		R.id.badge_syn_two,
		R.id.badge_syn_three,
		R.id.badge_syn_four,
		R.id.badge_syn_five
	};

	/**
	 * Kept so that a badge tap, which can happen long after construction, can still show its
	 * dialog.
	 */
	private final FragmentManager mFragmentManager;

	public RosterBannerView(Activity activity, FragmentManager fragmentManager) {
		super(activity);
		mFragmentManager = fragmentManager;
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// With attachToRoot true, both layouts are added as children of this LinearLayout in call
		// order, so the skill row sits above the badge row.
		inflater.inflate(R.layout.banner_roster, this, true);
		inflater.inflate(R.layout.banner_badge_synergies, this, true);

		// Fonts are set only here. UpdateData changes only text and images, so these typefaces
		// carry over every update.
		PartFont.set(this, R.id.roster_che_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.roster_ska_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.roster_pas_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.roster_sho_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.roster_che, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.roster_ska, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.roster_pas, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.roster_sho, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.bage_title, PartFont.Font.ROBOTOCOND);
	}

	/**
	 * Both maps are keyed by the group as a decimal string; for example, group 2 reads averages
	 * "2" and tokens "2".
	 */
	public void UpdateData(JSONObject rosterData, int group) {
		String key = String.valueOf(group);

		JSONObject averages = null;
		JSONObject allAverages = rosterData.optJSONObject(Constanst.TRAINING_GROUP_AVERAGES);
		if (allAverages != null) {
			averages = allAverages.optJSONObject(key);
		}
		// A missing map or a missing group entry becomes an empty object, so each optString below
		// falls back to "0" and no number from an earlier group stays on screen.
		if (averages == null) {
			averages = new JSONObject();
		}
		((TextView) findViewById(R.id.roster_che)).setText(averages.optString(Constanst.CHECK, "0"));
		((TextView) findViewById(R.id.roster_ska)).setText(averages.optString(Constanst.SKATE, "0"));
		((TextView) findViewById(R.id.roster_pas)).setText(averages.optString(Constanst.PASS, "0"));
		((TextView) findViewById(R.id.roster_sho)).setText(averages.optString(Constanst.SHOOT, "0"));

		JSONArray tokens = null;
		JSONObject allTokens = rosterData.optJSONObject(Constanst.TRAINING_GROUP_TOKENS);
		if (allTokens != null) {
			tokens = allTokens.optJSONArray(key);
		}
		// One slot per badge, up to five; slots without a badge or without its image are hidden.
		for (int i = 0; i < BADGE_IDS.length; i++) {
			ImageView img = (ImageView) findViewById(BADGE_IDS[i]);
			// optJSONObject gives null past the end of the array or for a non-object entry. With
			// three tokens, for example, slots 4 and 5 get null and are hidden.
			JSONObject badge = tokens == null ? null : tokens.optJSONObject(i);
			// -1 stands for "no badge here"; any negative result from the image lookup is treated
			// the same way below.
			int resId = badge == null ? -1 : Ultil.getImageIDBaseName(badge.optString(Constanst.BADGE));
			if (resId < 0) {
				img.setVisibility(View.GONE);
				// Dropping the listener stops a hidden slot from still opening a badge left over
				// from an earlier update.
				img.setOnClickListener(null);
				continue;
			}
			img.setImageResource(resId);
			img.setVisibility(View.VISIBLE);
			// The badge is captured as a JSON string, which is the form the dialog receives in its
			// arguments.
			final String badgeJson = badge.toString();
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBadgeInfo(badgeJson);
				}
			});
		}
	}

	/**
	 * Sends the badge through the fragment's arguments Bundle rather than a constructor parameter,
	 * because the framework keeps arguments when it recreates the fragment. The dialog is shown
	 * under the tag "badgeinfo".
	 */
	private void showBadgeInfo(String badgeJson) {
		RosterShowBadgeInfoDialogFragment dialog = new RosterShowBadgeInfoDialogFragment();
		Bundle args = new Bundle();
		args.putString(Constanst.ROSTER_DIALOG_BADGE_SELECT, badgeJson);
		dialog.setArguments(args);
		dialog.show(mFragmentManager, "badgeinfo");
	}
}
