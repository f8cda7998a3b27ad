/*
 * Drives the coaches screen, reached from home tile 6. The tests check the current coach's banner
 * with its three line values, the list rows, and the coach dialog's hire and back buttons. Each
 * result is read both on screen and in the account the server stores, so a hire only passes if it
 * reaches the server and not just the banner.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.junit.Test;

public class CoachesTest extends AppRun {

	/**
	 * Signs in, then opens the seventh home tile (position 6).
	 */
	private Activity coaches() throws Exception {
		home("Bench Bosses");
		return openTile(6);
	}

	private static String row(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the coach at list position (the banner is position 0) and returns the dialog. */
	private Dialog open(Activity coaches, int position) {
		ListView list = (ListView) view(R.id.coaches_list_coaches);
		// No row view is passed, so the click depends only on the position and id, both set to the
		// list position.
		list.performItemClick(null, position, position);
		host.settle();
		return dialog("coachDialog");
	}

	@Test
	public void listShowsTheSeededCoachesUnderTheTeamsCoach() throws Exception {
		Activity coaches = coaches();
		assertTrue(coaches instanceof CoachesActivity);
		assertEquals("FRANK DORSEY", text(R.id.coach_banner_coach_name));
		assertEquals("2", text(R.id.coaches_banner_line_1));
		assertEquals("0", text(R.id.coaches_banner_line_2));
		assertEquals("1", text(R.id.coaches_banner_line_3));
		ListView list = (ListView) view(R.id.coaches_list_coaches);
		// Five entries: the banner at position 0 plus four coaches.
		assertEquals(5, list.getAdapter().getCount());
		// Adapter position 2 is the second coach, because the banner takes position 0.
		View walt = list.getAdapter().getView(2, null, list);
		assertEquals("Hagan", row(walt, R.id.tv_coach_last_name));
		assertEquals("NYR", row(walt, R.id.tv_coach_group));
		assertEquals("1", row(walt, R.id.tv_coach_value1));
		assertEquals("2", row(walt, R.id.tv_coach_value2));
		assertEquals("1", row(walt, R.id.tv_coach_value3));
	}

	@Test
	public void hiringACoachMakesHimTheTeamsCoach() throws Exception {
		Activity coaches = coaches();
		Dialog dialog = open(coaches, 3);
		ImageView badge = (ImageView) dialog.findViewById(R.id.group_line_3).findViewById(R.id.img_badge_2);
		// getCreatedFromResId shows which drawable resource filled the second badge in the
		// dialog's third line group.
		assertEquals(R.drawable.badge_skate_syn, shadowOf(badge.getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.dialog_coach_button_hire).performClick();
		host.settle();
		assertFalse(dialog.isShowing());
		assertEquals("PETE LOWRY", text(R.id.coach_banner_coach_name));
		// The stored coach id changes to 3, which proves the hire was sent to the server and not
		// only drawn.
		assertEquals(3, account().get("COACHES").getJSONObject("coach").getInt("id"));
	}

	@Test
	public void aCoachDialogShownAcrossARotationStillHires() throws Exception {
		open(coaches(), 3);
		// recreate tears down and rebuilds the activity. The dialog is then looked up again by tag
		// because the restored fragment builds a new Dialog.
		host.top().recreate();
		host.settle();
		dialog("coachDialog").findViewById(R.id.dialog_coach_button_hire).performClick();
		host.settle();
		assertEquals("PETE LOWRY", text(R.id.coach_banner_coach_name));
	}

	@Test
	public void backClosesTheDialogWithoutHiring() throws Exception {
		Activity coaches = coaches();
		Dialog dialog = open(coaches, 4);
		dialog.findViewById(R.id.dialog_coach_button_back).performClick();
		host.settle();
		assertFalse(dialog.isShowing());
		assertEquals("FRANK DORSEY", text(R.id.coach_banner_coach_name));
		// Id 1 is the coach the account starts with; it is unchanged after back.
		assertEquals(1, account().get("COACHES").getJSONObject("coach").getInt("id"));
	}
}
