/*
 * Shows milestone categories in a spinner and, for the chosen category, a banner header plus a
 * list of its players, all read from the MILESTONES entry of the shared session. onCreate builds
 * the banner header and an adapter over mArrayList. onStart registers a data callback that calls
 * redraw, and onStop deregisters it. onResume first redraws from cached session data and then
 * requests fresh MILESTONES data. redraw fills the spinner, restores the saved category name from
 * activity preferences and calls updateList, which finds that category and refills the shared
 * player list; picking a spinner item saves its name and refills the list.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.MileStoneArrayAdapters;
import com.torradex.android.sim.adapter.SpinnerCategoryAdapter;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.view.MileStoneBannerView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MilestonesActivity extends Activity {
	/**
	 * Preference key under which the selected category name is kept in this activity's private
	 * preferences.
	 */
	private static final String CATGORY_NAME = "categoryname";
	
	Activity mActivity;
	ListView mlistPlayer;
	MileStoneBannerView mBanner;
    MileStoneArrayAdapters mAdapters;
	Spinner spnCategory;
	
	SpinnerCategoryAdapter categoryAdapter;
	
	/**
	 * Id returned by PartData.register, kept so onStop can deregister the same callback; null
	 * while not registered.
	 */
	private Integer registeredId = null;
	
	/**
	 * The same list object is given to the adapter in onCreate and again through setArray, and
	 * updateList refills it in place.
	 */
	List<JSONObject> mArrayList = new ArrayList<JSONObject>();;
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		// Any data arrival triggers a full redraw, including the MILESTONES request sent from
		// onResume.
		registeredId = PartData.register(new PartData.DataCallback(){

			@Override
			public void dataReceived(Collection<PartData.Data> types) {
				redraw();
			}});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setTheme(R.style.Theme_moguls);
		
		super.onCreate(savedInstanceState);
		mActivity = this;

		PartActionBar.handle(this);

		setContentView(R.layout.activity_milestones);
		
		mlistPlayer = (ListView) findViewById(R.id.milestone_list_player);
		mBanner = new MileStoneBannerView(mActivity);
		mAdapters = new MileStoneArrayAdapters(mActivity, mArrayList);
		spnCategory = (Spinner) findViewById(R.id.milestone_spiner_category);
		// Adds the banner only when the list has no header yet, so it shows once as the top row
		// above the players.
		if (mlistPlayer.getHeaderViewsCount() == 0) {
			mlistPlayer.addHeaderView(mBanner);
        }
        mlistPlayer.setAdapter(mAdapters);
	}
	
	@Override
	protected void onResume() {
		// Set on every resume so the action bar's refresh button runs refreshListener instead of
		// the handler PartActionBar.handle installed.
		PartActionBar.overrideRefresh(mActivity, refreshListener);
		
		super.onResume();

		//register with facebook for responses
    	AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    	
		// Draws whatever milestone data the session already holds before the request below
		// completes.
		redraw();
		
		AtomicSession asess = PartSession.get(getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
		dq.addType(PartData.Data.MILESTONES);
		PartData.execute(dq);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
	
	 // replaces the action bar's default refresh action
	private  View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(mActivity, "Refreshing data.", Toast.LENGTH_SHORT).show();
			PartData.DataRequest dq = new PartData.DataRequest(mActivity, "/mobile/data");
			dq.addType(PartData.Data.MILESTONES);
			// TEAM is requested too because redraw also redraws the action bar's team overview
			// from TEAM data.
			dq.addType(PartData.Data.TEAM);
			PartData.execute(dq);
		}
	};

	private void redraw() {
		PartActionBar.redraw(this);
		
		AtomicSession asess = PartSession.get(getApplicationContext());
		JSONObject milstoneData = asess.get(PartData.Data.MILESTONES);
		
		if(asess.has(PartData.Data.MILESTONES)){
			JSONArray jaCategorys = milstoneData.optJSONArray("categories");
			
			List<String> arrayCategory  = new ArrayList<String>();

			// Names are added in array order, so spinner position i matches index i in
			// jaCategorys, which getCurrentIndexCategory relies on.
			for(int i=0;i<jaCategorys.length();i++){
				arrayCategory.add(jaCategorys.optJSONObject(i).optString("categoryName"));
			}
			
			// Only the first redraw that finds milestone data builds the spinner adapter and
			// attaches spnSelected; later redraws keep that adapter and only change the selection.
			if(categoryAdapter==null){
				categoryAdapter = new SpinnerCategoryAdapter(mActivity, R.layout.spiner_item_black,arrayCategory);
				spnCategory.setAdapter(categoryAdapter);
				spnCategory.setOnItemSelectedListener(spnSelected);
			}
			
			String categoryName = restoreSelectedCategory();
			
			// Index of the saved name, or 0 when nothing is saved or the name is not found; e.g.
			// saved "B" with categories [A, B] gives 1.
			int seleted = getCurrentIndexCategory(jaCategorys,categoryName);
			
			spnCategory.setSelection(seleted);			
			// A null or unknown saved name makes updateList show the first category.
			updateList(categoryName);
			
			
			
					
		}
		
	}
	
	private AdapterView.OnItemSelectedListener spnSelected  = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView <?> parent,final View view,final int position, final long id) {
            // Spinner items are the category name strings built in redraw.
            final String iteamselected = (String) parent.getItemAtPosition(position);
            // Saved before updating so the next redraw restores this choice.
            saveCurrentCategoryChoice(iteamselected);
            updateList(iteamselected);
            
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
    /**
     * Does nothing when the session has no MILESTONES data; when the category has no "players"
     * array the banner updates but the list keeps its old contents.
     */
    public void updateList(String categoryName ){
    	AtomicSession asess = PartSession.get(getApplicationContext());
		JSONObject milstoneData = asess.get(PartData.Data.MILESTONES);
    	if(milstoneData!=null){
		  JSONArray jaCategorys = milstoneData.optJSONArray("categories");
		  // An empty "categories" array has no category to show, so the banner and list stay as
		  // they are.
		  if(jaCategorys!=null && jaCategorys.length() > 0){
			  JSONObject jCategory  = getCategoryBaseOnName(jaCategorys,categoryName); 
			  mBanner.UpdateDataOnView(jCategory);
			  
			  JSONArray jaPlayers = jCategory.optJSONArray("players");
			  if(jaPlayers!=null){
				   // Removes the previous category's players so the new category's players replace
				   // them rather than being appended.
				   if(mArrayList!=null && mArrayList.size() > 0){
					   mArrayList.clear();
				   }
				   final int count = jaPlayers.length();
				   for(int i=0;i<count;i++){
			        	// optJSONObject gives null for an entry that is not an object, and that
			        	// null is added as is.
			        	mArrayList.add(jaPlayers.optJSONObject(i));
			       }
				   mAdapters.setArray(mArrayList, jCategory);
			  }
		  }
		}
    }
    
    /**
     * Returns the category whose "categoryName" equals the name; the loop does not stop early, so
     * with duplicate names the last match wins. A null or empty name, or no match, gives the first
     * category, e.g. "X" with [A, B] gives A.
     */
    private JSONObject getCategoryBaseOnName(JSONArray jaCategorys, String categoryName){
    	JSONObject jCategory = null;
		
    	if(categoryName==null || categoryName.isEmpty()){
			 jCategory = jaCategorys.optJSONObject(0);
		}else {
			for(int i=0;i<jaCategorys.length();i++){
				if(jaCategorys.optJSONObject(i).optString("categoryName").equals(categoryName)){
					jCategory = jaCategorys.optJSONObject(i);
				}
			}
			// saved category no longer present, fall back to the first one
			if(jCategory==null){
				jCategory = jaCategorys.optJSONObject(0);
			}
		}
    	
    	return jCategory;
    }
    
    /**
     * Returns the first matching index; a null or empty name, or no match, gives 0.
     */
    private int getCurrentIndexCategory(JSONArray jaCategorys, String categoryName){
    	if(categoryName==null || categoryName.isEmpty()){
			 return 0;
		}else {
			for(int i=0;i<jaCategorys.length();i++){
				if(jaCategorys.optJSONObject(i).optString("categoryName").equals(categoryName)){
					return i;
				}
			}
		}
    	return 0;
    }
    
    
    private void saveCurrentCategoryChoice(String categoryname){
    	SharedPreferences prefs = getPreferences(MODE_PRIVATE); 
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putString(CATGORY_NAME, categoryname);
    	// commit writes the change synchronously before returning.
    	edit.commit();
    }
    
    private String restoreSelectedCategory(){
    	SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    	// Null when nothing was saved yet, which the lookup methods treat like an empty name.
    	return prefs.getString(CATGORY_NAME, null);
    }
    
    
    @Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		// Stops data arrivals from calling redraw once the activity is no longer visible; onStart
		// registers a fresh callback.
		PartData.deregister(registeredId);
		registeredId = null;
	}
    
}
