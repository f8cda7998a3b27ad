/*
 * Lists bonus items from the store data's saleItems.bonusItems. Each row is enabled only when the
 * team has a purchase slot for that bonus kind and enough "rp" points to pay costPoints. Tapping
 * an enabled row opens a purchase dialog bound to that slot. Redraws happen on resume and on every
 * PartData update delivered through a callback registered in onStart and removed in onStop. The
 * resumed flag turns redraws that arrive while paused into no-ops.
 */
package com.torradex.android.sim.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBonusFragment extends Fragment {
	
	/**
	 * True only between onResume and onPause, and redraw does nothing while it is false.
	 */
	private boolean resumed = false;
	private ViewGroup view = null;
	/**
	 * Id returned by PartData.register; onStop needs it to deregister the callback.
	 */
	private Integer registeredId = null;
	
	@Override
	public void onStart() {
		super.onStart();
		
        //Pick up data updates
        this.registeredId = PartData.register(new PartData.DataCallback() {
            @Override
            public void dataReceived(Collection<PartData.Data> types) {
            	// The changed types are not examined, so any data update rebuilds the whole list.
            	redraw();
            }
        });
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        resumed = true;
        redraw();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		
		resumed = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
        PartData.deregister(registeredId);
        registeredId = null;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//Inflate (or reuse) view
    	if(this.view != null) {
    		// The view inflated on the first call is returned again on later calls, so rows drawn
    		// earlier stay in it until the next redraw clears them.
    		return this.view;
    	} else {
    			this.view = (ViewGroup)inflater.inflate(R.layout.frag_store_bonus, container, false);
    		return this.view;
    	}
    }

    private void redraw() {
    	if(this.resumed) {
	    	AtomicSession asess = PartSession.get(this.getActivity().getApplicationContext());
	    	
	    	//Store data
	    	JSONObject storeData = asess.get(PartData.Data.STORE);
	    	
	    	//Team slots (by type)
	    	Map<String, JSONObject> teamSlots = PartDataStoreBonus.createTeamBonusMap(storeData);
    		    	
	    	//Banner
        	PartViewStoreBanner.update(view, storeData);
        	
        	//Store items
	    	this.updateStoreItems(view, asess, teamSlots);
	    	
	    	//Refresh action bar
            PartActionBar.redraw(this.getActivity());
    	}
    }
    
    private void updateStoreItems(final ViewGroup view, final AtomicSession asess, final Map<String, JSONObject> teamSlots) {
    	//Gather data
        JSONObject storeData = asess.get(PartData.Data.STORE);
        // Each nesting level is checked, and if any level is missing or the list is empty the
        // layout keeps whatever rows it already had.
        if(storeData.has("saleItems")) {
	        JSONObject saleItems = storeData.optJSONObject("saleItems");
	        if(saleItems != null && saleItems.has("bonusItems")) {
		        JSONArray bonusItems = saleItems.optJSONArray("bonusItems");
		        if(bonusItems != null && bonusItems.length() != 0) {
		        	
		            //Fetch team data
		            JSONObject teamData = asess.get(PartData.Data.TEAM);
		                        
		            //Grab operating capital
		            int rp = teamData.optInt("rp");
		            
		            //Instantiate
		            LinearLayout layout = (LinearLayout)view.findViewById(R.id.store_bonus_items);
		            // Old rows are removed first so a redraw replaces the list instead of
		            // appending to it.
		            layout.removeAllViews();
		            
		            for(int i = 0; i < bonusItems.length(); i++) {
		            	//Gather data
		            	JSONObject item = bonusItems.optJSONObject(i);
		            	
		            	int itemTypeId = item.optInt("purchaseTypeId");
		            	// purchaseTypeId is 1-based and must lie between 1 and BONUSES.length: an
		            	// id of 1 maps to BONUSES[0].
		            	String key = PartDataStoreBonus.BONUSES[itemTypeId-1];
		            	
		            	ViewGroup vwBonus = (ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.store_item_bonus, null);
		            	PartViewStoreItem.updateBonusItem(vwBonus, item);
		            	layout.addView(vwBonus);
		            	
		            	//Decide if enabled
		            	boolean disabled = ( ! teamSlots.containsKey(key) || rp < item.optInt("costPoints"));            	
		            	PartViewStoreItem.updateItemEnabled(vwBonus, ( ! disabled));
		            	
		                //Purchase click handler: open purchase dialog
		            	if( ! disabled)
		            		this.handleOnClick(vwBonus, teamSlots.get(key), item, asess);
		            }
		        }
	        }
        }
    }
    
    private void handleOnClick(View vwBonus, JSONObject slotData, JSONObject itemData, AtomicSession asess) {
    	// The dialog is built once per row at draw time, holding the team data as it was then, and
    	// the same instance is shown on every tap until the next redraw.
    	final StorePurchaseDialogFragment dialog = StorePurchaseDialogFragment.create(asess.get(PartData.Data.TEAM), slotData, itemData);
        vwBonus.setClickable(true);
        vwBonus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dialog.show(getFragmentManager(), "storepurchasedialog");
			}        	
        });
    }
    
}
