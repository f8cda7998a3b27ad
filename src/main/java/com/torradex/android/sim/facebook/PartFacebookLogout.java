package com.torradex.android.sim.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.torradex.android.sim.activity.SplashActivity;
import com.torradex.android.sim.session.PartSession;

public class PartFacebookLogout {

	/**
	 * Closes and clears the Facebook session and the stored session, then starts over at the
	 * splash screen.
	 */
	public static void logout(Activity act) {
		Session fbsess = Session.getActiveSession();
		if (fbsess != null) {
			// The token is cleared too, so the next sign-in asks Facebook again.
			fbsess.closeAndClearTokenInformation();
		}
		// Cleared before the splash starts, so its hasFacebook check fails and login is shown.
		PartSession.clearAllLocalData(act.getApplicationContext());
		Intent intent = new Intent(act, SplashActivity.class);
		// CLEAR_TASK drops every screen of the task, so Back can't reach a signed-out screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
	}
}
