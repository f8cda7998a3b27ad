/*
 * Training screen with one action bar tab per training group in the session roster, each tab
 * showing a TrainingFragment. Tabs are built in onResume only while the bar has none, so later
 * resumes don't add them twice. The tab saved in the activity's preferences is then selected
 * again, and onPause saves the current tab index. Start and stop are reported to Google Analytics,
 * and each resume logs app activation to Facebook.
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

import org.json.JSONArray;

public class TrainingActivity extends Activity {

    private static final String TAG = TrainingActivity.class.getSimpleName();
    
    /**
     * Bundle key carrying each tab's group number.
     */
    static final String TAB_GROUP = "com.torradex.android.sim.TAB_GROUP";
    private static final String TAB_INDEX = "tabIndex";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any views are built.
        setTheme(R.style.Theme_moguls);
        super.onCreate(savedInstanceState);
        PartActionBar.handle(this);
        if(getActionBar() != null)
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }
    
    @Override
    public void onResume() { 
        super.onResume(); 
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        // Tabs must exist before the saved index is checked against the tab count.
        addTabs();
        restoreTabIndex();
    }
    
    @Override
    public void onPause() { super.onPause(); saveTabIndex(); }
    @Override
    public void onDestroy() { super.onDestroy(); }
    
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
        ActionBar actionBar = this.getActionBar();
        if(actionBar != null && actionBar.getTabCount() <= 0) {
            AtomicSession asess = PartSession.get(this.getApplicationContext());
            // If the roster has no trainingGroups array, no tabs are added.
            JSONArray groups = asess.get(PartData.Data.ROSTER).optJSONArray("trainingGroups");
            if(groups != null) {
                for(int i = 0; i < groups.length(); i++) {
                    Bundle bundle = new Bundle();
                    // Group numbers start at 1, so the first group (i = 0) is stored as 1 but
                    // tagged "group0".
                    bundle.putInt(TAB_GROUP, i+1);
                    ActionBar.Tab tab = actionBar.newTab()
                                       .setText(groups.optString(i))
                                       .setTabListener(new TabListener<TrainingFragment>( this, 
                                               "group" + i,
                                               TrainingFragment.class, bundle));
                    actionBar.addTab(tab);
                }
            }
        }
    }
    
    private void restoreTabIndex() {
      if(this.getActionBar() == null) return;
      SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
      int tabIndex = prefs.getInt(TAB_INDEX, 0);
      // A saved index out of range, for example 3 with only 2 tabs, is logged and ignored, and the
      // current selection stays.
      if(tabIndex < 0 || this.getActionBar().getTabCount() <= tabIndex) {
          Log.w(TAG, "Invalid tab index: " + tabIndex);
      } else {
          this.getActionBar().setSelectedNavigationItem(tabIndex);
      }
  }
  
  private void saveTabIndex() {
      if(this.getActionBar() == null) return;
      SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putInt(TAB_INDEX, this.getActionBar().getSelectedNavigationIndex());
      // commit writes the index at once, before the activity may be stopped.
      edit.commit();
  }
}
