package com.torradex.android.sim.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.MileStoneDialogFragment;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header of the milestone list for one category: its current milestone, how many of its goals are
 * complete, and the claim button that opens MileStoneDialogFragment for the category's bonus item.
 */
public class MileStoneBannerView extends LinearLayout {

	private final Activity mActivity;
	private final Button btnClaim;
	/**
	 * The bonus item of the category shown last, read when claim is tapped.
	 */
	private JSONObject bonusItem = null;

	public MileStoneBannerView(Activity activity) {
		super(activity);
		mActivity = activity;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(R.layout.milestone_header_view, this, true);

		PartFont.set(this, R.id.current_milestone_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.milestone_banner_goal_completed_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.current_milestone, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.milestone_banner_goal_completed, PartFont.Font.FRANCHISE);
		PartFont.set(this, R.id.milestone_claim_button, PartFont.Font.ROBOTOLIGHT);

		btnClaim = (Button) findViewById(R.id.milestone_claim_button);
		// Hidden until UpdateDataOnView finds a bonus that can be claimed.
		btnClaim.setVisibility(View.GONE);
		btnClaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClaimDialog();
			}
		});
	}

	/**
	 * Goals completed counts the category's players marked isComplete against its goal, e.g. "3/5".
	 * The claim button shows only when the category holds a bonus item and all its goals are
	 * complete.
	 */
	public void UpdateDataOnView(JSONObject category) {
		int completed = 0;
		JSONArray players = category.optJSONArray(Constanst.PLAYERS);
		if (players != null) {
			for (int i = 0; i < players.length(); i++) {
				JSONObject player = players.optJSONObject(i);
				// Null entries and players without the flag are not counted.
				if (player != null && player.optBoolean(Constanst.IS_COMPLETED)) {
					completed++;
				}
			}
		}
		// A missing goal reads 0, which shows "0/0" and counts as every goal complete.
		int goal = category.optInt(Constanst.GOAL);

		((TextView) findViewById(R.id.current_milestone)).setText(category.optString(Constanst.CURRENT_MILESTONES));
		((TextView) findViewById(R.id.milestone_banner_goal_completed)).setText(completed + "/" + goal);

		bonusItem = category.optJSONObject("bonusItem");
		// At or past the goal, so completing more than the goal still lets the bonus be claimed.
		btnClaim.setVisibility(bonusItem != null && completed >= goal ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reached only through the button, which shows only with bonusItem set.
	 */
	private void showClaimDialog() {
		MileStoneDialogFragment dialog = new MileStoneDialogFragment();
		Bundle args = new Bundle();
		// Passed as JSON text, as a Bundle has no place for a JSONObject.
		args.putString(Constanst.BONUS_ITEM_MILESTONE, bonusItem.toString());
		// The dialog labels its own claim button with this text.
		args.putString(Constanst.MILESTONE_BUTTON_NAME, btnClaim.getText().toString());
		dialog.setArguments(args);
		// The button name key doubles as the fragment tag.
		dialog.show(mActivity.getFragmentManager(), Constanst.MILESTONE_BUTTON_NAME);
	}
}
