/*
 * Chooses between loading data at once and showing the login button, based on whether the stored
 * session has Facebook state. signIn opens a Facebook session, fetches the Facebook data and then
 * falls into the same loadData path. loadData ends in Home or in an error. Every failure, whether
 * from Facebook, the data fetch or the data request, shows its message and brings the login button
 * back, so the user can start signIn again.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.torradex.android.sim.R;
import com.torradex.android.sim.facebook.PartFacebookData;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartAppInfo;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataInfo;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

/**
 * Launcher: signs in with Facebook when the stored session has no Facebook state, loads the stale
 * data and goes on to Home once the team arrives.
 */
public class SplashActivity extends Activity {

	/**
	 * Intent extra key for an error message to show when the splash starts; without the extra
	 * showError gets null and the error line stays hidden.
	 */
	static final String SPLASH_ERR = "com.torradex.android.sim.SPLASH_ERR";

	private View progress;
	private View login;
	private TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PartAppInfo.init(getApplicationContext());

		progress = findViewById(R.id.splash_progress);
		login = findViewById(R.id.splash_button_login);
		errorText = (TextView) findViewById(R.id.splash_error_text);
		showError(getIntent().getStringExtra(SPLASH_ERR));

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn();
			}
		});

		if (PartSession.get(getApplicationContext()).hasFacebook()) {
			loadData();
		} else {
			showLogin(true);
		}
	}

	private void signIn() {
		showError(null);
		showLogin(false);
		// The callback acts only on an exception or an opened state; for any other state the
		// progress view stays shown.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				if (exception != null) {
					showError(exception.getMessage());
					showLogin(true);
				} else if (state.isOpened()) {
					PartFacebookData.fetch(session, getApplicationContext(), new PartFacebookData.FacebookDataCallback() {
						public void complete() {
							loadData();
						}

						public void error(String msg, JSONObject response) {
							showError(msg);
							showLogin(true);
						}
					});
				}
			}
		});
	}

	private void loadData() {
		showLogin(false);
		AtomicSession asess = PartSession.get(getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, PartDataInfo.URI_DATA);
		PartData.addAllInvalid(dq, asess);
		// With no invalid data there is nothing to request, so Home opens at once.
		if (dq.size() == 0) {
			openHome();
			return;
		}
		dq.setCallback(new PartData.DataReceivedCallback() {
			// Only the TEAM answer is accepted, so Home opens when the team arrives and not on any
			// other data part.
			public boolean receive(String dataName) {
				return PartData.Data.TEAM.toString().equals(dataName);
			}

			public void dataReceived(String dataName, JSONObject dataJson) {
				openHome();
			}
		});
		dq.setErrCallback(new PartData.DataErrorCallback() {
			public void error(String msg, Exception e) {
				showError(msg);
				showLogin(true);
			}
		});
		PartData.execute(dq);
	}

	private void openHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes the splash from the back stack, so Back from Home does not return
		// here.
		finish();
	}

	/**
	 * The login button and the progress view are always shown opposite each other.
	 */
	private void showLogin(boolean show) {
		login.setVisibility(show ? View.VISIBLE : View.GONE);
		progress.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void showError(String msg) {
		errorText.setText(msg);
		errorText.setVisibility(msg == null ? View.GONE : View.VISIBLE);
	}
}
