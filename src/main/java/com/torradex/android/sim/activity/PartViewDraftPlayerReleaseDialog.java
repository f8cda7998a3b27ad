package com.torradex.android.sim.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class displays the part of the draft player dialog that is for replacing players. Note: There
 * is some dup with PartViewDraftPlayerConfirmDialog.
 * 
 */
public class PartViewDraftPlayerReleaseDialog {

	
	/**
	 * Update the contents of the release dialog
	 * 
	 * @param view
	 * @param pick
	 * @param cancel onClick
	 * @param ok player selection callback
	 * @param screenHeight
	 */
	public static void update(View view,
            int pick,
            View.OnClickListener cancel,
            DraftPlayerDialogFragment.PlayerSelectCallback ok,
            int screenHeight) {
		
		// Cancel button
		if (cancel != null) {
			Button bttn = (Button)view.findViewById(R.id.draft_dialog_cancel_button);
			bttn.setOnClickListener(cancel);
		}
		// Title
		((TextView)view.findViewById(R.id.draft_dialog_player_title)).setText(
				R.string.draft_dialog_player_title_release);
		
		AtomicSession asess = PartSession.get(view.getContext());
		// With no session or data the list stays empty and no error is shown.
		if (asess != null) {
			JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			JSONObject draftData = asess.get(PartData.Data.DRAFT);
			
			if (rosterData != null && draftData != null) {
				// Get Player Position
				String posAbbrev = PartDataDraft.getPosition(draftData, pick);
				
				if (posAbbrev != null) {
					ViewGroup vwGrp = (ViewGroup)view.findViewById(R.id.draft_dialog_players);
					// Display the list of players
					LayoutInflater inflater = LayoutInflater.from(view.getContext());
					
					// Get players
					JSONArray players = PartDataRoster.getPlayersForPosition(rosterData, posAbbrev);
					// Each roster player for the pick's position becomes a tappable row.
					for (int i = 0; i < players.length(); i++) {
						JSONObject player = players.optJSONObject(i);
						final int rosterChoiceId = player.optInt("rosterChoiceId");
						
						try {
							// Roster entries lack a type; without "player" update would return
							// early and the row would be blank.
							player.put("type", "player");
						} catch (Exception e) {
							// swallow this 
						}
						
						// Inflate
						View vwPlyr = inflater.inflate(R.layout.draft_item_player, null);
						
						vwGrp.addView(vwPlyr);
						// Two one-pixel separators, dark then light, go between rows but not after
						// the last one.
						if (i < players.length() - 1) {
							// Add a separator line between entries
							vwGrp.addView(
									PartViewSeparator.horizontal(view.getContext(), "#bdbdbd"));
							vwGrp.addView(
									PartViewSeparator.horizontal(view.getContext(), "#ffffff"));
						}
						
						// Update, adjust and configure
						PartViewDraftItem.update(vwPlyr, null, player, true);
						PartViewDraftItem.updateForDialog(vwPlyr);
						
						// Setup on click processing for player
						
						// Keep the padding when swapping in the selectable background
						final int bottom = vwPlyr.getPaddingBottom();
						final int top = vwPlyr.getPaddingTop();
						final int right = vwPlyr.getPaddingRight();
						final int left = vwPlyr.getPaddingLeft();
						vwPlyr.setBackgroundResource(R.drawable.selectable_background_moguls);
						vwPlyr.setPadding(left, top, right, bottom);
						vwPlyr.setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// rosterChoiceId is captured per row, so each tap reports
										// its own player.
										ok.selectPlayer(rosterChoiceId);
									}
						});
					}
					
					// Handle the scroller
					ScrollView scroll = (ScrollView)view.findViewById(R.id.draft_dialog_players_scroll);
					scroll.setVisibility(View.VISIBLE);
					int adjHeight = (screenHeight * 2 / 3);
					// Up to four players the scroller keeps its layout height; beyond that it is
					// capped at two thirds of the screen, e.g. 1200 gives 800.
					if (players.length() > 4) {
						ViewGroup.LayoutParams lp = scroll.getLayoutParams();
						lp.height = adjHeight;
						scroll.setLayoutParams(lp);
					}
					
					// Setup fonts
					PartFont.set(view, R.id.draft_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
					PartFont.set(view, R.id.draft_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
				}
				else {
					error(view, "Could not locate position for draft pick: " + pick);
				}
			}
		}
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
