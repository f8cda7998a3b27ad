package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.GameServer;

public class TrainingTest extends AppRun {

	/**
	 * Goes through the home screen to tile 5. Every test calls this first, or right after seeding
	 * the account.
	 */
	private Activity training() throws Exception {
		home("Rink Rats");
		return openTile(5);
	}

	/** The seeded roster player of that rosterChoiceId, as the server holds it. */
	private JSONObject player(int id) {
		// Reads the server's copy, not the app's view, so these assertions show what the requests
		// changed. The id is matched as a string.
		return GameServer.find(account().get("ROSTER").optJSONArray("players"), "rosterChoiceId", String.valueOf(id));
	}

	/**
	 * Unlike text(id), this reads under a given parent, such as a dialog's decor view or one list
	 * row.
	 */
	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the row of the shown group and returns the training dialog. */
	private Dialog open(int row) {
		((ViewGroup) view(R.id.training_items)).getChildAt(row).performClick();
		// Settling first lets the click's work finish, so the dialog fragment exists when it is
		// looked up by tag.
		host.settle();
		return dialog("trainingdialog");
	}

	/**
	 * Every tap settles, so the server's answer has reached the app before the next assertion.
	 */
	private void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		host.settle();
	}

	@Test
	public void trainingShowsATabPerGroupWithTheBannerAndTheGroupsPlayers() throws Exception {
		Activity training = training();
		assertTrue(training instanceof TrainingActivity);
		// Four tabs, one per group. The shown rows belong to the selected group, and row 1 of it
		// is the player whose rosterChoiceId is 102.
		assertEquals(4, training.getActionBar().getTabCount());
		assertEquals("LINE 2", training.getActionBar().getTabAt(1).getText());
		assertEquals("2", text(R.id.training_banner_level));
		// "0/3" means no player of the seeded account is training yet.
		assertEquals("0/3", text(R.id.training_banner_slots));
		ViewGroup rows = (ViewGroup) view(R.id.training_items);
		assertEquals(4, rows.getChildCount());
		assertEquals("Brook", text(rows.getChildAt(1), R.id.training_player_lastname));
		assertEquals("15%", text(rows.getChildAt(1), R.id.training_progress));
		assertEquals("TRAINING LEVEL 2", text(rows.getChildAt(1), R.id.training_level));
	}

	@Test
	public void normalTrainTakesTheCashAndStartsTheTrainingAndCancelShowsTheMoney() throws Exception {
		training();
		Dialog dialog = open(0);
		assertEquals("1,000,000", text(dialog.getWindow().getDecorView(), R.id.training_cost));
		// OK leaves the dialog open: its own level text, the list row and the banner are all
		// refreshed from the answer.
		tap(dialog, R.id.training_ok_button);
		assertEquals(11000000, account().get("TEAM").getLong("cash"));
		assertTrue(player(101).has("dateBonus"));
		assertEquals("IN TRAINING - 2H 00M LEFT", text(dialog.getWindow().getDecorView(), R.id.training_level));
		assertFalse(dialog.findViewById(R.id.training_ok_button).isEnabled());
		assertEquals("IN TRAINING - 2H 00M LEFT", text(((ViewGroup) view(R.id.training_items)).getChildAt(0), R.id.training_level));
		// The banner's count of players in training goes from 0/3 to 1/3.
		assertEquals("1/3", text(R.id.training_banner_slots));
		tap(dialog, R.id.training_cancel_button);
		assertFalse(dialog.isShowing());
		assertEquals("11,000,000", text(R.id.team_bar_cash));
	}

	@Test
	public void instantTrainTakesTheRpAndRaisesPercentAndRating() throws Exception {
		training();
		Dialog dialog = open(1);
		// The same player showed 15% in the first test, so instant training takes him to 40%.
		tap(dialog, R.id.training_instant_button_custom);
		assertEquals(380, account().get("TEAM").getInt("rp"));
		assertEquals(10000000, account().get("TEAM").getLong("cash"));
		assertEquals(40, player(102).getInt("percentTrained"));
		assertEquals("40%", text(dialog.getWindow().getDecorView(), R.id.training_progress));
		assertEquals("65", text(dialog.getWindow().getDecorView(), R.id.training_rating_curr));
	}

	@Test
	public void instantTrainOfAPlayerInTrainingAcceleratesIt() throws Exception {
		training();
		Dialog dialog = open(0);
		tap(dialog, R.id.training_ok_button);
		tap(dialog, R.id.training_instant_button_custom);
		// The player is already in training, so the instant button sends the accelerate request,
		// read here as the server's last logged URI.
		assertTrue(server.log.get(server.log.size() - 1).startsWith("/mobile/train!accelerate"));
		assertFalse(player(101).has("dateBonus"));
		assertEquals(25, player(101).getInt("percentTrained"));
		assertEquals(390, account().get("TEAM").getInt("rp"));
		// Acceleration ends the training, which frees the slot again.
		assertEquals("0/3", text(R.id.training_banner_slots));
	}

	@Test
	public void upgradeAtFullTrainingMovesThePlayerToTheNextTrainer() throws Exception {
		// The first seeded roster player is the one read back as 101. At 100% his instant button
		// becomes an upgrade, with the trailing space as the app writes it.
		account().get("ROSTER").getJSONArray("players").getJSONObject(0).put("percentTrained", 100);
		training();
		Dialog dialog = open(0);
		assertEquals("Upgrade Trainer ", text(dialog.getWindow().getDecorView(), R.id.custom_text_play));
		tap(dialog, R.id.training_instant_button_custom);
		assertEquals(2, player(101).getInt("trainerId"));
		assertEquals(350, account().get("TEAM").getInt("rp"));
		assertEquals("TRAINING LEVEL 2", text(dialog.getWindow().getDecorView(), R.id.training_level));
	}

	@Test
	public void anInstantTrainLostOnTheNetworkEndsItsProgress() throws Exception {
		training();
		Dialog dialog = open(1);
		// Nothing listens on port 1 of the loopback address, so the call fails. The address is
		// restored only after tap() has settled.
		System.setProperty(GameServer.PROPERTY, "http://127.0.0.1:1");
		tap(dialog, R.id.training_instant_button_custom);
		System.setProperty(GameServer.PROPERTY, server.url());
		assertEquals("Error on network call", text(dialog.getWindow().getDecorView(), R.id.error_text));
		assertEquals(View.GONE, dialog.findViewById(R.id.training_progressbar).getVisibility());
	}

	@Test
	public void anUpgradeAnsweredAfterTheDialogClosedIsStillMade() throws Exception {
		account().get("ROSTER").getJSONArray("players").getJSONObject(0).put("percentTrained", 100);
		training();
		// performClick without settling leaves the request in flight while the dialog is
		// dismissed.
		open(0).findViewById(R.id.training_instant_button_custom).performClick();
		FragmentManager fragments = host.top().getFragmentManager();
		((DialogFragment) fragments.findFragmentByTag("trainingdialog")).dismiss();
		// Makes the dismissal take effect before settle() lets the answer arrive.
		fragments.executePendingTransactions();
		host.settle();
		assertEquals(2, player(101).getInt("trainerId"));
		// The answer is still applied on the server, and the app stays on the training screen.
		assertTrue(host.top() instanceof TrainingActivity);
	}

	@Test
	public void withoutTheCashBothTrainButtonsStayOff() throws Exception {
		// 500,000 is below the 1,000,000 that row 0's dialog shows as its cost.
		account().get("TEAM").put("cash", 500000);
		training();
		Dialog dialog = open(0);
		assertFalse(dialog.findViewById(R.id.training_ok_button).isEnabled());
		assertFalse(dialog.findViewById(R.id.training_instant_button_custom).isEnabled());
	}

	@Test
	public void aNormalTrainTheServerRefusesShowsItsError() throws Exception {
		training();
		Dialog dialog = open(1);
		// Cash is taken away only after the dialog opened, so OK is still on and the refusal comes
		// from the server.
		account().get("TEAM").put("cash", 0);
		tap(dialog, R.id.training_ok_button);
		assertEquals("Not enough cash to train.", text(dialog.getWindow().getDecorView(), R.id.error_text));
	}
}
