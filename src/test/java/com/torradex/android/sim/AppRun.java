package com.torradex.android.sim;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubhost.AppHost;
import stubserver.GameServer;

/**
 * Runs the app from its start on the Robolectric host against the stand-in game server; each test
 * signs in as a new Facebook user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	/**
	 * Each test takes the next id after 2000, so every test signs in as a user the server has not
	 * seen. The counter is atomic, so parallel runs never share an id.
	 */
	private static final AtomicInteger USERS = new AtomicInteger(2000);
	protected static GameServer server;
	protected AppHost host;
	protected String uid;

	@Before
	public void startHost() throws Exception {
		// The server is static and started once. All tests in the JVM share it and its log.
		if (server == null) {
			server = GameServer.start();
		}
		// The properties are set before the host is built, so the app starts against this server
		// and this test's user.
		System.setProperty(GameServer.PROPERTY, server.url());
		uid = String.valueOf(USERS.incrementAndGet());
		System.setProperty("fb.userId", uid);
		host = new AppHost();
	}

	@After
	public void stopHost() {
		host.close();
	}

	/** Signs in as a user whose team the server already has, and returns the home screen. */
	protected Activity home(String teamName) throws Exception {
		server.account(uid, teamName);
		host.launch();
		return tap(R.id.splash_button_login);
	}

	/** The view of that id in the top activity's window, action bar included. */
	protected View view(int id) {
		return host.top().getWindow().getDecorView().findViewById(id);
	}

	protected String text(int id) {
		return ((android.widget.TextView) view(id)).getText().toString();
	}

	protected Activity tap(int id) {
		view(id).performClick();
		host.settle();
		return host.top();
	}

	/** Taps home tile N and returns the screen it opens. */
	protected Activity openTile(int position) {
		GridView grid = (GridView) view(R.id.home_gridview);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		host.settle();
		return host.top();
	}

	/** The dialog of the top activity's dialog fragment with that tag, or null when none shows. */
	protected Dialog dialog(String tag) {
		DialogFragment fragment = (DialogFragment) host.top().getFragmentManager().findFragmentByTag(tag);
		// A fragment that is being removed counts as not shown, so a dismiss reads as null without
		// waiting for the removal to finish.
		return fragment == null || fragment.isRemoving() ? null : fragment.getDialog();
	}

	protected GameServer.Account account() {
		try {
			return server.account(uid, "unused");
		} catch (Exception e) {
			// Wrapped so tests can read the server account inline without declaring a checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
