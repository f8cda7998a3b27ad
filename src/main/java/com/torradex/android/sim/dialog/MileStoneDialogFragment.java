/*
 * Shows one milestone bonus, passed as a JSON string in "bonusitemmilestone", and lets the user
 * claim it with a button labelled from "button_milestone". UpdateDataOnview fills the texts and
 * wires the button; a click swaps the button for a spinner through HandleProcess and posts the
 * claim in HandleClickClaim. On success it asks for fresh milestone data and closes; on failure
 * errCallback restores the button and shows the error in the dialog.
 */
package com.torradex.android.sim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartViewError;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONException;
import org.json.JSONObject;

public class MileStoneDialogFragment extends DialogFragment {
	private LinearLayout view = null;
	/**
	 * Button label from the arguments; getString gives null if the key is absent.
	 */
	String buttonName = "";
	public MileStoneDialogFragment(){}		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Kept in the field because errCallback and createError work on this view after the
		// request returns.
		view = (LinearLayout)inflater.inflate(R.layout.dialog_milestone_claim, null);
		String bonusItemt = this.getArguments().getString("bonusitemmilestone");
		buttonName = this.getArguments().getString("button_milestone");
		UpdateDataOnview(view, bonusItemt);
		builder.setView(view);
		return builder.create();
	}
	
	private void UpdateDataOnview(View view, String jsonData){
		PartFont.set(view, R.id.dialog_milestone_bonus_name, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.dialog_milestone_next_value, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.dialog_milestone_value, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.dialog_milestone_cancel_button, PartFont.Font.ROBOTOLIGHT);
		JSONObject bonus = null;
		try {
			bonus = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(bonus != null){
			((TextView)view.findViewById(R.id.dialog_milestone_bonus_name)).setText(bonus.optString("milestoneName"));
			((TextView)view.findViewById(R.id.dialog_milestone_next_value)).setText(bonus.optString("nextMilestone"));
			String type = "";
			String detailinfo = view.getResources().getString(R.string.dialog_milestone_permanent_bonus);
			// Ids 1 to 5 select a skill name; any other id leaves type empty, so the second format
			// argument is an empty string.
			switch(bonus.optInt("purchaseTypeId")){
			case 1:
				type = "Goaltending";
				break;
			case 2:
				type = "Checking";
				break;
			case 3:
				type = "Skating";
				break;
			case 4:
				type = "Passing";
				break;
			case 5:
				type = "Shooting";
				break;
				
			}
			// The string resource is the format; e.g. rewardValue 5 and purchaseTypeId 3 give the
			// arguments "5 % " and "SKATING".
			detailinfo = String.format(detailinfo, bonus.optInt("rewardValue")+" % ", type.toUpperCase());
			((TextView)view.findViewById(R.id.dialog_milestone_value)).setText(detailinfo);
			Button btnClaim = (Button)view.findViewById(R.id.dialog_milestone_cancel_button);
			btnClaim.setText(buttonName);
			// optString yields "" when "id" is absent, and that is what the claim posts as
			// item.id.
			final String ItemID = bonus.optString("id");
			btnClaim.setOnClickListener(new Button.OnClickListener() {
				
				@Override  
				public void onClick(View v) {
					HandleProcess(view);
					HandleClickClaim(ItemID);
					
				}
			});
		}
	}
	
	private void HandleClickClaim(String bonusID){
		DataRequest dreq = new DataRequest(getActivity(),"/mobile/purchase!purchase");
		AtomicSession asess = PartSession.get(getActivity());
		JSONObject object = asess.get(Data.TEAM);
		try {
			// getString throws when the team has no "teamId"; the exception is only logged and the
			// request is still sent without team.id.
			dreq.addParam("team.id", object.getString("teamId"));
			dreq.addParam("item.id", bonusID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dreq.setErrCallback(errCallback);
		dreq.setCallback(new DataReceivedCallback() {
			
			@Override
			public boolean receive(String key) {
				// Accepts every key, so dataReceived runs for whatever key the reply delivers.
				return true;

			}
			
			@Override
			public void dataReceived(String key, JSONObject object) {
				// Requests MILESTONES again after the claim, then closes this dialog without
				// waiting for that reply.
				DataRequest dq = new DataRequest(MileStoneDialogFragment.this.getActivity(),"/mobile/data");
				dq.addType(Data.MILESTONES);
				PartData.execute(dq);
				MileStoneDialogFragment.this.dismiss();
				
				}
		});
		PartData.execute(dreq);
	}
	
	private void HandleProcess(View view){
		// Hiding the button blocks a second claim while the request is open.
		view.findViewById(R.id.dialog_milestone_cancel_button).setVisibility(View.GONE);
		view.findViewById(R.id.pro_loading).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * The error is shown inside the dialog view; the claim button shows again after a failure.
	 */
	private void createError(String msg){
		PartViewError.createError(view,LayoutInflater.from(getActivity()),msg);
	}
	
	private  DataErrorCallback errCallback = new DataErrorCallback() {
		
		@Override
		public void error(String error, Exception e) {
			view.findViewById(R.id.dialog_milestone_cancel_button).setVisibility(View.VISIBLE);
			view.findViewById(R.id.pro_loading).setVisibility(View.GONE);
			MileStoneDialogFragment.this.createError(error);
		}
	};
}
