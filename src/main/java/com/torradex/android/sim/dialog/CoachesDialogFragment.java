/*
 * Shows one coach, passed as a JSON string in the "coach_item" argument, and lets the user hire
 * that coach. onCreateDialog inflates the layout and hands it to HandleUIDialogView, which fills
 * the coach panel and three badge lines and wires the back and hire buttons. A hire click disables
 * the button, lays a spinner overlay over the dialog through handleClickHireCoach, then hireCoach
 * posts the team and coach ids. On success the dialog closes; on failure errCallback removes the
 * overlay, re-enables hire and shows the error. The field view is shared by the click handlers,
 * the error callback and createError.
 */
package com.torradex.android.sim.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartViewError;
import com.torradex.android.sim.datahandlers.PartDataCoach;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachesDialogFragment extends DialogFragment {
	public CoachesDialogFragment(){}
	private Activity mAcivity;
	/**
	 * Root of the inflated layout, set in onCreateDialog; the hire click, createError and
	 * errCallback all work on it, so they depend on onCreateDialog having run.
	 */
	private ViewGroup view = null;
	
	/**
	 * hireCoach reads the session through this activity; onCreateDialog sets it again, so a dialog
	 * that the system recreates has it too.
	 */
	public void setActivty(Activity mActivity){
		mAcivity = mActivity;
	}
	View.OnClickListener onCancel = new Button.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CoachesDialogFragment.this.dismiss();
		}
	};
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		mAcivity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		view = (ViewGroup) inflater.inflate(R.layout.dialog_coach_info,null);
		// getArguments() must be non-null here, or this line throws.
		String coachitem = this.getArguments().getString("coach_item");
		HandleUIDialogView(view, coachitem);
		builder.setView(view);
		return builder.create();
	}
	
	private void HandleUIDialogView(ViewGroup view,String coachItem){
		JSONObject coach = null;
		try {
			// Unparsable JSON is only logged; coach stays null and the dialog shows the bare
			// layout with no listeners set.
			coach = new JSONObject(coachItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(coach != null){
			ViewGroup viewCoach =(ViewGroup)view.findViewById(R.id.group_coach);
			PartDataCoach.updateDataView(viewCoach, coach);
			PartDataCoach.UpdateDataCoachforDialog(viewCoach);
			// The back and hire listeners are set inside this branch, so a coach without a
			// "trainingGroupTokens" object gets buttons with no click listeners.
			JSONObject trainingGroup = coach.optJSONObject("trainingGroupTokens");
			if(trainingGroup != null){
				String line1 = view.getResources().getString(R.string.coaches_banner_line_1_lower);
				String line2 = view.getResources().getString(R.string.coaches_banner_line_2_lower);
				String line3 = view.getResources().getString(R.string.coaches_banner_line_3_lower);
				// Keys "1", "2" and "3" pair one token array with one banner label; optJSONArray
				// gives null for a missing or non-array key, and that null is passed on as is.
				JSONArray jsgroup1 = trainingGroup.optJSONArray("1");
				JSONArray jsgroup2 = trainingGroup.optJSONArray("2");
				JSONArray jsgroup3 = trainingGroup.optJSONArray("3");
				ViewGroup groupLine1 = (ViewGroup)view.findViewById(R.id.group_line_1);
				ViewGroup groupLine2 = (ViewGroup)view.findViewById(R.id.group_line_2);
				ViewGroup groupLine3 = (ViewGroup)view.findViewById(R.id.group_line_3);
				PartDataCoach.UpdateBadgeViewLine(groupLine1, jsgroup1, line1);
				PartDataCoach.UpdateBadgeViewLine(groupLine2, jsgroup2, line2);
				PartDataCoach.UpdateBadgeViewLine(groupLine3, jsgroup3, line3);
				PartFont.set(view, R.id.dialog_coach_button_back,PartFont.Font.ROBOTOLIGHT);
				PartFont.set(view, R.id.dialog_coach_button_hire,PartFont.Font.ROBOTOLIGHT);
				view.findViewById(R.id.dialog_coach_button_back).setOnClickListener(onCancel);
				// optInt yields 0 when "id" is missing or not numeric, and that 0 is what
				// hireCoach would send.
				final int coachId = coach.optInt("id");
				view.findViewById(R.id.dialog_coach_button_hire).setOnClickListener(new Button.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Disabling first stops a second tap from sending a second hire request;
						// only errCallback turns it back on, and success dismisses the dialog.
						v.setEnabled(false);
						CoachesDialogFragment.handleClickHireCoach(view);
						hireCoach(coachId);
					}
				});
			}
		}
	}
	
	public void hireCoach(int jcoachID){
		AtomicSession asess = PartSession.get(mAcivity.getApplicationContext());
		JSONObject TeamData = asess.get(Data.TEAM); 
		DataRequest dreq = new DataRequest(this.getActivity(), "/mobile/coach!update");
		try {
			// A TEAM entry without "teamId" sends "0"; any exception while adding params is only
			// logged and the request still goes out.
			dreq.addParam("team.id",Integer.toString( TeamData.optInt("teamId") ));
			dreq.addParam("coach.id", Integer.toString(jcoachID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dreq.setErrCallback(errCallback);
		dreq.setCallback(new DataReceivedCallback() {
			
			@Override
			public boolean receive(String key) {
				// receive accepts only the COACHES key; dataReceived then just closes the dialog.
				return Data.COACHES.toString().equals(key);
			}
			
			@Override
			public void dataReceived(String key, JSONObject object) {
				CoachesDialogFragment.this.dismiss();
			}
		});
		PartData.execute(dreq);
	}
	
	private void createError(String msg){
		PartViewError.createError(view,LayoutInflater.from(getActivity()),msg);
	}
	
	private  DataErrorCallback errCallback = new DataErrorCallback() {
		

		@Override
		public void error(String error, Exception e) {
			// The last child is the overlay that the hire click added.
			view.removeViewAt(view.getChildCount() - 1);
			// Re-enables the button that the hire click disabled, so the user can try again.
			view.findViewById(R.id.dialog_coach_button_hire).setEnabled(true);
			CoachesDialogFragment.this.createError(error);
		}
	};
	// Covers the dialog above the buttons with a translucent white overlay and a spinner.
	public static void handleClickHireCoach(ViewGroup view){

		 // Overlay height is the dialog height less the button bar, e.g. 800 px minus 120 px gives
		 // 680 px, leaving the buttons uncovered; both views must already be laid out, which holds
		 // once the dialog is shown and clicked.
		 int top_btn= view.getHeight() - view.findViewById(R.id.group_coach_buttons).getHeight();
		 RelativeLayout group_overlay = new RelativeLayout(view.getContext());
		 RelativeLayout.LayoutParams layout_group_overlay = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, top_btn);
		group_overlay.setLayoutParams(layout_group_overlay);
		RelativeLayout group_white = new RelativeLayout(view.getContext());
		group_white.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, top_btn));
		group_white.setBackgroundColor(Color.WHITE);
		group_white.setAlpha(0.9f);
		group_overlay.addView(group_white);
		ProgressBar bar = new ProgressBar(group_overlay.getContext());
		bar.setId(12);
		RelativeLayout.LayoutParams layout_progress_bar = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout_progress_bar.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.setLayoutParams(layout_progress_bar);
		group_overlay.addView(bar);
		// The error callback removes the overlay again, and the hire button is off until then.
		view.addView(group_overlay);
	}
}
