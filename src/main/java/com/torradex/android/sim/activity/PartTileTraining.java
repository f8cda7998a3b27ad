/*
 * Fills the training tile with the number of open training slots, which is trainingMax minus
 * training from the roster JSON, and wires the question icon to the training help dialog.
 * getNextTrainedString scans the roster's players for the one with the smallest dateBonus and
 * returns that player's trainTimeRemain text.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartTileTraining {

	/**
	 * Public accessor for the resource id of the layout for the tile body.
	 * @return
	 */
	public static int layout(JSONObject rosterData) {
		return R.layout.tile_training;
	}

	/**
	 * Updates the item data on a tile body view.
	 * @param view
	 * @param rosterData
	 */
	public static void update(final View view, JSONObject rosterData, final Activity activity) {

		// Null roster data leaves the tile unchanged, help icon included.
		if (rosterData == null) return;

		PartFont.set(view, R.id.tile_title, Font.FRANCHISE);
		PartFont.set(view, R.id.tile_training_body, Font.ROBOTOLIGHT);

		int training  = rosterData.optInt("training", 0);
		int trainMax = rosterData.optInt("trainingMax", 0);
		// Example: trainingMax 4 and training 1 give 3 open slots; with both keys absent the tile
		// shows 0.
		int slotopen = trainMax - training;

		((TextView) view.findViewById(R.id.tile_training_body)).setText(slotopen+ " " + view.getResources().getString(R.string.tile_training_body)  );

		ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
		tile_icon_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HelpDialogFragment dialog = new HelpDialogFragment();
				dialog.setMessage(activity.getResources().getString(R.string.dialog_help_training)
									, activity.getResources().getString(R.string.tile_training_title)  ) ;
				dialog.show(activity.getFragmentManager(), "helpContent" );

			}
		});

	}




	/**
	 * Returns null when there is no players array or when no player has dateBonus. Only a strictly
	 * smaller dateBonus replaces the current pick, so on a tie the first player seen wins.
	 */
	@SuppressWarnings("unused")
	private static String getNextTrainedString(JSONObject rosterData) {

		JSONArray players = rosterData.optJSONArray("players");

		if (players == null) return null;
		String s = null;
		JSONObject player;
		long least = Long.MAX_VALUE;
		for (int i = 0; i < players.length(); i++) {
			player = players.optJSONObject(i);

			// Players without dateBonus are skipped and never set the result.
			if (!player.has("dateBonus")) continue;

			long timeDone= player.optLong("dateBonus");
			if (timeDone< least) {
				least = timeDone;
				s = player.optString("trainTimeRemain");
			}

		}

		return s;

	}

}
