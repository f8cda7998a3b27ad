/*
 * Fills the leagues tile from league JSON: an INACTIVE or FINISHED status shows a join or claim
 * prompt, and any other status shows a waiting message, the games left, or the hours left. The
 * question icon opens a help dialog, and layout ignores its argument.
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

public class PartTileLeagues {

	/**
	 * Public accessor for the resource id of the layout for the tile body.
	 * @return
	 */
	public static int layout(JSONObject leagueData) {
		return R.layout.tile_leagues;
	}

	/**
	 * Updates the item data on a tile body view.
	 * @param view
	 * @param leagueData
	 */
	public static void update(final View view, JSONObject leagueData, final Activity activity) {

		if (leagueData == null) return;

		PartFont.set(view, R.id.tile_title, Font.FRANCHISE);
		PartFont.set(view, R.id.tile_league_games, Font.ROBOTOLIGHT);

		// Status is matched without regard to case; a missing status becomes N/A and falls into
		// the active branch.
		String status  = leagueData.optString("status", "N/A");
		TextView txGames = (TextView) view.findViewById(R.id.tile_league_games);
		
		if("INACTIVE".equalsIgnoreCase(status))
		{
			txGames.setText(R.string.tile_leagues_join);
		}
		else if( "FINISHED".equalsIgnoreCase(status) )
		{
			txGames.setText(R.string.tile_leagues_claim);
		}
		else
		{
			int matchLimit = leagueData.optInt("matchLimit", 0);
			int targetSize = leagueData.optInt("targetSize", 0);
			int gamesPlayed = leagueData.optInt("gamesPlayed", 0);
			// size has no explicit fallback, so optInt gives 0 when it is absent, and the waiting
			// message then shows whenever targetSize is positive.
			int currentSize = leagueData.optInt("size");

			// Possible games are matchLimit times one less than targetSize: matchLimit 2 and
			// targetSize 5 give 2 * 4 = 8, and with 3 games played gamesLeft is 5.
			int possGames = matchLimit * (targetSize - 1);
			int gamesLeft = possGames - gamesPlayed;
			
			// One of the branches below replaces this text in every case but one: when gamesLeft
			// is 0 and timeLeft is absent, it stays "0 Games Left".
			txGames.setText(gamesLeft + " Games Left" );
			// waiting for more players
			if(currentSize < targetSize)
			{
				txGames.setText(R.string.tile_leagues_waiting);
			}
			else
			{
				if(gamesLeft == 0 )
				{
					if(leagueData.has("timeLeft"))
					{
						txGames.setText(leagueData.optString("timeLeft") + " " + view.getResources().getString(R.string.tile_leagues_hours_left_play) );
					}
				}
				else
				{ 
					txGames.setText( gamesLeft +" " + view.getResources().getString(R.string.tile_leagues_game_left_play));
				}
			}
		}
		
		ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
		tile_icon_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HelpDialogFragment dialog = new HelpDialogFragment();
				dialog.setMessage(activity.getResources().getString(R.string.dialog_help_leagues)
									, activity.getResources().getString(R.string.tile_leagues_title));
				dialog.show(activity.getFragmentManager(), "helpContent");

			}
		});

	}


}
