package com.torradex.android.sim.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

/**
 * This class displays the part of the confirmation dialog box for players. Note: There is some dup
 * with PartViewDraftPlayerReleaseDialog.
 * 
 */
public class PartViewDraftPlayerConfirmDialog {

	
	/**
	 * Update the contents of the player dialog
	 * 
	 * @param view
     * @param pick
     * @param rosterChoiceId
     * @param cancel onClick
     * @param ok onClick
	 */
	public static void update(View view, int pick, int rosterChoiceId, View.OnClickListener cancel, View.OnClickListener ok) {
		
		// Cancel button
		if (cancel != null) {
			Button bttn = (Button)view.findViewById(R.id.draft_dialog_cancel_button);
			bttn.setOnClickListener(cancel);
		}
		
		// Ok button
		if (ok != null) {
			// The ok button is made visible and enabled only when a listener is given.
			Button bttn = (Button)view.findViewById(R.id.draft_dialog_ok_button);
			bttn.setVisibility(View.VISIBLE);
			bttn.setEnabled(true);
			bttn.setOnClickListener(ok);
		}
		
		AtomicSession asess = PartSession.get(view.getContext());
		// With no session or missing roster or draft data nothing is filled and no error is shown.
		if (asess != null) {
			JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			JSONObject draftData = asess.get(PartData.Data.DRAFT);
			
			if (rosterData != null && draftData != null) {
				// Get DRAFT item data
				JSONObject draftItemData = PartDataDraft.getDraftItemData(draftData, pick);
				// Both lookups must succeed; either failing shows the error text and leaves the
				// frames empty.
				if (draftItemData == null) {
					error(view, "Could not find draft player for pick: " + pick);
				}
				else {
					// Handle temp player situations
					boolean tempPlayer = DraftActivity.Type.tempplayer.toString().equals(
							draftItemData.optString("type"));
					
					// Get ROSTER data
					JSONObject playerData = PartDataRoster.getPlayer(rosterData, rosterChoiceId);
					if (playerData == null) {
						error(view, "Could not find roster player for roster choice.id: " + rosterChoiceId);
					}
					else {
						try {
							// Roster players carry no draft item type, so "player" is set to make
							// update choose player display instead of bailing out.
							playerData.put("type", "player");
						} catch (Exception e) {
							// swallow this
						}
						LayoutInflater inflater = LayoutInflater.from(view.getContext());
						
						// Display the draft item in body
						View vwDraft = inflater.inflate(R.layout.draft_item_player, null);
						// Left side shows the drafted item, right side the roster player it
						// replaces; update must run before updateForDialog so dialog colours win.
						PartViewDraftItem.update(vwDraft, null, draftItemData, true);
						PartViewDraftItem.updateForDialog(vwDraft);
						
						// Display the player in body
						View vwRelease = inflater.inflate(R.layout.draft_item_player, null);
						PartViewDraftItem.update(vwRelease, null, playerData, true);
						PartViewDraftItem.updateForDialog(vwRelease);
						
						// Fill up the frame layout
						FrameLayout frm = (FrameLayout)view.findViewById(R.id.draft_dialog_player_draft);
						frm.addView(vwDraft);
						// Temp players get a fixed 210 pixel height for the draft frame.
						if (tempPlayer) {
							frm = (FrameLayout)view.findViewById(R.id.draft_dialog_player_draft);
							frm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									210));
						}
						
						frm = (FrameLayout)view.findViewById(R.id.draft_dialog_player_release);
						frm.addView(vwRelease);
						
						// Setup fonts
						PartFont.set(view, R.id.draft_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
						PartFont.set(view, R.id.draft_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
					}
				}
			}
		}
	}
	
	
	/**
	 * Show thet progress bar
	 * @param view
	 */
	public static void showProgress(View view) {
		
		// Disables ok before hiding the buttons so a second tap cannot repeat the confirm.
		view.findViewById(R.id.draft_dialog_ok_button).setEnabled(false);
		view.findViewById(R.id.draft_buttons).setVisibility(View.GONE);
		view.findViewById(R.id.draft_dialog_progress).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Display an error
	 * 
	 * @param view
	 * @param error
	 */
	private static void error(View view, String error) {
		((TextView)view.findViewById(R.id.draft_dialog_player_title)).setText(
				"Error");
		TextView tvErr = (TextView)view.findViewById(R.id.draft_dialog_player_error);
		tvErr.setVisibility(View.VISIBLE);
		tvErr.setText("ERROR\n\n" + error);
	}
}
