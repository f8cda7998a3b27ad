package com.torradex.android.sim.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONObject;

public class PartTileDraft {

	/**
	 * Public accessor for the resource id of the layout for the tile body.
	 * @return
	 */
	public static int layout(JSONObject draftData) {
		return R.layout.tile_draft;
	}
	
	/**
	 * Updates the item data on a tile body view.
	 * @param view
	 * @param draftData
	 */
	public static void update(final View view, final JSONObject draftData, final Activity activity) {
		
		// Only a null draftData is guarded; a null view or activity still throws.
		if (draftData == null) return;
		
		PartFont.set(view, R.id.tile_title, Font.FRANCHISE);
		PartFont.set(view, R.id.tile_body, Font.ROBOTOLIGHT);
		
		int avail  		= draftData.optInt("draftsAvailable", 0);
		// Shown only when no drafts are available, placed before the localized "next draft"
		// suffix.
		String nextDraft = draftData.optString("nextDraft","");

		String desc = "";
		TextView tvDraft = (TextView) view.findViewById(R.id.tile_body);
		if (avail>0)
		{
			// Singular wording for exactly one draft, for example "1 Draft Available"; 2 gives "2
			// Drafts Available".
			if (avail==1)
			{
				 desc  = String.valueOf(avail) + " Draft Available";
			}
			else
			{
				 desc  = String.valueOf(avail) + " Drafts Available";
			}

		}
		else
		{
			desc = nextDraft + " " + view.getResources().getString(R.string.tile_draft_next_draft);
		}

		tvDraft.setText(desc);

		ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
		// The listener captures activity, so the activity stays referenced for as long as the
		// view does.
		tile_icon_question.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
	
				HelpDialogFragment dialog = new HelpDialogFragment();
				dialog.setMessage(activity.getResources().getString(R.string.dialog_help_draft)
									, activity.getResources().getString(R.string.tile_draft_title) ) ;
				dialog.show(activity.getFragmentManager(), "helpContent" );
	
			}
		});
		
	}
	
	
}
