/*
 * Confirmation dialog for one store purchase, built through create with team data, an optional
 * purchase slot and the item. The OK button posts team.id, item.id and, when a slot is present,
 * slot.id to /mobile/purchase!purchase, then shows progress in the dialog. On success it requests
 * fresh TEAM and STORE data, plus PLAYSTATUS when there was no slot, and dismisses itself.
 * Failures show a message inside the dialog view, and the dialog stays open.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

public class StorePurchaseDialogFragment extends DialogFragment {

	private static final String TAG = StorePurchaseDialogFragment.class.getSimpleName();
	
	/**
	 * Null for purchases from StoreItemsFragment; a non-null value marks a bonus bought into a
	 * team slot.
	 */
	private JSONObject slotData;
	private JSONObject teamData;
	private JSONObject itemData;
	private ViewGroup view = null;
	
	public static StorePurchaseDialogFragment create(JSONObject team, JSONObject slot, JSONObject item) {
		StorePurchaseDialogFragment frag = new StorePurchaseDialogFragment();
		frag.setTeamData(team);
		frag.setSlotData(slot);
		frag.setItemData(item);
		
		return frag;
	}
	
	public void setTeamData(JSONObject teamData) { this.teamData = teamData; }
	public void setSlotData(JSONObject slotData) { this.slotData = slotData; }
	public void setItemData(JSONObject itemData) { this.itemData = itemData; }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	//Create alert dialog & add view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Kept in a field so executePurchase and createError can update the same dialog content
        // later.
        view = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.dialog_store_purchase, null);
    	
    	//Update UI with data
    	PartViewStorePurchaseDialog.update(view, slotData, itemData);
    	
    	//OK
    	PartViewStorePurchaseDialog.setOnClickOK(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executePurchase();
			}
    	});
    	
    	//Cancel
    	PartViewStorePurchaseDialog.setOnClickCancel(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StorePurchaseDialogFragment.this.dismiss();
			}
    	});
    	
    	//Build and return alert dialog
        builder.setView(view);
        return builder.create();
    }

    
    private void executePurchase() {
    	final Context appCtx = this.getActivity().getApplicationContext();
    	final AtomicSession asess = PartSession.get(appCtx);
    	
    	//Prep data request
    	PartData.DataRequest dq = new PartData.DataRequest(appCtx, asess, "/mobile/purchase!purchase");
    	try {
    		// getString throws when a key is missing, and the catch then shows an error and
    		// returns before any request is sent.
    		dq.addParam("team.id", this.teamData.getString("teamId"));
			dq.addParam("item.id", this.itemData.getString("id"));
			
			if(this.slotData != null)
				dq.addParam("slot.id", this.slotData.getString("userPurchaseSlotId"));
    	} catch(Exception e) {
    		Log.e(TAG, "Failed to add params to purchase item request", e);
    		this.createError("Error executing purchase.");
    		return;
    	}
    	
    	//Add callback
    	dq.setErrCallback(new ErrorCallback());
    	dq.setCallback(new PartData.DataReceivedCallback() {
			@Override
			public boolean receive(String key) {
				// Claims the response whatever the key.
				return true;
			}
			
			@Override
			public void dataReceived(String key, JSONObject data) {
		    	//Request updates on team/store data
		        PartData.DataRequest dq = new PartData.DataRequest(appCtx, asess, "/mobile/data");
		    	dq.addType(PartData.Data.TEAM);
		    	dq.addType(PartData.Data.STORE);
		    	// PLAYSTATUS is refreshed only for purchases made without a slot.
		    	if(StorePurchaseDialogFragment.this.slotData == null)
		    		dq.addType(PartData.Data.PLAYSTATUS);
		    	PartData.execute(dq);
		    	
		    	//Dismiss dialog because we're done with purchase!
		    	StorePurchaseDialogFragment.this.dismiss();
			}
    	});
    	
    	//Execute
    	PartData.execute(dq);
    	
    	//Update view (display progress)
        PartViewStorePurchaseDialog.displayProgress(view);
    }
    
    private void createError(String msg) {
    	PartViewError.createError(view, LayoutInflater.from(getActivity()), msg);
    }
        
    /**
     * Shows the server or network message inside the dialog without dismissing it, so the user can
     * cancel or try OK again.
     */
    private class ErrorCallback implements PartData.DataErrorCallback {
		@Override
		public void error(String err, Exception e) {
			StorePurchaseDialogFragment.this.createError(err);
		}
    }
}
