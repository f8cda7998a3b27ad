/*
 * A two-step dialog for placing a pool player into a roster slot, with the step taken from the
 * "player_dialog_step" argument. The release step shows the draft layout through
 * PartViewPlayerReleaseDialog. Picking a roster choice there closes this dialog and opens a new
 * instance in the confirm step, carrying poolItemId and rosterChoiceId. Confirming shows progress
 * and posts a roster update. A ROSTER response triggers a refresh of free agents, team and roster,
 * and then closes the dialog. Request errors are rendered into the dialog's view.
 */
package com.torradex.android.sim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.DraftPlayerDialogFragment;
import com.torradex.android.sim.activity.PartViewError;
import com.torradex.android.sim.datahandlers.PartViewPlayerConfirmDialog;
import com.torradex.android.sim.datahandlers.PartViewPlayerReleaseDialog;
import com.torradex.android.sim.session.PartData;

import org.json.JSONObject;

public class SelectPlayerDialogFragment extends DialogFragment {
	/**
	 * True only between onResume and onPause. PickPlayer sends nothing while it is false.
	 */
	private boolean resumed = false;
	/**
	 * Kept so that the confirm listener can show progress in it and createError can render into
	 * it.
	 */
	private ViewGroup view=null;
	/**
	 * Read in onCreateDialog so that releaseCallback can forward it to the confirm-step dialog.
	 */
	private Integer poolItemId=null;
	
	private android.view.View.OnClickListener onCancel = new View.OnClickListener() 
	{
	    public void onClick(View v) {										
	    	dismiss();
	    }
	};
	
	/**
	 * Closes the release step and starts a fresh instance at PLAYER_CONFIRM. All state travels
	 * through the new Bundle, because a fragment's fields are not shared between instances.
	 */
	private DraftPlayerDialogFragment.PlayerSelectCallback releaseCallback = new DraftPlayerDialogFragment.PlayerSelectCallback() {
		public void selectPlayer(int rosterChoiceId) {
	    	dismiss();
	    	
	    	SelectPlayerDialogFragment dialog = new SelectPlayerDialogFragment();
	    	Bundle b = new Bundle();
	    	b.putInt("player_dialog_step", PartViewPlayerReleaseDialog.PLAYER_CONFIRM);
			b.putInt("poolItemId", poolItemId);
			b.putInt("rosterChoiceId", rosterChoiceId);
	    	dialog.setArguments(b);

			dialog.show(getFragmentManager(), "playerconfirmdialog");
	    }
    };
    
    /**
     * Passes only the message on; the exception is not used.
     */
    private PartData.DataErrorCallback errCallback = new PartData.DataErrorCallback() {
		@Override
		public void error(String err, Exception e) {
			createError(err);
		}		
	};
	
	
	@Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
	
	@Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());	
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// A missing key reads as 0 from the Bundle.
		poolItemId = getArguments().getInt("poolItemId");
		final int step = getArguments().getInt("player_dialog_step");
				
		if (step == PartViewPlayerReleaseDialog.PLAYER_RELEASE) {
			view = (ViewGroup)inflater.inflate(R.layout.dialog_draft_player,null);			
			Point size = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			// The screen height is passed so that PartViewPlayerReleaseDialog can size the layout.
			PartViewPlayerReleaseDialog.update(view, poolItemId, onCancel, releaseCallback,size.y);
		} else if (step == PartViewPlayerReleaseDialog.PLAYER_CONFIRM){
			view = (LinearLayout)inflater.inflate(R.layout.dialog_draft_player_confirm,null);
			final int rosterChoiceId = getArguments().getInt("rosterChoiceId");			
			PartViewPlayerConfirmDialog.update(view, poolItemId, rosterChoiceId, onCancel,new View.OnClickListener() 
			{		    
			    public void onClick(View v) {
			    	// Progress is shown before the request, so the user sees activity while it
			    	// runs.
			    	PartViewPlayerConfirmDialog.showProgress(view);
			    	
			    	PickPlayer(poolItemId, rosterChoiceId);					
			    }
			});			
		}
		
		builder.setView(view);  					
		return builder.create();
    }
	
	private void PickPlayer(int poolItemId, int rosterChoiceId) {
		// Skips the request entirely when the fragment is not resumed.
		if(resumed) {
			PartData.DataRequest dreq = new PartData.DataRequest(getActivity(),
			      "/mobile/roster!update");
			try {
				// The server identifies the roster slot by choice.id and the pool player by
				// choice.poolItem.id, both sent as decimal strings.
				dreq.addParam("choice.id", Integer.toString(rosterChoiceId));
				dreq.addParam("choice.poolItem.id", Integer.toString(poolItemId));
			} catch (Exception e) {
			}
			dreq.setCallback(new PartData.DataReceivedCallback() {
		         @Override
		         public boolean receive(String key) {
		             // Returns true only for the ROSTER key.
		             return PartData.Data.ROSTER.toString().equals(key);
		         }

		         @Override
		         public void dataReceived(String key, JSONObject data) {
		        	// After the update, one combined request refetches the free-agent, team and
		        	// roster data so that other screens see the change.
		        	PartData.DataRequest dq = new PartData.DataRequest(getActivity(),
		  	    	      "/mobile/data");
		        	
		        	dq.addType(PartData.Data.FREEAGENTS);
		        	dq.addType(PartData.Data.TEAM);
		  	    	dq.addType(PartData.Data.ROSTER);		  	    	
		  	    	
		  	    	PartData.execute(dq);		
		  	    	
		  	    	// Dismisses right after queuing the refresh, without waiting for its result.
		  	    	dismiss();
		         }
		     });
			
		    // Failures show the message inside this dialog instead of closing it.
		    dreq.setErrCallback(errCallback);
		    PartData.execute(dreq);
		}
	}
	
	private void createError(String msg) {
		PartViewError.createError(view, LayoutInflater.from(getActivity()), msg);
	}
}
