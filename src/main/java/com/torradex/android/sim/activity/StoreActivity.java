/*
 * Hosts the store screen as three action-bar tabs. Funds and games both use StoreItemsFragment and
 * differ only by the item type name passed in the tab's bundle, while bonuses uses
 * StoreBonusFragment. The activity registers with the billing helper in onCreate and deregisters
 * in onDestroy, and forwards activity results to that helper first. On resume it builds the tabs
 * if none exist, restores the selected tab from private preferences and requests STORE data when
 * the session reports it as not valid. onSaveInstanceState clears the tabs, so the next onResume
 * rebuilds them.
 */
package com.torradex.android.sim.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartInAppBillHelper;
import com.google.android.gms.analytics.GoogleAnalytics;

public class StoreActivity extends Activity implements PartInAppBillHelper.BillListener {

	private static final String TAG = StoreActivity.class.getSimpleName();
	private static final String TAB_INDEX = "tabIndex";
	
	static final String STORE_ITEM_TYPE = "com.torradex.android.sim.STORE_ITEM_TYPE";
	
	/**
	 * Billing listener callback; it reloads only TEAM data from /mobile/data, so the team's point
	 * total shown elsewhere can change after a purchase.
	 */
	@Override
	public void onChange() {
		//Load operating capital data again
        PartData.DataRequest dq = new PartData.DataRequest(this, "/mobile/data");
        dq.addType(PartData.Data.TEAM);
        PartData.execute(dq);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);
       
		PartActionBar.handle(this);
		
        //Configure action bar for tabs
        if(this.getActionBar() != null)
        	this.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
		// This registration is paired with the deregister call in onDestroy, so the activity stays
		// a listener for its whole created lifetime.
		PartInAppBillHelper.register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		ActionBar actionBar = this.getActionBar();
        addTabs(actionBar);
        
        restoreTabIndex();
        
        //Load some store-centric data
        AtomicSession asess = PartSession.get(this.getApplicationContext());
        // The request starts with no types, and types are added only when they are needed.
        PartData.DataRequest dq = new PartData.DataRequest(this.getApplicationContext(), asess, "/mobile/data");        
        // The store data is only requested while it is not valid, and the request is sent only
        // when at least one type was added.
        if(!asess.isDataValid(PartData.Data.STORE)) {
        	dq.addType(PartData.Data.STORE);
        }
        if(dq.size() > 0) {
        	PartData.execute(dq);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		saveTabIndex();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    PartInAppBillHelper.deregister(this);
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
    
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// With no tabs left, the tab-count check in addTabs sees zero on the next onResume and
		// adds all three tabs again.
		this.getActionBar().removeAllTabs();
		
    	super.onSaveInstanceState(outState);
    }
	
	private void addTabs(ActionBar actionBar) {
        if(actionBar != null && actionBar.getTabCount() <= 0) {
	    	//Funds	    	
	    	Bundle bundle = new Bundle();
	    	// The enum's name is stored as a string, and StoreItemsFragment.getType turns it back
	    	// into the enum with valueOf, so the two must match exactly.
	    	bundle.putString(STORE_ITEM_TYPE, StoreItemsFragment.StoreItemType.FUNDS.toString());
	    	ActionBar.Tab tab = actionBar
	    		.newTab()
	    		.setText(R.string.tab_store_funds)
	    		.setTabListener(new TabListener<StoreItemsFragment>(
    				this,
    				"funds", 
    				StoreItemsFragment.class,
    				bundle));
	    	actionBar.addTab(tab);
	    	
	    	//Games
	    	bundle = new Bundle();
	    	bundle.putString(STORE_ITEM_TYPE, StoreItemsFragment.StoreItemType.GAMES.toString());
	    	tab = actionBar
	    		.newTab()
	    		.setText(R.string.tab_store_games)
	    		.setTabListener(new TabListener<StoreItemsFragment>(
    				this,
    				"games", 
    				StoreItemsFragment.class,
    				bundle));
	    	actionBar.addTab(tab);
	    	
	    	//Bonuses
	    	tab = actionBar
	    		.newTab()
	    		.setText(R.string.tab_store_bonuses)
	    		.setTabListener(new TabListener<StoreBonusFragment>(
    				this, 
    				"bonuses",				//Tag
    				StoreBonusFragment.class,	//Class
    				null)
    			);	
	    	actionBar.addTab(tab);
        }
	}
	
	
    private void restoreTabIndex() {
        //Retain previously selected tab
    	if(this.getActionBar() != null) {
	        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
	        int tabIndex = prefs.getInt(TAB_INDEX, 0);
	        // The default of 0, used when nothing has been saved yet, selects the funds tab
	        // because it is added first.
	        if(tabIndex >= 0)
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
	        edit.commit();
    	}
    }
    
    
    /**
     * The billing helper sees each result first, and the default handling runs only when the
     * helper returns false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//Let Purchase helper handle result
        if (!PartInAppBillHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
}
