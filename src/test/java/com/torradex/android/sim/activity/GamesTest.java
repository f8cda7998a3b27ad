/*
 * Plays games through the games screen on home tile 2. The tests cover the daily, friend and pro
 * tabs in the action bar, the game dialog for each kind, and what a result does to wins, RP, cash
 * and play counts in the account. Changes made through data before openGames are loaded at
 * sign-in. Results come from the server, so the daily test reads the shown score first and then
 * expects the matching account values. Pro tests set every rating to 99 or 30 to get the win or
 * loss they check.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GamesTest extends AppRun {

	/** The server's state of the test's team, made before the app signs in. */
	private JSONObject data(String type) throws Exception {
		return server.account(uid, "Rink Rats").get(type);
	}

	/** Signs in and opens the games from home tile 2. */
	private void openGames() throws Exception {
		home("Rink Rats");
		assertTrue(openTile(2) instanceof GamesActivity);
	}

	/**
	 * Switches the action bar tab and settles. Every tab lists its teams in teamlist_opponents,
	 * which is looked up again after the switch.
	 */
	private ListView tab(int index) {
		host.top().getActionBar().setSelectedNavigationItem(index);
		host.settle();
		return (ListView) view(R.id.teamlist_opponents);
	}

	private Dialog open(ListView list, int position) {
		list.performItemClick(null, position, position);
		host.settle();
		DialogFragment game = (DialogFragment) host.top().getFragmentManager().findFragmentByTag("gamedialog");
		// Null when no gamedialog fragment exists; the refused-game test relies on this.
		return game == null ? null : game.getDialog();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike the base tap, this one does not settle. Callers settle themselves, and one test taps
	 * twice before settling.
	 */
	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private void setRatings(int rating) throws Exception {
		// Sets all five team ratings, goal included, to the same value.
		for (String key : new String[] {"goal", "check", "skate", "pass", "shoot"}) {
			data("TEAM").put(key, rating);
		}
	}

	@Test
	public void tabsListDailyFriendAndProTeams() throws Exception {
		openGames();
		ActionBar bar = host.top().getActionBar();
		// Tab titles show plays left out of plays allowed, for example FRIEND (4/5) after one
		// friend game.
		assertEquals("DAILY (10/10)", bar.getTabAt(0).getText());
		assertEquals("FRIEND (5/5)", bar.getTabAt(1).getText());
		assertEquals("PRO TEAM", bar.getTabAt(2).getText());
		ListView daily = tab(0);
		View row = daily.getAdapter().getView(3, null, daily);
		assertEquals("Steel City Storm", text(row, R.id.opp_team_name));
		assertEquals("ROB VANCE", text(row, R.id.opp_player_name));
		assertEquals("15 - 5", text(row, R.id.opp_record));
		assertEquals("76", text(row, R.id.team_bar_goa));
		assertEquals(3, tab(1).getAdapter().getCount());
		ListView pro = tab(2);
		assertEquals("ORIGINAL SIX", text(R.id.proteam_goup_name));
		assertEquals("AWARDS: COACH HAL BECKER - MTL", text(R.id.proteam_coach_name));
		row = pro.getAdapter().getView(2, null, pro);
		// List positions run one past the team index: position 1 plays teams[0] and position 4
		// plays the fourth team. So row 2 is the second pro team, still locked, hence its disable
		// overlay.
		assertEquals("30  RP", text(row, R.id.opp_record));
		assertEquals("AWARDS: 3 GAMES", text(row, R.id.proteam_nonus));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_opp_disable_pro).getVisibility());
		tap(R.id.action_bar_refresh);
		// The refresh on this screen is the last logged request, and it asks only for CPUGAMES.
		assertTrue(server.log.get(server.log.size() - 1).endsWith("types=CPUGAMES}"));
	}

	@Test
	public void dailyGameShowsTheServersResultThenTheRematch() throws Exception {
		openGames();
		Dialog dialog = open(tab(0), 0);
		assertEquals("Lakeside Lynx", text(dialog.findViewById(R.id.game_opponent), R.id.team_name));
		ViewGroup odds = (ViewGroup) dialog.findViewById(R.id.game_team).findViewById(R.id.info_odds);
		assertEquals("56%", ((TextView) odds.getChildAt(0)).getText().toString());
		tap(dialog, R.id.game_ok_button);
		host.settle();
		int score = Integer.parseInt(text(dialog.findViewById(R.id.game_team), R.id.score));
		int scoreOpp = Integer.parseInt(text(dialog.findViewById(R.id.game_opponent), R.id.score));
		// A win adds one win, 10 RP and 250000 cash: 5 to 6 wins and 400 to 410 RP. A loss leaves
		// them and shows +0.
		boolean win = score > scoreOpp;
		JSONObject team = account().get("TEAM");
		assertEquals(win ? 6 : 5, team.getInt("wins"));
		assertEquals(win ? 410 : 400, team.getInt("rp"));
		assertEquals(win ? "+250000" : "+0", text(dialog.getWindow().getDecorView(), R.id.game_cash));
		assertEquals(win ? View.VISIBLE : View.GONE,
				dialog.findViewById(R.id.game_team).findViewById(R.id.game_win_arrow).getVisibility());
		assertFalse(text(dialog.findViewById(R.id.game_star3), R.id.game_star_name).isEmpty());
		// One daily play is used, from 10 to 9; the rematch uses another, leaving 8.
		assertEquals(9, account().get("PLAYSTATUS").getInt("plays"));
		assertEquals("Rematch", text(dialog.getWindow().getDecorView(), R.id.game_ok_button));
		tap(dialog, R.id.game_ok_button);
		host.settle();
		assertEquals(8, account().get("PLAYSTATUS").getInt("plays"));
		assertEquals(View.GONE, dialog.findViewById(R.id.fr_game_group_ok).getVisibility());
	}

	@Test
	public void friendGameUsesAFriendPlay() throws Exception {
		openGames();
		Dialog dialog = open(tab(1), 2);
		tap(dialog, R.id.game_ok_button);
		host.settle();
		JSONObject status = account().get("PLAYSTATUS");
		assertEquals(4, status.getInt("friendPlays"));
		// A friend game takes a friend play (5 to 4) and leaves daily plays at 10.
		assertEquals(10, status.getInt("plays"));
		assertEquals("FRIEND (4/5)", host.top().getActionBar().getTabAt(1).getText());
	}

	@Test
	public void proWinPaysTheRewardMarksTheTeamBeatenAndUnlocksTheNext() throws Exception {
		setRatings(99);
		openGames();
		Dialog dialog = open(tab(2), 1);
		View pay = dialog.findViewById(R.id.game_ok_button_custom);
		assertEquals("20", ((TextView) pay.findViewById(R.id.custom_text_rp)).getText().toString());
		pay.performClick();
		host.settle();
		JSONArray teams = account().get("CPUGAMES").getJSONArray("teams");
		assertTrue(teams.getJSONObject(0).getBoolean("beaten"));
		assertFalse(teams.getJSONObject(1).getBoolean("locked"));
		// 20 RP is paid to play and 50 RP won: 400 - 20 + 50 = 430.
		assertEquals(400 - 20 + 50, account().get("TEAM").getInt("rp"));
		assertEquals("+50 RPs", text(dialog.getWindow().getDecorView(), R.id.game_rp));
		assertEquals(View.GONE, dialog.findViewById(R.id.progame_coach).getVisibility());
	}

	@Test
	public void beatingTheLastProTeamShowsTheCoach() throws Exception {
		JSONArray teams = data("CPUGAMES").getJSONArray("teams");
		for (int i = 0; i < 3; i++) {
			// Marking the first three teams beaten and unlocking the fourth makes position 4 the
			// last team, whose win shows the coach.
			teams.getJSONObject(i).put("beaten", true).put("locked", false);
		}
		teams.getJSONObject(3).put("locked", false);
		setRatings(99);
		openGames();
		Dialog dialog = open(tab(2), 4);
		tap(dialog, R.id.game_ok_button_custom);
		host.settle();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.progame_coach).getVisibility());
		assertEquals("Hal Becker", ((TextView) dialog.findViewById(R.id.progame_dialog_coach_name)).getText().toString());
	}

	@Test
	public void proLossOffersARetryOnlyWhileRpLastForIt() throws Exception {
		setRatings(30);
		// 45 RP covers two 20 RP tries: 45 - 20 = 25, then 25 - 20 = 5. After the second loss, 5
		// RP cannot pay for a third, so the OK group is hidden.
		data("TEAM").put("rp", 45);
		openGames();
		Dialog dialog = open(tab(2), 1);
		tap(dialog, R.id.game_ok_button_custom);
		host.settle();
		assertEquals(View.GONE, dialog.findViewById(R.id.game_postgame).getVisibility());
		assertEquals("Rematch", ((TextView) dialog.findViewById(R.id.custom_text_play)).getText().toString());
		tap(dialog, R.id.game_ok_button_custom);
		host.settle();
		assertEquals(5, account().get("TEAM").getInt("rp"));
		assertEquals(View.GONE, dialog.findViewById(R.id.fr_game_group_ok).getVisibility());
	}

	@Test
	public void aRotationDropsTheDialogAndClosingBeforeTheRematchResultRefreshesOnce() throws Exception {
		openGames();
		open(tab(0), 1);
		host.top().recreate();
		host.settle();
		assertTrue(host.top() instanceof GamesActivity);
		// The game dialog does not survive recreate; no live gamedialog is found afterwards.
		assertNull(dialog("gamedialog"));
		Dialog dialog = open(tab(0), 0);
		tap(dialog, R.id.game_ok_button);
		host.settle();
		// Marks the log size so that only requests after this point are counted.
		int sent = server.log.size();
		tap(dialog, R.id.game_ok_button);
		tap(dialog, R.id.game_cancel_button);
		host.settle();
		assertEquals(8, account().get("PLAYSTATUS").getInt("plays"));
		// Tapping rematch then cancel before settling still uses the rematch play (8 left) and
		// sends exactly one data request for this user.
		assertEquals(1, server.log.subList(sent, server.log.size()).stream()
				.filter(line -> line.startsWith("/mobile/data {") && line.contains("uid=" + uid + ",")).count());
	}

	@Test
	public void withNoPlaysLeftADailyGameIsRefused() throws Exception {
		data("PLAYSTATUS").put("plays", 0);
		openGames();
		ListView daily = tab(0);
		// With zero plays, the first daily row is disabled, no dialog opens, and the error text is
		// visible on screen.
		assertFalse(daily.getAdapter().isEnabled(0));
		assertNull(open(daily, 0));
		assertEquals("No plays remaining.", text(R.id.error_text));
		View error = view(R.id.error_text);
		assertTrue(error.isShown() && error.getGlobalVisibleRect(new android.graphics.Rect()));
	}

	@Test
	public void dailyGamesStillOnTheirWayShowNoErrorAndFillTheList() throws Exception {
		// DAILYGAMES is held back during sign-in and put back before the tile opens, so the games
		// screen starts without it. No error shows, and the list still ends up with every team.
		JSONObject daily = account().data.remove("DAILYGAMES");
		home("Rink Rats");
		account().data.put("DAILYGAMES", daily);
		assertTrue(openTile(2) instanceof GamesActivity);
		assertNull(view(R.id.error_text));
		assertEquals(daily.getJSONArray("teams").length(), tab(0).getAdapter().getCount());
	}
}
