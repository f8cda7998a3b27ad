/*
 * Lists purchasable store items for one StoreItemType, which is read from the fragment arguments
 * set by StoreActivity. FUNDS shows in-app billing products first, for each SKU in
 * saleItems.playStoreItems that the billing helper has details for, followed by salaryItems. GAMES
 * shows gameItems. Point-priced rows are enabled when the team's "rp" covers costPoints and open a
 * purchase dialog with no slot. Billing rows are always enabled and start a purchase through the
 * helper. PartData and billing listeners are registered in onStart and removed in onStop, and
 * redraws run only while the fragment is resumed.
 */
package com.torradex.android.sim.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.vending.billing.SkuDetails;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartInAppBillHelper;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemsFragment extends Fragment implements PartInAppBillHelper.BillListener {
	
	private static final String TAG = StoreItemsFragment.class.getSimpleName();
	
	private boolean resumed = false;
	private ViewGroup view = null;
	private Integer registeredId = null;
    private StoreItemType type = null;
    
    @Override
  	public void onChange() {
    	// A billing change rebuilds the list in the same way a resume does.
    	redraw(null);
    }
    
    public enum StoreItemType { GAMES, FUNDS }
	
    /**
     * The type is parsed once and cached. Missing arguments throw, and a stored name other than
     * GAMES or FUNDS makes valueOf throw.
     */
    private StoreItemType getType() {
    	if(this.type == null) {
    		Bundle bundle = this.getArguments();
    		if(bundle == null)
    			throw new RuntimeException("StoreItemType was not set in StoreItemsFragment, cannot continue.");
    		this.type = StoreItemType.valueOf( bundle.getString(StoreActivity.STORE_ITEM_TYPE));
    	}
    	
    	return this.type;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		
        //Pick up data updates
        this.registeredId = PartData.register(new PartData.DataCallback() {
            @Override
            public void dataReceived(Collection<PartData.Data> types) {
            	redraw(types);
            }
        });
		
		// Paired with the deregister in onStop, so billing notifications reach this fragment only
		// while it is started.
		PartInAppBillHelper.register(this);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        resumed = true;
        redraw(null);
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
        
		PartInAppBillHelper.deregister(this);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	//Inflate (or reuse) view
    	if(this.view != null) {
    		return this.view;
    	} else {
    			this.view = (ViewGroup)inflater.inflate(R.layout.frag_store_items, container, false);
    		return this.view;
    	}
    }

    private void redraw(Collection<PartData.Data> types) {
    	if(this.resumed) {
	    	AtomicSession asess = PartSession.get(this.getActivity().getApplicationContext());
	    	this.updateStoreItems(this.view, asess);
	
        	//Banner
        	PartViewStoreBanner.update(view, asess.get(PartData.Data.STORE));

	    	//Refresh action bar
	        PartActionBar.redraw(this.getActivity());
    	}
    }
    
    private void updateStoreItems(final ViewGroup view, final AtomicSession asess) {
    	
    	//Gather data
        JSONObject storeData = asess.get(PartData.Data.STORE);
        if(storeData.has("saleItems")) {
        	String itemsKey = "gameItems";
        	// FUNDS reads "salaryItems", and every other type reads "gameItems".
        	if(StoreItemType.FUNDS == this.getType())
        		itemsKey = "salaryItems";
	        JSONObject saleItems = storeData.optJSONObject("saleItems");
	        
	        // Billing products are drawn inside this branch, so they appear only when the
	        // point-priced list for this type is present and non-empty.
	        if(saleItems != null && saleItems.has(itemsKey)) {
		        JSONArray itemsData = saleItems.optJSONArray(itemsKey);
		        
		        //Are there any items
		        if(itemsData != null && itemsData.length() != 0) {
		    
		            //Fetch team data
		            JSONObject teamData = asess.get(PartData.Data.TEAM);
		           
		            //Grab operating capital
		            int rp = teamData.optInt("rp");
		            
		            //Instantiate
		            LinearLayout layout = (LinearLayout)view.findViewById(R.id.store_items_items);
		            layout.removeAllViews();

		            //In app billing products
		            JSONArray playStoreItems = storeData.optJSONObject("saleItems").optJSONArray("playStoreItems");

		            //In app billing
		            if(StoreItemType.FUNDS == this.getType() && playStoreItems != null) {
		            	
		            	for(int i = 0; i < playStoreItems.length(); i++) {
				            String sku = playStoreItems.optString(i);
							// A SKU with no product details is skipped, and no row is drawn for
							// it.
							SkuDetails product = PartInAppBillHelper.findProduct(sku);
	            			if(product != null) {
	            				ViewGroup vwItem = (ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.store_item, null);
	            				// Billing rows pass false as the trainer flag and use the JSON
	            				// built from the product's description and price.
	            				PartViewStoreItem.updateStoreItem(vwItem, convertSkuDetails(product), this.getType(), false);
						        PartViewStoreItem.updateItemEnabled(vwItem, true);
	            				this.handleOnClickInApp(vwItem, sku);
		    		            layout.addView(vwItem);
	            			}
		            	}
		            	
		            }
		            	
		            //Other items
		            for(int i = 0; i < itemsData.length(); i++) {
		            	//Gather data
		            	JSONObject itemData = itemsData.optJSONObject(i);
		            	
		            	//Decide if enabled
		            	boolean disabled = (rp < itemData.optInt("costPoints"));     
		            	
		            	//Display it
		            	ViewGroup vwItem = (ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.store_item, null);
		            	// The flag has three states: true or false when itemCategory exists, and
		            	// null when get throws because the key is missing.
		            	Boolean isTrainer = null;										//Default to unknown
		            	try { isTrainer = "trainer".equals(itemData.get("itemCategory"));
		            	} catch(Exception e) { Log.e(TAG, "Unable to discern if trainer store item", e); }
		            	PartViewStoreItem.updateStoreItem(vwItem, itemData, this.getType(), isTrainer);
			            layout.addView(vwItem);
		            	
			            //Update enabled status
			            PartViewStoreItem.updateItemEnabled(vwItem, ( ! disabled));
			            
			            //Purchase click handler: open purchase dialog
		            	if( ! disabled)
		            		this.handleOnClick(vwItem, itemData, asess);
		            }
		        }
	        }
        } 
    }
    
    private void handleOnClick(View vwItem, JSONObject itemData, AtomicSession asess) {
    	// Passing a null slot makes the dialog send no slot.id and also refresh PLAYSTATUS after
    	// the purchase.
    	final StorePurchaseDialogFragment dialog = StorePurchaseDialogFragment.create(asess.get(PartData.Data.TEAM), null, itemData);
        vwItem.setClickable(true);
        vwItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dialog.show(getFragmentManager(), "storepurchasedialog");
			}        	
        });
    }
    
    /**
     * Splits the product description on single spaces. When the first token is an integer and
     * there are exactly three tokens, the last two become the name and the number becomes desc:
     * "500 Bonus Points" gives name "Bonus Points" and desc "500". Any other description becomes
     * the whole name with desc "N/A". Returns null for a null product or when building the JSON
     * fails.
     */
    private static JSONObject convertSkuDetails(SkuDetails sku) {
    	if(sku == null)
    		return null;
    	
    	//Parse sku description into JSON object
    	String[] data = sku.getDescription().split(" ");
    	boolean valid = false;
    	try { Integer.valueOf(data[0]);
    		valid = true;
    	} catch(NumberFormatException e) {}
    	
    	String desc = "N/A";
    	String name;
    	if(valid && data.length == 3) {
    		name = data[1] + " " + data[2];
    		desc = data[0];
    	} else {
    		name = sku.getDescription();
    	}
    	
    	JSONObject json = new JSONObject();
    	try {
    		json.put("name", name);
   			json.put("desc", desc);
   			json.put("price", sku.getPrice());
    	} catch(JSONException e) {
    		Log.e(TAG, "Failed to convert sku details to json object", e);
    		json = null;
    	}
    	
    	return json;
    }
    
    private void handleOnClickInApp(View vwItem, final String sku) {
        vwItem.setClickable(true);
        vwItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		try {
	    			// Any exception from starting the purchase is logged and its message is shown
	    			// as an error inside this fragment's view.
	    			PartInAppBillHelper.purchase(getActivity(), sku);
	    		} catch(Exception e) {
	    			Log.e(TAG, e.getMessage(), e);
	    			createError(e.getMessage());
	    		}
			}        	
        });
    }
    
    private void createError(String err) {
    	PartViewError.createError(this.view, LayoutInflater.from(this.getActivity()), err);
    }
}
