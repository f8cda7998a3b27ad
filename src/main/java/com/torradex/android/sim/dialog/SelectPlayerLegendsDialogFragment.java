/*
 * The legends variant of the two-step player dialog. It uses the same step argument and hand-off
 * between a release instance and a confirm instance, with the views filled through the
 * updateLegend methods. On confirm, PickPlayer reads the cached TEAM and LEGENDS data from the
 * session and looks up the chosen legend by poolItemId. It then posts a coin redeem carrying the
 * team id, that legend's coinPlayerId and the roster choice id. A response triggers a refresh of
 * legends, roster and team, and then the dialog closes.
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
import com.torradex.android.sim.datahandlers.PartDataFreeAgent;
import com.torradex.android.sim.datahandlers.PartViewPlayerConfirmDialog;
import com.torradex.android.sim.datahandlers.PartViewPlayerReleaseDialog;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

public class SelectPlayerLegendsDialogFragment extends DialogFragment {
	/**
	 * True only between onResume and onPause, and it gates PickPlayer.
	 */
	private boolean resumed = false;
	private ViewGroup view=null;
	private Integer poolItemId=null;
	
	private android.view.View.OnClickListener onCancel = new View.OnClickListener() 
	{
	    public void onClick(View v) {										
	    	dismiss();
	    }
	};
	
	/**
	 * Closes this release-step dialog and reopens the same class at PLAYER_CONFIRM, passing
	 * poolItemId and the picked rosterChoiceId in its arguments.
	 */
	private DraftPlayerDialogFragment.PlayerSelectCallback releaseCallback = new DraftPlayerDialogFragment.PlayerSelectCallback() {
		public void selectPlayer(int rosterChoiceId) {
	    	dismiss();
	    	
	    	SelectPlayerLegendsDialogFragment dialog = new SelectPlayerLegendsDialogFragment();
	    	Bundle b = new Bundle();
	    	b.putInt("player_dialog_step", PartViewPlayerReleaseDialog.PLAYER_CONFIRM);
			b.putInt("poolItemId", poolItemId);
			b.putInt("rosterChoiceId", rosterChoiceId);
	    	dialog.setArguments(b);

			dialog.show(getFragmentManager(), "playerconfirmdialog");
	    }
    };
    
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
		
		poolItemId = getArguments().getInt("poolItemId");
		final int step = getArguments().getInt("player_dialog_step");
				
		if (step == PartViewPlayerReleaseDialog.PLAYER_RELEASE) {
			view = (ViewGroup)inflater.inflate(R.layout.dialog_draft_player,null);
			Point size = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			// The legend variant of the release view, sized with the screen height.
			PartViewPlayerReleaseDialog.updateLegend(view, poolItemId, onCancel, releaseCallback,size.y);
		} else if (step == PartViewPlayerReleaseDialog.PLAYER_CONFIRM){
			view = (LinearLayout)inflater.inflate(R.layout.dialog_draft_player_confirm,null);
			final int rosterChoiceId = getArguments().getInt("rosterChoiceId");			
			PartViewPlayerConfirmDialog.updateLegend(view, poolItemId, rosterChoiceId, onCancel,new View.OnClickListener() 
			{		    
			    public void onClick(View v) {
			    	// The progress view stays shown if PickPlayer ends up sending nothing.
			    	PartViewPlayerConfirmDialog.showProgress(view);
			    	
			    	PickPlayer(poolItemId, rosterChoiceId);					
			    }
			});			
		}
		
		builder.setView(view);  					
		return builder.create();
    }
	
	private void PickPlayer(int poolItemId, int rosterChoiceId) {
		if(resumed) {
			// Uses the session's cached data, so no request is sent unless TEAM and LEGENDS have
			// already been loaded.
			AtomicSession asess = PartSession.get(view.getContext());
			JSONObject TeamData = asess.get(PartData.Data.TEAM);
			JSONObject LegendData = asess.get(PartData.Data.LEGENDS);
			if(TeamData!=null && LegendData!=null) {
				
				// Finds the legend whose pool item matches poolItemId. When none matches, no
				// request is made.
				JSONObject selectedplayer = PartDataFreeAgent.getPlayer(LegendData,poolItemId);
				if (selectedplayer!= null) {
					
				
			
					PartData.DataRequest dreq = new PartData.DataRequest(getActivity(),
				      "/mobile/coin!redeem");
					try {
						// optInt yields 0 when "teamId" is absent.
						dreq.addParam("teamId", Integer.toString(TeamData.optInt("teamId")));
						dreq.addParam("coinPlayerId", selectedplayer.optString("coinPlayerId"));
						dreq.addParam("choiceId", Integer.toString(rosterChoiceId));
					} catch (Exception e) {
					}
					dreq.setCallback(new PartData.DataReceivedCallback() {
				         @Override
				         public boolean receive(String key) {
				             // Accepts every key, so dataReceived runs for any data the response
				             // carries.
				             return true;
				         }

				         @Override
				         public void dataReceived(String key, JSONObject data) {
				        	// Refetches legends, roster and team so that the redeemed legend and
				        	// the new roster slot are reflected elsewhere.
				        	PartData.DataRequest dq = new PartData.DataRequest(getActivity(),
				  	    	      "/mobile/data");
				        	
				        	dq.addType(PartData.Data.LEGENDS);
				  	    	dq.addType(PartData.Data.ROSTER);
				  	    	dq.addType(PartData.Data.TEAM);
				  	    	
				  	    	PartData.execute(dq);		
				  	    	
				  	    	dismiss();
				         }
				     });
					
				    // Errors are rendered into this dialog's view, which keeps it open.
				    dreq.setErrCallback(errCallback);
				    PartData.execute(dreq);
				}
			}
		}
	}
	
	private void createError(String msg) {
		PartViewError.createError(view, LayoutInflater.from(getActivity()), msg);
	}
}
