/*
 * Shows the player's league: a banner, a join or claim button, and one row per league team. These
 * are redrawn from the league entry of the shared session whenever the data layer reports new
 * data. onStart registers a data callback and sets the layout. onResume marks the screen as
 * resumed, draws from cached session data and asks for fresh league data; redraw does nothing
 * while the screen is not resumed. While the league reports "processing", a TimerTask re-requests
 * league data on the Timer thread until a redraw sees the flag cleared or onStop cancels the task.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.Config;
import com.torradex.android.sim.util.PartFont;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaguesActivity extends Activity {

	/**
	 * The status constants are matched case-insensitively against the league's "status" string.
	 */
	public static final String STS_INPROGRESS = "IN PROGRESS";
	public static final String STS_FINISHED = "FINISHED";
	public static final String STS_INACTIVE = "INACTIVE";
	public static final String STS_JOINED = "JOINED";

	private static final String TAG = LeaguesActivity.class.getSimpleName();
	/**
	 * Non-null only while polling is active, and also keeps a second polling task from being
	 * scheduled.
	 */
	MyTimerTask mTimerTaks = null;
	Timer mTimer = new Timer();
	/**
	 * Gates redraw, so data callbacks that arrive between onPause and onResume change no views;
	 * onResume then redraws from the session.
	 */
	private boolean resumed = false;
	/**
	 * Handle from PartData.register, needed by onStop to deregister; null while not registered.
	 */
	private Integer registeredId = null;
	/**
	 * Row views in the same order as the children of league_teams, so getTeamView can look them up
	 * by position.
	 */
	private List<View> teamViews = new ArrayList<View>();

	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);
		
		PartActionBar.handle(this);
	}

	public void onStart() {
		super.onStart();
		// The callback may fire before onResume, but redraw returns early until the resumed flag
		// is set.
		this.registeredId = PartData.register(new PartData.DataCallback() {
			public void dataReceived(Collection<PartData.Data> types) {
				LeaguesActivity.this.redraw(types);
			}
		});
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Called on every start, so each restart gets freshly inflated views.
		setContentView(R.layout.activity_leagues);
	}

	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, "25827925247");
		this.resumed = true;
		// A null type set redraws everything from cached session data before the fresh response
		// comes back.
		redraw(null);
		AtomicSession asess = PartSession.get(getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
		dq.addType(PartData.Data.LEAGUE);
		// The response reaches the callback registered in onStart, which redraws with the received
		// types.
		PartData.execute(dq);
	}

	public void onPause() {
		super.onPause();
		this.resumed = false;
	}

	public void onStop() {
		super.onStop();
		// Stops polling when the activity leaves the screen; the Timer itself is kept and reused
		// until onDestroy cancels it.
		if (mTimerTaks != null) {
			mTimerTaks.cancel();
			mTimerTaks = null;
		}
		// These rows belong to the current layout, which the next onStart replaces.
		teamViews.clear();
		PartData.deregister(registeredId);
		registeredId = null;
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void onDestroy() {
		super.onDestroy();
		// Ends the Timer's thread; a cancelled Timer accepts no further tasks.
		mTimer.cancel();
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	/**
	 * With null types all league parts are redrawn; otherwise only when LEAGUE is among the
	 * received types. Either way the session must hold league data. The action bar is always
	 * redrawn.
	 */
	private void redraw(Collection<PartData.Data> types) {
		if (!resumed) {
			return;
		}
		AtomicSession asess = PartSession.get(getApplicationContext());
		if ((types == null || types.contains(PartData.Data.LEAGUE)) && asess.has(PartData.Data.LEAGUE)) {
			PartViewLeagueBanner.update(findViewById(R.id.banner), asess.get(PartData.Data.LEAGUE));
			updateLeagueButton(asess.get(PartData.Data.LEAGUE));
			updateLeagueTeams();
		}
		
		PartActionBar.redraw(this);
	}

	/**
	 * For example, status "inactive" with prefilled true shows Join, "Finished" shows Claim, and
	 * "IN PROGRESS" hides the button. An inactive league with no openLeagueId that is not
	 * prefilled also hides it.
	 */
	private void updateLeagueButton(JSONObject leagueData) {
		String status = leagueData.optString("status", "");
		boolean prefilled = leagueData.optBoolean("prefilled", false);
		Integer openLeagueId = null;
		if (leagueData.has("openLeagueId")) {
			openLeagueId = Integer.valueOf(leagueData.optInt("openLeagueId"));
		}

		PartFont.set(findViewById(android.R.id.content), R.id.league_button, PartFont.Font.ROBOTOLIGHT);

		Button button = (Button) findViewById(R.id.league_button);

		if ((STS_INACTIVE.equalsIgnoreCase(status)) && ((openLeagueId != null) || (prefilled))) {
			enableJoin(button);
		} else if (STS_FINISHED.equalsIgnoreCase(status)) {
			enableClaim(button);
		} else {
			button.setVisibility(View.GONE);
		}

		if (leagueData.optBoolean("processing")) {
			findViewById(R.id.league_button_progress).setVisibility(View.VISIBLE);

			// poll the league data while the server is still processing
			if (mTimerTaks == null) {
				mTimerTaks = new MyTimerTask();
				// Zero delay fires the first poll at once, then every SLEEP_INTERVAL ms on the Timer thread.
				mTimer.schedule(mTimerTaks, 0, Config.SLEEP_INTERVAL);
			}

		} else {
			findViewById(R.id.league_button_progress).setVisibility(View.GONE);
			// Polling stops once processing clears; a later processing flag schedules a new task
			// on the same Timer.
			if (mTimerTaks != null) {
				mTimerTaks.cancel();
				mTimerTaks = null;
			}

		}

	}

	/**
	 * Finds the player's own entry among the league teams and builds one row per team, then pads
	 * with waiting placeholders up to targetSize unless the league is inactive.
	 */
	private void updateLeagueTeams() {
		AtomicSession asess = PartSession.get(getApplicationContext());
		JSONObject teamData = asess.get(PartData.Data.TEAM);
		JSONObject leagueData = asess.get(PartData.Data.LEAGUE);
		String status = leagueData.optString("status", "");
		boolean inactive = STS_INACTIVE.equalsIgnoreCase(status);
		boolean finished = STS_FINISHED.equalsIgnoreCase(status);
		JSONArray teamsData = null;
		int targetSize = leagueData.optInt("targetSize");
		try {
			teamsData = leagueData.getJSONArray("teams");
		} catch (JSONException e) {
			Log.e(TAG, "Failed to get 'teams' from leagueData json.", e);
			// Returning here leaves the existing rows untouched, because hideTeamViews has not run
			// yet.
			createError("Couldn't read league teams.");
			return;
		}
		// Empties both the container and teamViews, so getTeamView inflates a new row for every
		// index below.
		hideTeamViews();
		// -1 when the team data has no teamId.
		Integer teamId = Integer.valueOf(teamData.optInt("teamId", -1));
		JSONObject leagueTeamData = null;
		int currentSize = teamsData.length();
		for (int i = 0; i < currentSize; i++) {
			JSONObject obj = teamsData.optJSONObject(i);
			// leagueTeamData stays null when the player's team is not in the league.
			if (obj.optInt("teamId") == teamId) {
				leagueTeamData = obj;
				break;
			}
		}
		for (int i = 0; i < currentSize; i++) {
			PlayInfo pinfo = new PlayInfo();

			pinfo.oppData = teamsData.optJSONObject(i);
			pinfo.teamData = leagueTeamData;
			int oppId = pinfo.oppData.optInt("teamId");
			pinfo.playsVs = asess.getPlayStatus().leaguePlays(oppId);
			// Falls back to a limit of 2 plays per opponent.
			pinfo.playsVsMax = leagueData.optInt("matchLimit", 2);

			// For example, with a limit of 2 a row is enabled after 1 play and disabled after 2.
			boolean enabled = pinfo.playsVs < pinfo.playsVsMax;
			PartViewOpponent.OpponentRequest oreq = PartViewOpponent.request(this, pinfo.oppData);

			if (!inactive) {
				oreq.setRank(true);
			}
			// In a finished league every row is marked enabled, whatever its play count.
			oreq.setEnabled((finished) || (enabled));

			if (!inactive) {
				oreq.setTiebreak(true);
			}

			// A row is clickable only while the league is running, the play limit is not reached
			// and the opponent is not the player's own team.
			ViewGroup view = (ViewGroup) getTeamView(i, pinfo, (!finished) && (!inactive) && (enabled) && (teamId != oppId));

			PartViewOpponent.update(view, oreq);
		}
		// For example, targetSize 8 with 5 teams adds 3 waiting placeholders.
		if ((currentSize < targetSize) && (!STS_INACTIVE.equalsIgnoreCase(leagueData.optString("status")))) {
			for (int i = currentSize; i < targetSize; i++) {
				View waitingView = getLayoutInflater().inflate(R.layout.opponent_item_wait, null);
				teamViews.add(waitingView);
				LinearLayout teams = (LinearLayout) findViewById(R.id.league_teams);
				teams.addView(waitingView);
				PartViewOpponent.HandleViewWaitingPlayer(waitingView);
			}
		}
	}

	private void hideTeamViews() {
		((LinearLayout) findViewById(R.id.league_teams)).removeAllViews();
		this.teamViews.clear();
	}

	/**
	 * Reuses the view at position if teamViews already holds one, otherwise inflates it and
	 * appends it to both teamViews and league_teams.
	 */
	private View getTeamView(int position, PlayInfo pinfo, boolean enabled) {
		View vw;
		if (teamViews.size() > position) {
			vw = teamViews.get(position);

		} else {
			vw = getLayoutInflater().inflate(R.layout.opponent_item, null);
			teamViews.add(vw);
			LinearLayout teams = (LinearLayout) findViewById(R.id.league_teams);
			teams.addView(vw);
		}

		vw.setVisibility(View.VISIBLE);
		if (enabled) {
			vw.setOnClickListener(createOnClickListener(position, pinfo));
		} else {
			vw.setOnClickListener(null);
			// Rows that are not clickable also lose their padding.
			vw.setPadding(0, 0, 0, 0);
		}
		vw.setClickable(enabled);

		return vw;
	}

	/**
	 * Always queues one league play and queues a second only if another still fits under the
	 * limit. For example, with a limit of 2, playsVs 0 gives two plays and playsVs 1 gives one.
	 */
	private View.OnClickListener createOnClickListener(final int pos, final PlayInfo pinfo) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				PartExeGameDialog.GameRequest greq = PartExeGameDialog.request(LeaguesActivity.this);
				greq.setTeamData(pinfo.teamData);
				greq.setOppData(pinfo.oppData);
				greq.addPlay(PartExeGameDialog.GameType.LEAGUE);
				if (pinfo.playsVs + 1 < pinfo.playsVsMax) {
					greq.addPlay(PartExeGameDialog.GameType.LEAGUE);
				}
				greq.setOnClickClose(new View.OnClickListener() {
					public void onClick(View v) {
						// Closing the dialog redraws everything, so play counts and clickability
						// reflect the new plays.
						LeaguesActivity.this.redraw(null);
					}
				});
				PartExeGameDialog.play(greq);
			}
		};
	}

	private void enableJoin(final Button button) {
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.league_button_join);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding the button prevents a second tap while the join runs.
				button.setVisibility(View.GONE);
				executeJoin();
			}
		});
	}

	/**
	 * Sends the join request with teamId, plus levelId for a prefilled league or openLeagueId
	 * otherwise. The progress indicator is hidden when data comes back.
	 */
	private void executeJoin() {
		final View progress = findViewById(R.id.league_button_progress);
		progress.setVisibility(View.VISIBLE);
		Context appCtx = getApplicationContext();
		AtomicSession asess = PartSession.get(appCtx);
		JSONObject teamData = asess.get(PartData.Data.TEAM);
		JSONObject leagueData = asess.get(PartData.Data.LEAGUE);
		PartData.DataRequest dq = new PartData.DataRequest(appCtx, asess, "/mobile/league!join");
		try {
			dq.addParam("teamId", teamData.getString("teamId"));
			if (leagueData.optBoolean("prefilled", false)) {
				dq.addParam("levelId", leagueData.getString("levelId"));
			} else {
				dq.addParam("leagueId", leagueData.getString("openLeagueId"));
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to add params to league join request", e);
			// getString throws if a key is missing; in that case the error path runs directly and
			// no request is sent.
			new ErrorCallback().error("Error joining league.", e);
			return;
		}

		dq.setErrCallback(new ErrorCallback());
		dq.setCallback(new PartData.DataReceivedCallback() {
			public boolean receive(String key) {
				return true;
			}

			public void dataReceived(String key, JSONObject data) {
				progress.setVisibility(View.GONE);
			}
		});
		PartData.execute(dq);
	}

	private void enableClaim(Button button) {
		// One dialog instance is created per enableClaim call and reused by every tap.
		final LeagueClaimDialogFragment dialog = new LeagueClaimDialogFragment();
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.league_claim_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.show(LeaguesActivity.this.getFragmentManager(), "leagueclaimdialog");
			}
		});
	}

	private void createError(String err) {
		LinearLayout lg = (LinearLayout) findViewById(R.id.league_linearlayout);
		PartViewError.createError(lg, LayoutInflater.from(this), err);
	}

	/**
	 * Shows the error in the league layout and restores the button state so the user can try
	 * again.
	 */
	private class ErrorCallback implements PartData.DataErrorCallback {
		public void error(String err, Exception e) {
			LeaguesActivity.this.createError(err);
			// The join failed, so the join button comes back for a retry.
			findViewById(R.id.league_button_progress).setVisibility(View.GONE);
			findViewById(R.id.league_button).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Everything a row's click listener needs to start a game against one opponent.
	 */
	private class PlayInfo {
		JSONObject oppData;
		JSONObject teamData;
		int playsVsMax;
		int playsVs;
	}

	/**
	 * Runs on the Timer's background thread and only sends a request while the cached league still
	 * says processing. The response redraws through the registered callback.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			AtomicSession asess = PartSession.get(getApplicationContext());
			JSONObject leagueData = asess.get(PartData.Data.LEAGUE);
			if (leagueData.optBoolean("processing")) {
				PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
				dq.addType(PartData.Data.LEAGUE);
				PartData.execute(dq);
			}
		}

	}
}
