/*
 * Drives the leagues screen against the stub server: each test signs in with a team, opens leagues
 * from home tile 1 and joins, then checks the banner, the standings rows and the server's LEAGUE
 * record. Tests change that record directly, before sign-in through league() or afterwards through
 * account(), and then refresh or act so the screen must reflect it. play() runs one game from a
 * standings row and reports the score difference, which later assertions use to tell which team
 * should lead.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LeaguesTest extends AppRun {

	/** The server's league of the test's team, made before the app signs in. */
	private JSONObject league() throws Exception {
		return server.account(uid, "Puck Hogs").get("LEAGUE");
	}

	/** Signs in, opens the leagues from home tile 1 and joins the open league. */
	private void join() throws Exception {
		home("Puck Hogs");
		assertTrue(openTile(1) instanceof LeaguesActivity);
		assertEquals("Join", text(R.id.league_button));
		tap(R.id.league_button);
	}

	/**
	 * Standings row at index under the league_teams container; index 0 is the first-placed team,
	 * as joinFillsTheTableAndStartsTheLeague shows.
	 */
	private View row(int index) {
		return ((ViewGroup) view(R.id.league_teams)).getChildAt(index);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Plays the row's opponent and returns the dialog's own score minus the opponent's. */
	private int play(int index) {
		row(index).performClick();
		host.settle();
		Dialog game = dialog("gamedialog");
		game.findViewById(R.id.game_ok_button).performClick();
		host.settle();
		// A league game shows no rewards section, and this is checked before the scores are read.
		assertEquals(View.GONE, game.findViewById(R.id.game_rewards).getVisibility());
		// Positive means the test's team won, for example 3 - 1 gives 2; a negative result means
		// the opponent scored more.
		return Integer.parseInt(text(game.findViewById(R.id.game_team), R.id.score))
				- Integer.parseInt(text(game.findViewById(R.id.game_opponent), R.id.score));
	}

	@Test
	public void joinFillsTheTableAndStartsTheLeague() throws Exception {
		join();
		JSONObject league = account().get("LEAGUE");
		assertEquals("IN PROGRESS", league.getString("status"));
		assertEquals(301, league.getInt("leagueId"));
		assertEquals("IN PROGRESS", text(R.id.banner_title));
		assertEquals("6", text(R.id.banner_players));
		assertEquals("0/10", text(R.id.banner_games));
		assertEquals(View.GONE, view(R.id.league_button).getVisibility());
		// Six rows: the test's own row comes first and is not clickable, while opponent rows are.
		assertEquals(6, ((ViewGroup) view(R.id.league_teams)).getChildCount());
		assertEquals("Puck Hogs", text(row(0), R.id.opp_team_name));
		assertEquals("1ST", text(row(0), R.id.opp_team_rank));
		assertEquals("0 - 0", text(row(1), R.id.opp_record));
		assertFalse(row(0).isClickable());
		assertTrue(row(1).isClickable());
	}

	@Test
	public void aLeagueWaitingForPlayersShowsWaitingRowsUpToItsSize() throws Exception {
		join();
		JSONObject league = account().get("LEAGUE");
		JSONArray teams = league.getJSONArray("teams");
		// Removing index 3 twice drops the teams that were at positions 3 and 4, since the second
		// call hits the entry that shifted down, leaving four of six.
		teams.remove(3);
		teams.remove(3);
		league.put("status", "JOINED").put("size", 4);
		// Refreshing reloads the changed league; the table still has six rows, four teams and two
		// waiting rows, so row 5 is a waiting one.
		tap(R.id.action_bar_refresh);
		assertEquals("JOINED", text(R.id.banner_title));
		assertEquals("4/6", text(R.id.banner_players));
		assertEquals(6, ((ViewGroup) view(R.id.league_teams)).getChildCount());
		assertEquals("WAITING FOR PLAYER", text(row(5), R.id.tv_league_waiting));
	}

	@Test
	public void aLeagueGameChangesTheStandings() throws Exception {
		join();
		String opponent = text(row(1), R.id.opp_team_name);
		int diff = play(1);
		assertEquals("1/10", text(R.id.banner_games));
		// After one game the winner leads: Puck Hogs if its score was higher, the opponent
		// otherwise, and the leader's record reads 1 - 0.
		assertEquals(diff > 0 ? "Puck Hogs" : opponent, text(row(0), R.id.opp_team_name));
		assertEquals("1 - 0", text(row(0), R.id.opp_record));
	}

	@Test
	public void claimingAFinishedLeagueCreditsItsAwardsAndOpensTheNext() throws Exception {
		// Two teams and a one-game limit, set on the server before sign-in, so the single game
		// played below ends the league.
		league().put("targetSize", 2).put("matchLimit", 1);
		join();
		boolean win = play(1) > 0;
		// Closing the game dialog returns to the league, which now shows as finished.
		dialog("gamedialog").findViewById(R.id.game_cancel_button).performClick();
		host.settle();
		assertEquals("FINISHED", text(R.id.banner_title));
		// Closed before its details arrive, it shows them when opened again.
		view(R.id.league_button).performClick();
		FragmentManager fragments = host.top().getFragmentManager();
		fragments.executePendingTransactions();
		((DialogFragment) fragments.findFragmentByTag("leagueclaimdialog")).dismiss();
		fragments.executePendingTransactions();
		host.settle();
		assertNull(dialog("leagueclaimdialog"));
		tap(R.id.league_button);
		Dialog claim = dialog("leagueclaimdialog");
		View root = claim.getWindow().getDecorView();
		// With two teams the finish is 1ST after a win and 2ND otherwise.
		assertEquals(win ? "1ST" : "2ND", text(root, R.id.league_dialog_finish));
		assertEquals("SILVER (LEVEL 2)", text(root, R.id.league_dialog_level_to));
		// The reward text's first character is dropped before parsing; after the claim the team
		// bar must read 400 plus that amount.
		int rp = Integer.parseInt(text(root, R.id.league_dialog_rp).substring(1));
		claim.findViewById(R.id.league_dialog_claim_button).performClick();
		host.settle();
		JSONObject league = account().get("LEAGUE");
		assertEquals("INACTIVE", league.getString("status"));
		// Claiming ends the league and points the account at the next open league, which the Join
		// button then offers.
		assertEquals(302, league.getInt("openLeagueId"));
		assertEquals(String.valueOf(400 + rp), text(R.id.team_bar_rp));
		assertEquals("Join", text(R.id.league_button));
	}
}
