/*
 * Checks how the app starts: signing in with an existing server team, creating a team as a new
 * user, and the splash error when the server cannot be reached.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartSession;

import org.junit.Test;

public class StartTest extends AppRun {

	@Test
	public void signInWithTeamOpensHomeWithTheTeam() throws Exception {
		Activity home = home("Harbour Hawks");
		assertTrue(home instanceof HomeActivity);
		assertEquals("Harbour Hawks", text(R.id.banner_team));
		assertEquals("400", text(R.id.team_bar_rp));
		assertEquals("12,000,000", text(R.id.team_bar_cash));
		// The signed-in session also reports a Facebook link.
		assertTrue(PartSession.get(home).hasFacebook());
	}

	@Test
	public void newUserCreatesTeamOnceNameAndChoicesAreGiven() {
		host.launch();
		Activity create = tap(R.id.splash_button_login);
		assertTrue(create instanceof CreateTeamActivity);
		// Each of the three spinners is set to its second entry; the create button still stays off
		// until a name is typed.
		for (int id : new int[] {R.id.create_spn_fav_team, R.id.create_spn_team_color, R.id.create_spn_stripe_team_color}) {
			((Spinner) view(id)).setSelection(1);
		}
		host.settle();
		assertFalse(view(R.id.create_btn_create).isEnabled());
		((EditText) view(R.id.create_team_name)).setText("Ice Wolves");
		assertTrue(view(R.id.create_btn_create).isEnabled());
		Activity home = tap(R.id.create_btn_create);
		assertTrue(home instanceof HomeActivity);
		assertEquals("Ice Wolves", text(R.id.banner_team));
		assertEquals("400", text(R.id.team_bar_rp));
	}

	@Test
	public void unreachableServerShowsTheErrorOnTheSplash() throws Exception {
		server.account(uid, "Lost Team");
		// The server address is set to port 1 on the local host, so the login call fails and the
		// splash stays with its error.
		System.setProperty("sim.server", "http://127.0.0.1:1");
		host.launch();
		Activity splash = tap(R.id.splash_button_login);
		assertTrue(splash instanceof SplashActivity);
		assertEquals("Error on network call", text(R.id.splash_error_text));
	}
}
