/*
 * Shows one action-bar tab per training group name found under "trainingGroups" in the session's
 * roster data, and each tab hosts a RosterFragment. onCreate switches the action bar to tab
 * navigation. onResume builds the tabs once, then reselects the tab index kept in the activity's
 * private preferences. onPause writes the current selection back to the same key, so the chosen
 * group survives leaving and returning to the screen.
 */
package com.torradex.android.sim.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.torradex.android.sim.R;
import com.torradex.android.sim.fragment.RosterFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONArray;

public class RosterActivity extends Activity {

	private static final String TAG = RosterActivity.class.getSimpleName();
	private static final String TAB_INDEX = "tabRosterIndex";

	public static final String TAB_ROSTER_GROUP = "com.torradex.android.sim.TAB_ROSTER_GROUP";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before any views are
        // created.
        setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);
        
        //Handle action bar for this activity
		PartActionBar.handle(this);
		
        //Configure action bar for tabs
        if(this.getActionBar() != null)
        	this.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		//App Start event
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		
		//Add the tabs (if needed/available)
		addTabs();
		
        restoreTabIndex();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		saveTabIndex();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }


	private void addTabs() {
		//Check if tabs already exist
		ActionBar actionBar = this.getActionBar();
		// Only an empty action bar gets tabs, so repeated onResume calls do not append a second
		// set of group tabs.
		if(actionBar != null && actionBar.getTabCount()  <= 0) {
			AtomicSession asess = PartSession.get(getApplicationContext());
			// If the key is missing or is not an array, optJSONArray yields null and no tabs are
			// added.
			JSONArray groups = asess.get(PartData.Data.ROSTER).optJSONArray("trainingGroups");
			if(groups != null) {
				for(int i = 0; i < groups.length(); i++) {
					Bundle bundle = new Bundle();
					// Group numbers passed to the fragment start at 1, so the first name in the
					// array gets 1 and the third gets 3, while the fragment tag uses the 0-based
					// i.
					bundle.putInt(TAB_ROSTER_GROUP, i+1);
					ActionBar.Tab tab = actionBar
						.newTab()
						.setText(groups.optString(i))
						.setTabListener(new TabListener<RosterFragment>(
							this, 
							"group" + i,			//Tag
							RosterFragment.class,	//Class
							bundle));	
					actionBar.addTab(tab);
				}
			}
		}
	}
	
    private void restoreTabIndex() {
        //Retain previously selected tab
    	if(this.getActionBar() != null) {
	        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
	        int tabIndex = prefs.getInt(TAB_INDEX, 0);
	        // The stored index must point at an existing tab: with two groups, a saved index of 2
	        // is logged and ignored rather than selected.
	        if(tabIndex >= 0 && this.getActionBar().getTabCount() > tabIndex)
	        	this.getActionBar().setSelectedNavigationItem(tabIndex);
	        else
	        	Log.w(TAG, "Invalid tab index: " + tabIndex);
    	}
    }

    private void saveTabIndex() {
    	if(this.getActionBar() != null) {
	        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
	        SharedPreferences.Editor edit = prefs.edit();
	        edit.putInt(TAB_INDEX, this.getActionBar().getSelectedNavigationIndex());
	        // commit writes synchronously, so the index is stored before onPause returns.
	        edit.commit();
    	}
    }
	
}
