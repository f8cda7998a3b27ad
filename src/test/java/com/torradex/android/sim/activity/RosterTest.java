/*
 * Exercises the roster screen, opened from home tile 4, whose four action bar tabs hold three
 * lines with a banner row and a fourth depth list without one. Helpers switch tabs, read last
 * names through the adapter, tap rows by the lastName of their JSON item, and press buttons in
 * dialogs found by fragment tag; player() reads the stub server's roster so tests can check what a
 * change stored. Tests cover badges, the player dialog across recreation, swaps between depths,
 * server-side changes picked up on redraw or refused, and synergy badges.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.GameServer;

public class RosterTest extends AppRun {

	/** Opens the home tile at position, as a tap on it does. */
	private Activity tile(int position) {
		((GridView) view(R.id.home_gridview)).performItemClick(null, position, position);
		host.settle();
		return host.top();
	}

	/** Selects the tab of a group (1 to 4) and returns its list. */
	private ListView group(Activity roster, int group) {
		roster.getActionBar().setSelectedNavigationItem(group - 1);
		host.settle();
		// Tabs are zero-based, so group 1 is tab 0 and its fragment is tagged group0; the list is
		// looked up inside that fragment's view.
		return (ListView) roster.getFragmentManager().findFragmentByTag("group" + (group - 1)).getView()
				.findViewById(R.id.rosterlist_opponents);
	}

	/** The last names of a list's rows, the banner left out. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.tv_player_last_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	private void tapRow(ListView list, String lastName) {
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			// Rows are matched on the item's lastName rather than on the shown text; the first
			// match is clicked and a missing name fails the test.
			if (lastName.equals(((JSONObject) adapter.getItem(i)).optString("lastName"))) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				host.settle();
				return;
			}
		}
		throw new AssertionError("No row for " + lastName);
	}

	private void click(String tag, int id) {
		dialog(tag).findViewById(id).performClick();
		host.settle();
	}

	private JSONObject player(int rosterChoiceId) throws Exception {
		// Concatenating with an empty string passes the id as a String.
		return GameServer.find(account().get("ROSTER").getJSONArray("players"), "rosterChoiceId", "" + rosterChoiceId);
	}

	/** Picks the first badge of the badge list of the player with that last name, in group 1. */
	private void pickBadge(Activity roster, String lastName) {
		tapRow(group(roster, 1), lastName);
		click("playerdialoginfo", R.id.roster_dialog_change_badge);
		((ViewGroup) dialog("BadgeList").findViewById(R.id.lnContentList)).getChildAt(0).performClick();
		host.settle();
	}

	@Test
	public void eachGroupsTabListsItsPlayers() throws Exception {
		home("Line Changers");
		Activity roster = tile(4);
		assertTrue(roster instanceof RosterActivity);
		assertEquals(4, roster.getActionBar().getTabCount());
		assertEquals("LINE 2", roster.getActionBar().getTabAt(1).getText());
		ListView line1 = group(roster, 1);
		assertEquals("Stone Brook Petrov Gray", names(line1));
		assertEquals("57", ((TextView) line1.findViewById(R.id.roster_che)).getText().toString());
		assertEquals("Hill Reed Lund Moss", names(group(roster, 2)));
		assertEquals("Dunn Park Fox Ward", names(group(roster, 3)));
		ListView depth = group(roster, 4);
		// The depth tab has no banner row, so names() starts at 0 there.
		assertEquals(0, depth.getHeaderViewsCount());
		assertEquals("Cole Bell", names(depth));
	}

	@Test
	public void aChangedBadgeLandsOnThePlayer() throws Exception {
		home("Badge Bears");
		Activity roster = tile(4);
		pickBadge(roster, "Stone");
		Dialog confirm = dialog("confirmBack");
		// Stone already holds a badge, so the confirm dialog warns and shows Sniper; Bare Bisons'
		// Brook has none and gets no warning.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ln_warning).getVisibility());
		assertEquals("Sniper", ((TextView) confirm.findViewById(R.id.dialog_confirm_bage_infor_pre)
				.findViewById(R.id.tv_badge_item_name)).getText().toString());
		click("confirmBack", R.id.roster_dialog_confirm_ok_button);
		assertFalse(confirm.isShowing());
		// OK stores the new badge's image on the server player, and reopening Stone shows Hitter
		// in place of Sniper.
		assertEquals("badge_check_2", player(101).getString("playerTokenImage"));
		tapRow(group(roster, 1), "Stone");
		assertEquals("Hitter", ((TextView) dialog("playerdialoginfo").findViewById(R.id.badge_info)
				.findViewById(R.id.tv_badge_item_name)).getText().toString());
	}

	@Test
	public void aPlayersDialogShownAcrossARotationStaysOpen() throws Exception {
		home("Turned Tigers");
		tapRow(group(tile(4), 1), "Stone");
		// recreate() rebuilds the activity as a rotation does; the player dialog must come back
		// with its content.
		host.top().recreate();
		host.settle();
		assertEquals("Sniper", ((TextView) dialog("playerdialoginfo").findViewById(R.id.badge_info)
				.findViewById(R.id.tv_badge_item_name)).getText().toString());
	}

	@Test
	public void aPlayerWithoutBadgeIsOfferedOneWithoutWarning() throws Exception {
		home("Bare Bisons");
		Activity roster = tile(4);
		tapRow(group(roster, 1), "Brook");
		Dialog info = dialog("playerdialoginfo");
		// Without a badge the info section is hidden and the button reads ADD BADGE; cancel closes
		// the dialog before pickBadge opens it again.
		assertEquals(View.GONE, info.findViewById(R.id.badge_info).getVisibility());
		assertEquals("ADD BADGE", ((TextView) info.findViewById(R.id.roster_dialog_change_badge)).getText().toString());
		click("playerdialoginfo", R.id.roster_dialog_cancel_button);
		pickBadge(roster, "Brook");
		assertEquals(View.GONE, dialog("confirmBack").findViewById(R.id.ln_warning).getVisibility());
	}

	@Test
	public void aSwapExchangesTheTwoDepths() throws Exception {
		home("Swap Sharks");
		Activity roster = tile(4);
		tapRow(group(roster, 4), "Cole");
		// goalies carry no badge
		assertEquals(View.GONE, dialog("playerdialoginfo").findViewById(R.id.roster_dialog_change_badge).getVisibility());
		click("playerdialoginfo", R.id.roster_dialog_ok_button);
		ViewGroup candidates = (ViewGroup) dialog("SwapDialog").findViewById(R.id.draft_dialog_players);
		// Only one other player is offered, and picking it trades depths 13 and 14, so the depth
		// list now reads Bell before Cole.
		assertEquals(1, candidates.getChildCount());
		candidates.getChildAt(0).performClick();
		host.settle();
		assertEquals(14, player(113).getInt("depth"));
		assertEquals(13, player(114).getInt("depth"));
		assertEquals("Bell Cole", names(group(roster, 4)));
	}

	@Test
	public void aLineThatGrowsOnTheServerListsAllItsPlayersAfterARedraw() throws Exception {
		home("Growing Lines");
		Activity roster = tile(4);
		assertEquals("Stone Brook Petrov Gray", names(group(roster, 1)));
		player(105).put("trainGroup", 1);
		tapRow(group(roster, 4), "Cole");
		click("playerdialoginfo", R.id.roster_dialog_ok_button);
		((ViewGroup) dialog("SwapDialog").findViewById(R.id.draft_dialog_players)).getChildAt(0).performClick();
		host.settle();
		assertEquals("Stone Brook Petrov Gray Hill", names(group(roster, 1)));
	}

	@Test
	public void aSwapOfALineupChangedMeanwhileShowsTheServersError() throws Exception {
		home("Late Lines");
		Activity roster = tile(4);
		tapRow(group(roster, 4), "Cole");
		click("playerdialoginfo", R.id.roster_dialog_ok_button);
		// The server's depth changes after the swap dialog opened, so the server refuses the
		// chosen swap; the dialog stays open with its message and the stored depth stays 13.
		player(114).put("depth", 15);
		((ViewGroup) dialog("SwapDialog").findViewById(R.id.draft_dialog_players)).getChildAt(0).performClick();
		host.settle();
		Dialog swap = dialog("SwapDialog");
		assertTrue(swap.isShowing());
		assertEquals("These players cannot swap places.", ((TextView) swap.findViewById(R.id.error_text)).getText().toString());
		assertEquals(13, player(113).getInt("depth"));
	}

	@Test
	public void aSynergyBadgeShowsTheLinesPlayersWhoHoldIt() throws Exception {
		home("Synergy Stars");
		Activity roster = tile(4);
		group(roster, 1).findViewById(R.id.badge_syn_one).performClick();
		host.settle();
		Dialog info = dialog("badgeinfo");
		assertEquals("Snipers", ((TextView) info.findViewById(R.id.tv_badge_item_name)).getText().toString());
		ViewGroup holders = (ViewGroup) info.findViewById(R.id.dialog_badge_info_list_player);
		assertEquals(1, holders.getChildCount());
		assertEquals("Stone", ((TextView) holders.getChildAt(0).findViewById(R.id.tv_player_last_name)).getText().toString());
		click("badgeinfo", R.id.dialog_show_badge_cancel_button);
		group(roster, 1).findViewById(R.id.badge_syn_two).performClick();
		host.settle();
		assertEquals(View.GONE, dialog("badgeinfo").findViewById(R.id.ln_player).getVisibility());
	}
}
