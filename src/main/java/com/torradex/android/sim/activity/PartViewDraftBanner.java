/*
 * Fills the draft banner from draft JSON: it sets the fonts, maps the draft status to a label,
 * chooses which pick value to show, then shows or hides the next-draft row by whether nextDraft is
 * empty. draftData must not be null, since no null check is made here. The status text must name a
 * DraftActivity.Status constant, because valueOf throws IllegalArgumentException on any other
 * text, a missing status included.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartViewDraftBanner {
		
	/**
	 * Updates the view with the current players draft data.
	 * @param view
	 * @param draftData
	 */
	public static void update(View view, JSONObject draftData) {
		
		
		PartFont.set(view, R.id.draft_banner_status_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(view, R.id.draft_banner_pick_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(view, R.id.draft_banner_next_draft_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(view, R.id.draft_banner_status, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.draft_banner_pick, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.draft_banner_next, PartFont.Font.FRANCHISE);
		
		//TODO extract all of the raw JSON string names to globals
		String pick = draftData.optString("position");
		
		DraftActivity.Status sts = DraftActivity.Status.valueOf(draftData.optString("status"));
		
		String status;
		String nexttime = draftData.optString("nextDraft","");
		String texttitle = "";
		 
		// ready and started both label the next row as the expiry time, done labels it as the next
		// draft time, and any other status shows its own name in upper case with an empty label.
		switch (sts) {
		
		case ready:
			status = "OPEN";
			texttitle = view.getResources().getString(R.string.draft_draft_expires_in);
			break;
			
		case started:
			status = "STARTED";
			texttitle = view.getResources().getString(R.string.draft_draft_expires_in);
			break;
			
		case done:
			status = "CLOSED";
			texttitle = view.getResources().getString(R.string.draft_next_draft_time);
			// For a finished draft, selectedPick, when present, replaces position as the pick
			// shown.
			if (draftData.has("selectedPick"))
				pick = draftData.optString("selectedPick");
			break;
			
		default:
			status = sts.toString().toUpperCase();
			break;
		
		}
		
		// The next-draft row is hidden while nextDraft is empty and shown again once it is not.
		int nextVisibility = nexttime.isEmpty() ? View.GONE : View.VISIBLE;
		view.findViewById(R.id.draft_banner_next_draft_label).setVisibility(nextVisibility);
		view.findViewById(R.id.draft_banner_next).setVisibility(nextVisibility);
		
		
		((TextView)view.findViewById(R.id.draft_banner_next_draft_label)).setText(texttitle);
		((TextView)view.findViewById(R.id.draft_banner_next)).setText(nexttime);
		
		((TextView)view.findViewById(R.id.draft_banner_status)).setText(status);
		((TextView)view.findViewById(R.id.draft_banner_pick)).setText(pick);
		
	}
	

}
