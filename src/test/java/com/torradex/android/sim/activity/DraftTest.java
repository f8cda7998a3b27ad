/*
 * Exercises the draft screen from home tile 3 against the server's account. The tests cover the
 * banner, the nine pick items, starting the draft, trading the pick up for RP, and drafting a
 * player, games or a bonus through the confirm dialogs. Most tests that alter the account do so
 * before openDraft, so the app loads the changed data at sign-in; the refresh test changes it
 * afterwards and taps refresh. Each check reads one or more of the request log, the server's
 * stored data and the app's session, so actions are seen end to end.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.GameServer;

public class DraftTest extends AppRun {

	/** Signs in and opens the draft from its home tile. */
	private void openDraft() throws Exception {
		home("Draft Dogs");
		assertTrue(openTile(3) instanceof DraftActivity);
	}

	/**
	 * Items are the children of draft_items in pick order, so pick 1 is child 0.
	 */
	private View item(int pick) {
		return ((ViewGroup) view(R.id.draft_items)).getChildAt(pick - 1);
	}

	private void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		host.settle();
	}

	/**
	 * A pick counts as dimmed when its draft_disable overlay is visible.
	 */
	private boolean dimmed(int pick) {
		return item(pick).findViewById(R.id.draft_disable).getVisibility() == View.VISIBLE;
	}

	private JSONObject data(String type) {
		return account().get(type);
	}

	@Test
	public void boardShowsStatusPickNextDraftAndEveryItem() throws Exception {
		openDraft();
		assertEquals("OPEN", text(R.id.draft_banner_status));
		assertEquals("3", text(R.id.draft_banner_pick));
		assertEquals("23:15", text(R.id.draft_banner_next));
		assertEquals(9, ((ViewGroup) view(R.id.draft_items)).getChildCount());
		assertEquals("1ST PICK", ((TextView) item(1).findViewById(R.id.draft_item_pick)).getText().toString());
		assertEquals("HART", ((TextView) item(3).findViewById(R.id.draft_item_name)).getText().toString());
		assertEquals("5 Daily Games", ((TextView) item(4).findViewById(R.id.draft_item_name)).getText().toString());
		assertEquals("Lasts 2 Days", ((TextView) item(7).findViewById(R.id.draft_item_desc)).getText().toString());
		// Before the start, no pick is dimmed and the player pick at 3 is not yet clickable.
		assertFalse(dimmed(1) || item(3).isClickable());
		assertTrue(view(R.id.draft_button_tradeup).isEnabled() && view(R.id.draft_button_start).isEnabled());
	}

	@Test
	public void startTurnsTheBoardToStartedWithPicksFromThePosition() throws Exception {
		openDraft();
		tap(R.id.draft_button_start);
		// request returns the whole logged line, so the contains check covers the team id, day and
		// number sent together.
		String sent = request("/mobile/draft!start");
		assertTrue(sent.contains("draft.teamId=501, draft.day=2015-03-02, draft.number=1"));
		assertEquals("started", data("DRAFT").getString("status"));
		assertEquals("STARTED", text(R.id.draft_banner_status));
		assertEquals(View.GONE, view(R.id.draft_buttons).getVisibility());
		// After the start, pick 2, ahead of the team's position 3, is dimmed and closed, while
		// pick 3 is open.
		assertTrue(dimmed(2) && !item(2).isClickable());
		assertTrue(!dimmed(3) && item(3).isClickable());
	}

	@Test
	public void tradeUpTakesTheRpAndMovesThePick() throws Exception {
		openDraft();
		tap(R.id.draft_button_tradeup);
		Dialog dialog = dialog("drafttradeupdialog");
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.draft_dialog_tradeup_picker);
		// The picker tops out at 2, one below the team's current pick of 3.
		assertEquals(2, picker.getMaxValue());
		assertEquals("500RP", ((TextView) dialog.findViewById(R.id.draft_dialog_tradeup_rp)).getText().toString());
		assertFalse(dialog.findViewById(R.id.draft_dialog_ok_button).isEnabled());
		picker.setValue(2);
		// NumberPicker.setValue does not notify the listener, so the listener is called by hand to
		// let the dialog react to the new choice and enable OK.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
		tap(dialog, R.id.draft_dialog_ok_button);
		assertTrue(request("/mobile/draft!upgrade").contains("draftPos=2, sched=DAILY"));
		// The stored RP, the banner pick and the team bar RP all change after the one OK tap.
		assertEquals(250, data("TEAM").getInt("rp"));
		assertEquals("2", text(R.id.draft_banner_pick));
		assertEquals("250", text(R.id.team_bar_rp));
	}

	@Test
	public void tradeUpWithoutPricesOpensWithOkOff() throws Exception {
		// Dropping upgradeMap before sign-in leaves no price list. The picker still offers picks
		// up to 2, but OK stays off.
		data("DRAFT").remove("upgradeMap");
		openDraft();
		tap(R.id.draft_button_tradeup);
		Dialog dialog = dialog("drafttradeupdialog");
		assertEquals(2, ((NumberPicker) dialog.findViewById(R.id.draft_dialog_tradeup_picker)).getMaxValue());
		assertFalse(dialog.findViewById(R.id.draft_dialog_ok_button).isEnabled());
	}

	@Test
	public void playerPickReplacesTheReleasedRosterPlayer() throws Exception {
		openDraft();
		tap(R.id.draft_button_start);
		item(3).performClick();
		host.settle();
		// A player pick first asks which roster player to release; the first row is chosen and
		// then confirmed.
		ViewGroup rows = (ViewGroup) dialog("draftplayerreleasedialog").findViewById(R.id.draft_dialog_players);
		assertEquals("BROOK", ((TextView) rows.getChildAt(0).findViewById(R.id.draft_item_name)).getText().toString());
		rows.getChildAt(0).performClick();
		host.settle();
		tap(dialog("draftplayerconfirmdialog"), R.id.draft_dialog_ok_button);
		assertTrue(request("/mobile/draft!draft").contains("pick=3, choiceId=102"));
		JSONObject roster = PartSession.get(host.top()).get(Data.ROSTER);
		// The released player is gone from the session roster. The drafted player takes roster
		// slot 1, training group 1, depth 2.
		assertNull(GameServer.find(roster.getJSONArray("players"), "rosterChoiceId", "102"));
		JSONObject hart = GameServer.find(roster.getJSONArray("players"), "lastName", "Hart");
		assertEquals("1 1 2", hart.getInt("rosterSlotId") + " " + hart.getInt("trainGroup") + " " + hart.getInt("depth"));
		assertEquals("CLOSED", text(R.id.draft_banner_status));
		assertEquals("YOUR PICK", ((TextView) item(3).findViewById(R.id.draft_item_pick)).getText().toString());
		// After the pick the draft is closed: pick 4 is dimmed while the team's own pick 3 stays
		// undimmed and is labelled as its pick.
		assertTrue(dimmed(4) && !dimmed(3));
	}

	@Test
	public void itemPickGrantsTheGames() throws Exception {
		openDraft();
		// plays is read before the pick, so the check holds whatever count the account starts
		// with.
		int plays = data("PLAYSTATUS").getInt("plays");
		tap(R.id.draft_button_start);
		item(4).performClick();
		host.settle();
		Dialog dialog = dialog("draftconfirmdialog");
		assertEquals("5 GAMES", ((TextView) dialog.findViewById(R.id.draft_dialog_name)).getText().toString());
		tap(dialog, R.id.draft_ok_button);
		assertTrue(request("/mobile/draft!draft").contains("pick=4"));
		assertEquals(plays + 5, PartSession.get(host.top()).get(Data.PLAYSTATUS).getInt("plays"));
		assertEquals(4, data("DRAFT").getInt("selectedPick"));
	}

	@Test
	public void bonusPickRunsInTheTeamsSlotButALockedSlotKeepsOkOff() throws Exception {
		// With pass removed from the store's team bonuses before sign-in, pick 8 opens as a locked
		// slot in this test.
		data("STORE").getJSONObject("teamBonuses").remove("pass");
		openDraft();
		tap(R.id.draft_button_start);
		item(8).performClick();
		host.settle();
		Dialog locked = dialog("draftconfirmdialog");
		assertEquals("You have not yet unlocked this bonus slot.", ((TextView) locked.findViewById(R.id.draft_dialog_note)).getText().toString());
		assertFalse(locked.findViewById(R.id.draft_ok_button).isEnabled());
		tap(locked, R.id.draft_cancel_button);
		item(7).performClick();
		host.settle();
		tap(dialog("draftconfirmdialog"), R.id.draft_ok_button);
		assertTrue(request("/mobile/draft!draft").contains("pick=7, userPurchaseSlotId=905"));
		// The chosen bonus lands in the team's shoot slot with a bonus of 10.
		assertEquals(10, data("TEAM").getJSONObject("teamBonuses").getJSONArray("shoot").getJSONObject(0).getInt("bonus"));
	}

	@Test
	public void tradeUpIsOffAtTheFirstPickAndStartWithoutADayOrNumber() throws Exception {
		// put returns the same JSONObject, so remove can chain onto it; remove returns the removed
		// value, hence the separate call for number.
		account().get("DRAFT").put("position", 1).remove("day");
		account().get("DRAFT").remove("number");
		openDraft();
		assertFalse(view(R.id.draft_button_tradeup).isEnabled());
		assertFalse(view(R.id.draft_button_start).isEnabled());
	}

	@Test
	public void startComesOnWhenARefreshBringsTheDraftsDay() throws Exception {
		account().get("DRAFT").remove("day");
		account().get("DRAFT").remove("number");
		openDraft();
		assertFalse(view(R.id.draft_button_start).isEnabled());
		account().get("DRAFT").put("day", "2015-03-02");
		tap(R.id.action_bar_refresh);
		// The refresh reloads the draft with its day back, which turns start on again.
		assertTrue(view(R.id.draft_button_start).isEnabled());
	}

	/** The params of the test's own last request to uri. */
	private String request(String uri) {
		String last = "";
		// Scans the whole log and keeps the last match, so a repeated request gives its latest
		// params. The uid filter, ending in a comma so that uid 2001 does not match 20011, skips
		// lines from other tests that share the static server.
		for (String line : server.log) {
			if (line.startsWith(uri + " ") && line.contains("uid=" + uid + ",")) {
				last = line;
			}
		}
		return last;
	}
}
