/*
 * Runs the roster player dialog as a chain of steps, each a new RosterDialogFragment whose
 * arguments give the step and the roster choice id. onCreateDialog picks the layout by step:
 * player info, a badge list loaded from the server, a badge confirmation, or a player list to swap
 * with. The listener fields move between steps by dismissing this dialog and showing the next one
 * with its own arguments. The confirm step buys the badge in AddChangeBadgePlayer and the swap
 * step trades depths in ChangePlayer; both refresh session data and close on success, and show
 * errors in the dialog view.
 */
package com.torradex.android.sim.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.DraftPlayerDialogFragment;
import com.torradex.android.sim.activity.DraftPlayerDialogFragment.PlayerSelectCallback;
import com.torradex.android.sim.activity.PartDataRoster;
import com.torradex.android.sim.activity.PartViewError;
import com.torradex.android.sim.datahandlers.PartDialogRoster;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONException;
import org.json.JSONObject;

public class RosterDialogFragment extends DialogFragment{
	public RosterDialogFragment(){
	}
	private Activity mAcivity;
	private ViewGroup view = null;
	/**
	 * Called with the roster choice ids of the player being moved and of the player picked to take
	 * its place.
	 */
	public static interface SelectPlayerRoster{
		void SelectPlayer(int fromrosterChoiceID,int torosterChoiceID);
	}
	
	/**
	 * Called with the chosen badge as JSON and a roster choice id.
	 */
	public static interface BadgeSelectCallback{
		void selectBadge(JSONObject jSonbadge, int rosterChoiceID);
	}
	/**
	 * onCreateDialog, createError and the refresh requests all use this activity; onCreateDialog
	 * sets it again, so a dialog that the system recreates has it too.
	 */
	public void setActivty(Activity mActivity){
		mAcivity = mActivity;
	}
	
	/**
	 * Read from the arguments in onCreateDialog; Bundle.getInt yields 0 when "rosterChoiceId" is
	 * absent. The next steps copy it into their own arguments.
	 */
	private Integer rosterChoiceID = null;
	
	private View.OnClickListener onCancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RosterDialogFragment.this.dismiss();
		}
	};
	
	/**
	 * Handed to handleViewDialogRelease in the swap step, so it fires from the swap list with both
	 * choice ids.
	 */
	private SelectPlayerRoster onSeletedPlayer = new SelectPlayerRoster() {
		@Override
		public void SelectPlayer(int fromrosterChoiceID, int torosterChoiceID) {
			PartDialogRoster.handleClickPlayerChange(view);
			ChangePlayer(fromrosterChoiceID, torosterChoiceID);
			
		}
	};
	
	
	/**
	 * Passed to PartDataView for the info step; the new swap dialog uses the id this callback
	 * receives, not this dialog's rosterChoiceID.
	 */
	private PlayerSelectCallback onSwapPlayer = new PlayerSelectCallback() {
		
		@Override
		public void selectPlayer(int rosterChoiceId) {
			RosterDialogFragment.this.dismiss();
			RosterDialogFragment dialog = new RosterDialogFragment();
			Bundle args = new Bundle();
			args.putInt("roster_dialog_step",PartDialogRoster.SWAPPLAYER);
			args.putInt("rosterChoiceId", rosterChoiceId);
			dialog.setArguments(args);
			dialog.setActivty(mAcivity);
			dialog.show(getFragmentManager(), "SwapDialog");
		}
	};
	
	private View.OnClickListener onChangeBadge = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RosterDialogFragment.this.dismiss();
			RosterDialogFragment dialog = new RosterDialogFragment();
			Bundle args = new Bundle();
			dialog.setActivty(mAcivity);
			args.putInt("roster_dialog_step",PartDialogRoster.SHOWLISTBADGE);
			// Unboxes rosterChoiceID, which onCreateDialog has set by the time the badge button
			// can be clicked.
			args.putInt("rosterChoiceId", rosterChoiceID);
			dialog.setArguments(args);
			dialog.show(getFragmentManager(), "BadgeList");
		}
	};
	
	private BadgeSelectCallback seletecBadge = new BadgeSelectCallback() {
		
		@Override
		public void selectBadge(JSONObject jSonbadge, int rosterChoiceID) {
			RosterDialogFragment.this.dismiss();
			RosterDialogFragment dialog = new RosterDialogFragment();
			Bundle args = new Bundle();
			args.putInt("roster_dialog_step",PartDialogRoster.CONFIRM);
			// The confirm step takes this dialog's rosterChoiceID; the rosterChoiceID parameter of
			// selectBadge is not used here.
			args.putInt("rosterChoiceId", RosterDialogFragment.this.rosterChoiceID);
			args.putString("rosterbadge_select", jSonbadge.toString());
			dialog.setArguments(args);
			dialog.setActivty(mAcivity);
			dialog.show(getFragmentManager(), "confirmBack");
		}
	};
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		super.onCreateDialog(savedInstanceState);
		mAcivity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rosterChoiceID = this.getArguments().getInt("rosterChoiceId");
		int step = this.getArguments().getInt("roster_dialog_step");
		AtomicSession asess = PartSession.get(mAcivity);
		// Looked up before the step branch, though only the info step uses playerData.
		JSONObject playerData = PartDataRoster.getPlayer(asess.get(Data.ROSTER), rosterChoiceID);
		// Screen size in pixels; its height is passed to the badge list and the swap list.
		final Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		if(step == PartDialogRoster.PLAYINFO){
			view = (LinearLayout)inflater.inflate(R.layout.dialog_roster_player_infor, null);
			PartDialogRoster.PartDataView(view, playerData, onChangeBadge,onSwapPlayer,onCancel);
		}else if(step == PartDialogRoster.SHOWLISTBADGE){
			view = (LinearLayout)inflater.inflate(R.layout.dialog_list_badge, null);
			// The badge list starts empty and the TOKENS reply fills it through
			// UpdateViewListBadge; size is final so this callback can read it.
			DataRequest dq = new DataRequest(getActivity(),asess,"/mobile/data");
			dq.addType(Data.TOKENS);
			dq.setCallback(new DataReceivedCallback() {
				
				@Override
				public boolean receive(String key) {
					return Data.TOKENS.toString().equals(key);
				}
				
				@Override
				public void dataReceived(String key, JSONObject data) {
					PartDialogRoster.UpdateViewListBadge(view, data, size.y, seletecBadge, rosterChoiceID, onCancel); 
				}
			});
			PartData.execute(dq);

			
		}else if(step == PartDialogRoster.CONFIRM){
			view = (LinearLayout)inflater.inflate(R.layout.dialog_confirm_change_badge, null);
			
			// The badge chosen in the list step, as the JSON string the previous dialog stored.
			String jSonbade = this.getArguments().getString("rosterbadge_select");
			try {
				final JSONObject jsBage = new JSONObject(jSonbade);
				PartDialogRoster.handleViewDialogConfirm(view, jsBage,  rosterChoiceID, onCancel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PartDialogRoster.handleClickConfrimBadge(RosterDialogFragment.this.view);
						AddChangeBadgePlayer(jsBage, rosterChoiceID);
					}
				});
			} catch (JSONException e) {
				// If that string does not parse, the error is only logged and the confirm layout
				// is shown without handlers.
				e.printStackTrace();
			}
		}else if(step == PartDialogRoster.SWAPPLAYER){
			
			// Reuses the draft-player layout for the swap list.
			view = (RelativeLayout)inflater.inflate(R.layout.dialog_draft_player, null);
			PartDialogRoster.handleViewDialogRelease(view, rosterChoiceID, size.y, onCancel, onSeletedPlayer);
		}
		
		// An unknown step leaves view null, so the dialog gets no custom content.
		builder.setView(view);
		return builder.create();
	}
	private  void AddChangeBadgePlayer(JSONObject jsbadge, int rosterChoiceID){
		AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
		JSONObject jsTeam = asess.get(Data.TEAM);
		JSONObject jsplayerData = PartDataRoster.getPlayer(asess.get(Data.ROSTER), rosterChoiceID);
		DataRequest dreq = new DataRequest(getActivity(),"/mobile/purchase!purchase");
		try {
			// choiceId is the id this dialog was opened for; dropTokenId is sent only when the
			// player already has a "playerTokenId".
			dreq.addParam("choiceId", ""+rosterChoiceID);
			dreq.addParam("item.Id", jsbadge.optString("id"));
			dreq.addParam("userPurchaseTokenId", jsbadge.optString("userPurchaseTokenId"));
			dreq.addParam("team.id", jsTeam.optString("teamId"));
			if(jsplayerData.has("playerTokenId"))
				dreq.addParam("dropTokenId", jsplayerData.optString("playerTokenId"));
			
		} catch (Exception e) {
			// A failure while adding params is shown as an error, but the request below is still
			// sent.
			if(e!=null){
				this.createError(e.getMessage());
			}
		}
		dreq.setCallback(new DataReceivedCallback() {
			
			@Override
			public boolean receive(String key) {
				// The purchase reply is taken on the TEAM key; dataReceived then asks for ROSTER
				// and TEAM again and closes without waiting.
				return Data.TEAM.toString().equals(key);
			}
			
			@Override
			public void dataReceived(String key, JSONObject object) {
				DataRequest dq = new DataRequest(mAcivity,"/mobile/data");
				dq.addType(Data.ROSTER);
				dq.addType(Data.TEAM);
				PartData.execute(dq);
				RosterDialogFragment.this.dismiss();
			}
		});
		dreq.setErrCallback(errCallback);
		PartData.execute(dreq);
	}
	
	private void createError(String msg){
		PartViewError.createError(view,LayoutInflater.from(mAcivity),msg);
	}
	
	private  DataErrorCallback errCallback = new DataErrorCallback() {
		
		@Override
		public void error(String error, Exception e) {
			// The dialog stays open with the server error shown in its view.
			RosterDialogFragment.this.createError(error);
		}
	};
	private void ChangePlayer(int fromRosterChoiceId, int toRosterChoiceId){
		AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
		JSONObject jsRosterdata = asess.get(Data.ROSTER);
		JSONObject jsTeam = asess.get(Data.TEAM);
		JSONObject currentplayer = PartDataRoster.getPlayer(jsRosterdata, fromRosterChoiceId);
		JSONObject switplayer = PartDataRoster.getPlayer(jsRosterdata, toRosterChoiceId);
		DataRequest dreq = new DataRequest(getActivity(),"/mobile/depth!update");
		try {
			// The two choices swap depths: if the moved player has depth 2 and the other depth 5,
			// the request sets the first to 5 and the second to 2.
			dreq.addParam("choices[0].id", currentplayer.optString("rosterChoiceId"));
			dreq.addParam("choices[0].depth", switplayer.optString("depth"));
			dreq.addParam("choices[1].id", switplayer.optString("rosterChoiceId"));
		    dreq.addParam("choices[1].depth", currentplayer.optString("depth"));
			// Any exception while building the params is dropped silently and the request is sent
			// with whatever was added.
			dreq.addParam("teamId", jsTeam.optString("teamId"));
		} catch (Exception e) {

		}
		
		dreq.setCallback(new DataReceivedCallback() {
			
			@Override
			public boolean receive(String key) {
				return Data.TEAM.toString().equals(key);
			}
			
			@Override
			public void dataReceived(String key, JSONObject object) {
				// On the TEAM reply only ROSTER is requested again, then the dialog closes.
				DataRequest dq = new DataRequest(mAcivity,"/mobile/data");
				dq.addType(Data.ROSTER);
				PartData.execute(dq);
				RosterDialogFragment.this.dismiss();
			}
		});
		dreq.setErrCallback(errCallback);
		PartData.execute(dreq);
	}
}
