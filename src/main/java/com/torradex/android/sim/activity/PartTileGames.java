/*
 * Fills the games tile: update counts the plays left as own plays plus friend plays and shows
 * either that count or a prompt pointing to the store, and it wires the question icon to a help
 * dialog. layout returns the tile_games layout whatever data it is given.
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

import org.json.JSONObject;

public class PartTileGames {

	/**
	 * Public accessor for the resource id of the layout for the tile body.
	 * @return
	 */
	public static int layout(JSONObject playStatusData) {
		return R.layout.tile_games;
	}

	/**
	 * Updates the item data on a tile body view.
	 * @param view
	 * @param playStatusData
	 */
	public static void update(final View view, JSONObject playStatusData, final Activity activity) {

		// Null data leaves the tile untouched, including the help icon, which keeps whatever
		// listener it already had.
		if (playStatusData == null) return;

		PartFont.set(view, R.id.tile_title, Font.FRANCHISE);
		PartFont.set(view, R.id.tile_games_daily, Font.ROBOTOLIGHT);

		int plays  		= playStatusData.optInt("plays", 0);
		int friendPlays = playStatusData.optInt("friendPlays", 0);
		// Example: plays 2 and friendPlays 1 give 3, shown as "3 " followed by the
		// tile_games_game_left_play string; both values default to 0 when absent.
		int totalgame = plays + friendPlays;
		
		TextView tvGameLeft = (TextView) view.findViewById(R.id.tile_games_daily);
		
		if(totalgame > 0 )
		{
			tvGameLeft.setText(totalgame + " " + view.getResources().getString(R.string.tile_games_game_left_play));
		}
		else
		{
			tvGameLeft.setText( " " + view.getResources().getString(R.string.tile_games_game_get_more_game_store));
		}
		
		ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
		// The listener holds the activity, whose resources and fragment manager the dialog uses
		// when the icon is tapped.
		tile_icon_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HelpDialogFragment dialog = new HelpDialogFragment();
				dialog.setMessage(activity.getResources().getString(R.string.dialog_help_games)
									, activity.getResources().getString(R.string.tile_games_title));
				dialog.show(activity.getFragmentManager(), "helpContent");

			}
		});

	}


}
