/*
 * Covers the two signing screens, free agents on home tile 8 and legends on tile 7, signed in as
 * Signing Seals. Signing takes two dialogs: tapping a pool row opens a release dialog listing
 * roster players, picking one opens a confirm dialog, and its OK sends the signing. Tests then
 * check the stub server's ROSTER, TEAM and LEGENDS records, the app's own session copy and the
 * team bar, and how rows are turned off when cash, coins or a lock forbid a signing. Billing is
 * switched to paying only around the one purchase that needs it.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubserver.GameServer;

public class SigningsTest extends AppRun {

	/** Opens the home tile at position, as a tap on it does. */
	private Activity open(int position) throws Exception {
		home("Signing Seals");
		return openTile(position);
	}

	/** Taps the list row of the player with that last name (position 0 is the banner). */
	private void tapRow(int listId, String lastName) {
		ListView list = (ListView) view(listId);
		ListAdapter adapter = list.getAdapter();
		// Starts at 1 because position 0 is the banner; the item's lastName, not the shown text,
		// picks the row, and a missing name fails the test.
		for (int i = 1; i < adapter.getCount(); i++) {
			if (lastName.equals(((JSONObject) adapter.getItem(i)).optString("lastName"))) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				host.settle();
				return;
			}
		}
		throw new AssertionError("No row for " + lastName);
	}

	/** The release dialog's row of the roster player with that last name. */
	private View releaseRow(String lastName) {
		ViewGroup rows = (ViewGroup) dialog("playerdialogrelease").findViewById(R.id.draft_dialog_players);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_player_last_name);
			// Children without a last-name view are passed over by the null check.
			if (name != null && lastName.equals(name.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("No release row for " + lastName);
	}

	/** Releases that roster player and confirms the signing. */
	private void releaseAndConfirm(String lastName) {
		releaseRow(lastName).performClick();
		host.settle();
		dialog("playerconfirmdialog").findViewById(R.id.draft_dialog_ok_button).performClick();
		host.settle();
	}

	private static JSONObject player(JSONArray players, String lastName) {
		// Returns whatever find yields; the signing test expects null once the released player is
		// gone.
		return GameServer.find(players, "lastName", lastName);
	}

	@Test
	public void freeAgentsListThePoolAndRefreshWithTheTeam() throws Exception {
		open(8);
		assertEquals("2 days 6 hours", text(R.id.free_agent_banner_refresh));
		ListView list = (ListView) view(R.id.free_agent_list_player);
		// One banner row plus five free agents.
		assertEquals(1 + 5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Rowan", ((TextView) row.findViewById(R.id.tv_player_last_name)).getText().toString());
		assertEquals("C - BOS", ((TextView) row.findViewById(R.id.tv_player_group)).getText().toString());
		assertEquals("Sign for $5,000,000", ((TextView) row.findViewById(R.id.item_player_pick)).getText().toString());
		// the locked goalie
		assertFalse(list.getAdapter().isEnabled(5));

		// Changed on the server only; the refresh button must bring both the new countdown and the
		// new cash to the screen.
		account().get("FREEAGENTS").put("refreshesIn", "5 hours");
		account().get("TEAM").put("cash", 7000000);
		tap(R.id.action_bar_refresh);
		assertEquals("5 hours", text(R.id.free_agent_banner_refresh));
		assertEquals("7,000,000", text(R.id.team_bar_cash));
	}

	@Test
	public void signingAFreeAgentPutsHimInTheReleasedPlayersPlaceAndTakesTheCash() throws Exception {
		open(8);
		tapRow(R.id.free_agent_list_player, "Rowan");
		releaseAndConfirm("Brook");

		JSONArray players = account().get("ROSTER").getJSONArray("players");
		assertNull(player(players, "Brook"));
		JSONObject rowan = players.getJSONObject(1);
		assertEquals("Rowan", rowan.getString("lastName"));
		assertEquals(1, rowan.getInt("rosterSlotId"));
		assertEquals(1, rowan.getInt("trainGroup"));
		assertEquals(2, rowan.getInt("depth"));
		// 12,000,000 less the 5 million price plus Brook's sell value of 2 million
		assertEquals(9000000, account().get("TEAM").getLong("cash"));

		assertEquals("9,000,000", text(R.id.team_bar_cash));
		// The signed player leaves the pool, so one banner plus four remain, and the session's own
		// roster copy also gains Rowan.
		assertEquals(1 + 4, ((ListView) view(R.id.free_agent_list_player)).getAdapter().getCount());
		JSONObject roster = PartSession.get(host.top()).get(PartData.Data.ROSTER);
		assertNotNull(player(roster.getJSONArray("players"), "Rowan"));
	}

	@Test
	public void aReleaseRowTheCashCantCoverIsOff() throws Exception {
		open(8);
		// Varga costs 14 million: 12 million cash plus Brook's 2 is not more, plus Petrov's 3 is
		tapRow(R.id.free_agent_list_player, "Varga");
		View brook = releaseRow("Brook");
		// The overlay marks Brook's row as off; Petrov's row has none.
		assertEquals(View.VISIBLE, brook.findViewById(R.id.player_overlay_dialog).getVisibility());
		assertEquals(View.GONE, releaseRow("Petrov").findViewById(R.id.player_overlay_dialog).getVisibility());

		// Clicking the covered row opens no confirm dialog; releasing Petrov instead leaves 12 + 3
		// - 14 = 1 million.
		brook.performClick();
		host.settle();
		assertNull(dialog("playerconfirmdialog"));
		releaseAndConfirm("Petrov");
		assertEquals(1000000, account().get("TEAM").getLong("cash"));
	}

	@Test
	public void aSigningTheServerRefusesShowsItsErrorInTheDialog() throws Exception {
		open(8);
		tapRow(R.id.free_agent_list_player, "Rowan");
		// Cash is emptied on the server after the release dialog opened, so the confirmed signing
		// is refused; the confirm dialog stays with the server's message and Stone stays on the
		// roster.
		account().get("TEAM").put("cash", 0);
		releaseAndConfirm("Stone");

		Dialog confirm = dialog("playerconfirmdialog");
		assertEquals("Not enough cash to sign Rowan.", ((TextView) confirm.findViewById(R.id.error_text)).getText().toString());
		assertNotNull(player(account().get("ROSTER").getJSONArray("players"), "Stone"));
	}

	@Test
	public void legendsShowTheCoinsThePacksAndTheLegendsTheCoinsCover() throws Exception {
		open(7);
		assertEquals("20", text(R.id.legend_banner_coin));
		ListView list = (ListView) view(R.id.legend_list_player);
		ListAdapter adapter = list.getAdapter();
		// Banner, two coin packs, then three legends, so position 3 is Marlow, the first legend.
		assertEquals(1 + 2 + 3, adapter.getCount());
		View pack = adapter.getView(1, null, list);
		assertEquals("$0.99", ((TextView) pack.findViewById(R.id.store_item_cost)).getText().toString());
		View marlow = adapter.getView(3, null, list);
		assertEquals("Sign for 15 coins", ((TextView) marlow.findViewById(R.id.item_player_pick)).getText().toString());
		// With 20 coins Marlow's 15 are covered and his row is on.
		assertTrue(adapter.isEnabled(3));
		// Borden costs 30 coins, Sawchek is locked
		assertFalse(adapter.isEnabled(4));
		assertFalse(adapter.isEnabled(5));
	}

	@Test
	public void signingALegendTakesTheCoins() throws Exception {
		open(7);
		tapRow(R.id.legend_list_player, "Marlow");
		releaseAndConfirm("Stone");

		// 20 coins less Marlow's 15 leaves 5, both on the server and in the banner; he appears at
		// index 0 of the roster, marked as a legend.
		assertEquals(5, account().get("LEGENDS").getJSONArray("coins").getJSONObject(0).getInt("playerCoins"));
		JSONObject marlow = account().get("ROSTER").getJSONArray("players").getJSONObject(0);
		assertEquals("Marlow", marlow.getString("lastName"));
		assertTrue(marlow.getBoolean("legend"));
		assertEquals("5", text(R.id.legend_banner_coin));
	}

	@Test
	public void aCoinPackArrivesWhenBillingPays() throws Exception {
		open(7);
		ListView list = (ListView) view(R.id.legend_list_player);
		// The finally block turns paying off even if the click fails, so later code sees billing
		// refuse again.
		InAppBillingService.setPaying(true);
		try {
			// Position 1 is the first coin pack; once billing pays, the banner goes from 20 to 30
			// coins.
			list.performItemClick(null, 1, 1);
			host.settle();
		} finally {
			InAppBillingService.setPaying(false);
		}
		assertEquals("30", text(R.id.legend_banner_coin));
	}
}
