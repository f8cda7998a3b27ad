/*
 * Checks the milestones screen, opened from home tile 9 after signing in as Goal Getters, against
 * the server's MILESTONES data: the category spinner, the banner with the current milestone and
 * its completed count, the player list, and claiming. row() builds list rows straight from the
 * adapter, so they are read even when not laid out on screen. Some tests change the server data
 * between visits to show the screen fetches it on each opening and waits for data that arrives
 * after sign-in.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONObject;
import org.junit.Test;

public class MilestonesTest extends AppRun {

	private Activity milestones() {
		return openTile(9);
	}

	/** The text of a view in the list row at position (the banner is position 0). */
	private String row(int position, int id) {
		ListView list = (ListView) view(R.id.milestone_list_player);
		// Passing null as convertView makes the adapter build a fresh row for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFirstCategorysPlayersShowTheirProgress() throws Exception {
		home("Goal Getters");
		assertTrue(milestones() instanceof MilestonesActivity);
		assertEquals("Goals", ((Spinner) view(R.id.milestone_spiner_category)).getSelectedItem());
		assertEquals("4 GOALS", text(R.id.current_milestone));
		assertEquals("3/3", text(R.id.milestone_banner_goal_completed));
		// Six adapter entries: the banner at 0 and five players.
		assertEquals(6, ((ListView) view(R.id.milestone_list_player)).getAdapter().getCount());
		assertEquals("GOALS", row(1, R.id.training_rating_label));
		assertEquals("6", row(1, R.id.training_rating));
		// Row 1 has 6 goals against a target of 4 and reads MILESTONE COMPLETED; players short of
		// it show how many remain.
		assertEquals("MILESTONE COMPLETED", row(1, R.id.training_level));
		assertEquals("1 TO MILESTONE", row(4, R.id.training_level));
	}

	@Test
	public void switchingCategoryShowsItsPlayersAndIsKeptForTheNextVisit() throws Exception {
		home("Goal Getters");
		milestones();
		((Spinner) view(R.id.milestone_spiner_category)).setSelection(1);
		host.settle();
		assertEquals("10 ASSISTS", text(R.id.current_milestone));
		assertEquals("0/3", text(R.id.milestone_banner_goal_completed));
		assertEquals(View.GONE, view(R.id.milestone_claim_button).getVisibility());
		assertEquals("Hill", row(1, R.id.training_player_lastname));
		assertEquals("2 TO MILESTONE", row(1, R.id.training_level));
		// Leaving and reopening must restore Assists rather than the first category.
		host.back();
		milestones();
		assertEquals("Assists", ((Spinner) view(R.id.milestone_spiner_category)).getSelectedItem());
		assertEquals("10 ASSISTS", text(R.id.current_milestone));
	}

	@Test
	public void claimingACompletedMilestoneRaisesTheRatingAndMovesTheBannerOn() throws Exception {
		home("Goal Getters");
		Activity milestones = milestones();
		tap(R.id.milestone_claim_button);
		Dialog dialog = ((DialogFragment) milestones.getFragmentManager().findFragmentByTag("button_milestone")).getDialog();
		assertEquals("5 % SHOOTING PERMANENT BONUS", ((TextView) dialog.findViewById(R.id.dialog_milestone_value)).getText().toString());
		// The reward is applied when the dialog closes through its cancel button: the team's shoot
		// rating reads 77 and the banner moves on to 8 GOALS with none completed.
		dialog.findViewById(R.id.dialog_milestone_cancel_button).performClick();
		host.settle();
		assertFalse(dialog.isShowing());
		assertEquals(77, account().get("TEAM").getInt("shoot"));
		assertEquals("8 GOALS", text(R.id.current_milestone));
		assertEquals("0/3", text(R.id.milestone_banner_goal_completed));
		assertEquals(View.GONE, view(R.id.milestone_claim_button).getVisibility());
	}

	@Test
	public void milestonesStillOnTheirWayAreShownOnceTheyArrive() throws Exception {
		// Taken out before sign-in and put back after, so the session starts without milestones
		// and the screen must fetch them when opened.
		JSONObject data = account().data.remove("MILESTONES");
		home("Goal Getters");
		account().data.put("MILESTONES", data);
		assertTrue(milestones() instanceof MilestonesActivity);
		assertEquals("4 GOALS", text(R.id.current_milestone));
	}

	@Test
	public void comingBackToMilestonesFetchesThemAgain() throws Exception {
		home("Goal Getters");
		milestones();
		host.back();
		// Changed on the server after leaving; the reopened screen shows 5 GOALS only if it
		// fetches again instead of reusing the earlier copy.
		account().get("MILESTONES").getJSONArray("categories").getJSONObject(0).put("currentMilestones", "5 GOALS");
		milestones();
		assertEquals("5 GOALS", text(R.id.current_milestone));
	}
}
