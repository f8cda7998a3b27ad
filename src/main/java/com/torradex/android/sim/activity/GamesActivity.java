/*
 * Hosts three action-bar tabs (daily, friend and pro-team games), each a TeamListFragment that
 * gets its GameType in a bundle. onResume builds the tabs if none exist, reselects the last saved
 * tab, and requests only those of PLAYSTATUS, DAILYGAMES, FRIENDS and CPUGAMES that the session
 * marks invalid. onStart registers a data callback that refreshes the tab titles with play counts,
 * and onStop removes it. onPause saves the selected tab index. onSaveInstanceState removes all
 * tabs, so the next onResume builds them again.
 */
package com.torradex.android.sim.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Collection;

import org.json.JSONObject;

public class GamesActivity extends Activity
{
	private final static String TAG = GamesActivity.class.getSimpleName();

	/**
	 * Package-private bundle keys; GAME_TYPE carries each tab's game type as the GameType's string
	 * form.
	 */
	static final String GAME_TYPE = "com.torradex.android.sim.GAME_TYPE";
	static final String GAME_OPP = "com.torradex.android.sim.GAME_OPP";
	static final String GAME_TEAM = "com.torradex.android.sim.GAME_TEAM";
	static final String GAME_SRC_CLASS = "com.torradex.android.sim.GAME_SRC_CLASS";
	
	private static final String TAB_INDEX = "tabIndex";
	
	private Integer registeredId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);
		
		PartActionBar.handle(this);
		ActionBar b = this.getActionBar();
		
		if (b != null)
		{
			// Only the navigation mode is set here; the tabs themselves are added in onResume.
			b.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

		addTabs(this.getActionBar());
		// Restoring must come after addTabs, because selecting an index needs the tabs to exist.
		restoreTabIndex();
		
		AtomicSession asess = PartSession.get(this.getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(this.getApplicationContext(), asess, "/mobile/data");
		
		// Each type is requested only when the session no longer holds valid data for it.
		if (!asess.isDataValid(PartData.Data.PLAYSTATUS))
		{
			dq.addType(PartData.Data.PLAYSTATUS);
		}
		
		if (!asess.isDataValid(PartData.Data.DAILYGAMES))
		{
			dq.addType(PartData.Data.DAILYGAMES);
		}
		
		if (!asess.isDataValid(PartData.Data.FRIENDS))
		{
			dq.addType(PartData.Data.FRIENDS);
		}
		
		if (!asess.isDataValid(PartData.Data.CPUGAMES))
		{
			dq.addType(PartData.Data.CPUGAMES);
		}
		
		// When all four types are still valid, no request is sent.
		if (dq.size() > 0)
		{
			PartData.execute(dq);
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Saved on every pause and read back by restoreTabIndex on the next resume.
		saveTabIndex();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		this.registeredId = PartData.register(new PartData.DataCallback() {
			@Override
			public void dataReceived(Collection<PartData.Data> types)
			{ 
				updateTabs(types);
			}
		});
		
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		PartData.deregister(this.registeredId);
		this.registeredId = null;
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// tabs are rebuilt in onResume
		ActionBar bar = getActionBar();
		bar.removeAllTabs();
		
		super.onSaveInstanceState(outState);
	}
	
	private void addTabs(ActionBar actionBar)
	{
		// Makes addTabs a no-op when tabs already exist, for example on a resume that followed a
		// pause without onSaveInstanceState.
		if (actionBar == null || actionBar.getTabCount() > 0)
		{
			return;
		}
		
		ActionBar.Tab tab;
		Bundle bundle;

		// Each tab gets a fresh bundle, so setting one tab's game type cannot overwrite another's.
		bundle = new Bundle();
		bundle.putString(GAME_TYPE, PartExeGameDialog.GameType.REGULAR.toString());
		tab = actionBar.newTab().setText(R.string.tab_games_daily).setTabListener(new TabListener<TeamListFragment>(this, "dailyGames", TeamListFragment.class, bundle));
		actionBar.addTab(tab);
		
		bundle = new Bundle();
		bundle.putString(GAME_TYPE, PartExeGameDialog.GameType.FRIEND.toString());
		tab = actionBar.newTab().setText(R.string.tab_games_friend).setTabListener(new TabListener<TeamListFragment>(this, "friends", TeamListFragment.class, bundle));
		actionBar.addTab(tab);
		
		bundle = new Bundle();
		bundle.putString(GAME_TYPE, PartExeGameDialog.GameType.COMPUTER.toString());
		tab = actionBar.newTab().setText(R.string.tab_games_pro_team).setTabListener(new TabListener<TeamListFragment>(this, "Proteam", TeamListFragment.class, bundle));
		actionBar.addTab(tab);
		
		// A null argument makes updateTabs treat play status as changed, so fresh tabs show counts
		// from cached data straight away.
		updateTabs(null);
	}
	
	private void restoreTabIndex()
	{
		if (getActionBar() != null)
		{
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			// Defaults to 0, so the first tab is selected when nothing has been saved yet.
			// Negative values are only logged.
			int index = prefs.getInt(TAB_INDEX, 0);
		
			if (index >= 0)
			{
				getActionBar().setSelectedNavigationItem(index);
			}
			else
			{
				Log.w(TAG, "Invalid tab index: " + index);
			}
		}
	}
	
	private void saveTabIndex()
	{
		if (getActionBar() != null)
		{
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(TAB_INDEX, getActionBar().getSelectedNavigationIndex());
			// commit writes the preference synchronously before onPause returns.
			edit.commit();
		}
	}
	
	private void updateTabs(Collection<PartData.Data> types)
	{
		// null means the call did not come from a data arrival; otherwise the titles change only
		// when PLAYSTATUS is among the received types.
		if ((types == null || types.contains(PartData.Data.PLAYSTATUS)))
		{
			AtomicSession asess = PartSession.get(getApplicationContext());
			JSONObject playStatusData = asess.get(PartData.Data.PLAYSTATUS);

			if (playStatusData != null)
			{
				ActionBar bar = getActionBar();

				if (bar != null)
				{
					String daily =  getString(R.string.tab_games_daily);
					String friend =  getString(R.string.tab_games_friend);

					// The tab count checks protect against a bar whose tabs were removed in
					// onSaveInstanceState.
					if (bar.getTabCount() > 0)
					{
						// With plays 3 and playLimit 5, the first tab reads its daily label
						// followed by " (3/5)". The third tab's title is never changed.
						bar.getTabAt(0).setText
								(daily + " (" + playStatusData.optString("plays") + "/" + playStatusData.optString("playLimit") + ")");
					}

					if (bar.getTabCount() > 1)
					{
						bar.getTabAt(1).setText
								(friend + " (" + playStatusData.optString("friendPlays") + "/" + playStatusData.optString("friendLimit") + ")");
					}
				}
			}
		}
	}
}
