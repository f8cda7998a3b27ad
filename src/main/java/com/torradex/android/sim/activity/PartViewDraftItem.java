package com.torradex.android.sim.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.Ultil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class displays the DraftActivity's "draft item" columns. 
 *
 */
public class PartViewDraftItem {

	private static final String TAG = PartViewDraftItem.class.getSimpleName();
	
	/**
	 * This is not the layour of the container for the draft item, but of how each 
	 * type of draft item is to be re-printed, based on its content type.
	 * 
	 * @param type
	 * @return
	 */
	public static int layout(DraftActivity.Type type) {
		// Types not listed fall back to the simple layout, matching the dispSimple catch-all in
		// update.
		int resrc = R.layout.draft_item_simple;
		switch (type) {
		case player:
		case tempplayer:
			resrc = R.layout.draft_item_player;
			break;
		case bonus:
			resrc = R.layout.draft_item_bonus;
			break;
		case coin:
		default:
			resrc = R.layout.draft_item_simple;
			break;
		}
		return resrc;
	}
	
	/**
	 * Update the pick view for "yours".
	 * 
	 * @param view
	 */
	public static void setYourPick(View view) {
		TextView tv = (TextView)view.findViewById(R.id.draft_item_pick);
		tv.setText("YOUR PICK");
		// include background
		tv.setBackgroundColor(view.getResources().getColor(R.color.orange));
		tv.setTextColor(Color.BLACK);
	}
	
		
	/**
	 * Update the contents of the item view
	 * 
	 * @param view
	 * @param pick
	 * @param item
	 * @param enabled
	 */
	public static void update(View view, String pick, JSONObject item, boolean enabled) {
		PartFont.set(view, R.id.draft_item_name, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.draft_item_desc, PartFont.Font.FRANCHISE);
		
		DraftActivity.Type type = null;
		try {
			// optString returns "" for a missing key, and valueOf then throws, so items with no or
			// unknown type leave the view untouched apart from fonts.
			type = DraftActivity.Type.valueOf(item.optString("type"));
		} catch (Exception e) {
			Log.w(TAG, "Could not identify draft item type: " + item.optString("type"));
			return;
		}
		switch (type) {
		case player:
		case tempplayer:
			dispPlayer(view, type, item, enabled);
			break;
		case bonus:
			dispBonus(view, type, item, enabled);
			break;
		case coin:
		case games:
		case rp:
		case salary:
		default:
			dispSimple(view, type, item, enabled);
			break;
		}
		// Null pick leaves the pick label as inflated, which is how the dialogs reuse this view.
		if (pick != null) {
			TextView tvPick = (TextView)view.findViewById(R.id.draft_item_pick);
			tvPick.setText(createPickText(pick));
		}
	}
	
	/**
	 * Pulled handling to a common function
	 * @param pick
	 * @return
	 */
	private static String createPickText(final String pick) {
		String value = null;
		// Throws NumberFormatException when pick is not a decimal integer; callers pass a number
		// as text or null.
		int  pck = Integer.valueOf(pick);
		// The suffix follows the last digit, except in the teens: 21 gives "21ST PICK", 11 "11TH PICK".
		switch (pck % 100 / 10 == 1 ? 0 : pck % 10) {
		case 1:
			value = pck + "ST PICK";
			break;
		case 2:
			value = pck + "ND PICK";
			break;
		case 3:
			value = pck + "RD PICK";
			break;
		default:
			// Every other number takes "TH", and 0 or negatives are printed the same way.
			value = pick + "TH PICK";
		}
		return value;
	}
		
	/**
	 * The update method for dialog boxes is much more generic (text fills for you). 
	 * 
	 * @param view
	 */
	public static void updateForDialog(View view) {		
		// Dialogs show no pick label and use dark text on the dialog background, so every text
		// colour is reset here.
		view.findViewById(R.id.draft_item_pick).setVisibility(View.GONE);
		
		// use the dialog background for the item body
		int color = view.getResources().getColor(R.color.dialog_background);
		view.findViewById(R.id.draft_item_body).setBackgroundColor(color);
		
		((TextView)view.findViewById(R.id.draft_item_rating_label)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.draft_item_label)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.draft_item_desc)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.team_bar_che)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.team_bar_ska)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.team_bar_pas)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.team_bar_sho)).setTextColor(Color.BLACK);
		
		color = view.getResources().getColor(R.color.team_name_enabled);
		((TextView)view.findViewById(R.id.draft_item_name)).setTextColor(color);
		
		((ImageView)view.findViewById(R.id.draft_rating_arrow)).setImageDrawable(view.getResources().getDrawable(R.drawable.ic_arrow_right_sm_dark));
	}

	/**
	 * Setup "simple" item types (simple in the sense that they are mostly just strings of information)
     * *NOTE*
     * This is now a catch all for every type that is not a player or a bonus.
	 * @param view
	 * @param type
	 * @param item
	 * @param enabled
	 */
	private static void dispSimple(final View view, DraftActivity.Type type, final JSONObject item, boolean enabled) {

		String label = "";
		String data = "";
		
		// Adjust item type (setup)
		switch (type) {
		case games:
			label = "GAMES";
			data = item.optString("games") + " Daily Games";
			break;
		case rp:
			label = "FUNDS";
			data = item.optString("rp") + " Reputation Points";
			break;
		case salary:
			label = "FUNDS";
			data = item.optString("salary");
			break;
		case coin:
			label = "COINS";
			data = item.optString("coins") + " " + item.optString("targetName");
			break;
		default:
			// Unknown types hide the label and show the raw type string as the name.
			view.findViewById(R.id.draft_item_label).setVisibility(View.GONE);
			data = item.optString("type");
		}
		
		// Fill item view
		((TextView)view.findViewById(R.id.draft_item_label)).setText(label);
       
        // data now holds the name!
		TextView tvName = (TextView)view.findViewById(R.id.draft_item_name);
        tvName.setText(data);
        
		if(!enabled){
			handleDisableItem(view.findViewById(R.id.draft_disable));
		}
		
		// Use alternative rendition when not pulling in player ratings
		view.findViewById(R.id.draft_item_desc_group).setVisibility(View.GONE);
	}
	
	
	/**
	 * Setup the player item types (less rote since content can vary more)
	 * 
	 * @param view
	 * @param type
	 * @param item
	 * @param enabled
	 */
	private static void dispPlayer(final View view, DraftActivity.Type type, final JSONObject item, boolean enabled) {

		// Adjust font plus some other default settings
		PartFont.set(view, R.id.draft_item_rating, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.draft_item_temp, PartFont.Font.FRANCHISE);
		
		// Extract item variables
		final String fname = item.optString("firstName").toUpperCase();
		final String lname = item.optString("lastName").toUpperCase();
		final String team = item.optString("teamAbbrev").toUpperCase();
		final String pos = item.optString("position").toUpperCase();
		final String rating = item.optString("playerRating");
		final String token = item.optString("playerTokenImage");
		
		// Extract / internally normalize skills
		int resourceId;
		// Skill keys are renamed here to the names redrawRatings reads; missing skills become
		// empty strings rather than being left out.
		JSONObject skillData = new JSONObject();
		try {
			skillData.put("check", item.optString("che"));
			skillData.put("skate", item.optString("ska"));
			skillData.put("pass", item.optString("pas"));
			skillData.put("shoot", item.optString("sho"));
		} catch (JSONException je) {
			// Swallow this. If we can't normalize a skill, then we will not draw it.
		}
		
		// Fill item view
		((TextView)view.findViewById(R.id.draft_item_label)).setText(
				fname);
		((TextView)view.findViewById(R.id.draft_item_name)).setText(
				lname);
		((TextView)view.findViewById(R.id.draft_item_desc)).setText(
				pos + " - " + team);
		((TextView)view.findViewById(R.id.draft_item_rating)).setText(
				rating);
		
		//Icon
		resourceId = Ultil.getImageIDBaseName(token);
		// A negative id means no drawable matched the token, so the badge is hidden rather than
		// left with its default image.
		if (resourceId < 0) {
			view.findViewById(R.id.draft_item_badge).setVisibility(View.GONE);
		} else {
			((ImageView)view.findViewById(R.id.draft_item_badge)).setImageDrawable(
					view.getResources().getDrawable(resourceId));
		}

		// Handle skills for each player. Goalie does not have any
		if ("G".equalsIgnoreCase(pos))  {
			view.findViewById(R.id.draft_skills).setVisibility(View.GONE);
		}
		// Display skill in a view
		PartTeamOverviewBar.redrawRatings(view, skillData);
		
		// Temp and wildcards
		if ("tempplayer".equals(item.optString("type"))) {
			// Only ever made visible here; a recycled view would keep a previous item's flags.
			view.findViewById(R.id.draft_item_temp).setVisibility(View.VISIBLE);
		}
		
		if (item.optBoolean("wildcard", false)) {
			view.findViewById(R.id.img_player_wildcard).setVisibility(View.VISIBLE);
		}
		if (item.optBoolean("legend", false)) {
			view.findViewById(R.id.img_player_legend).setVisibility(View.VISIBLE);
			RelativeLayout itemview = (RelativeLayout) view.findViewById(R.id.draft_item_body);
			itemview.setBackgroundResource(R.drawable.player_background_gold_selector);
			// Gold background for legends; 5 dp of padding on three sides keeps the border
			// visible, with none at the bottom.
			int padding = Ultil.convertDensityToPixel(view.getContext(), 5);
			itemview.setPadding(padding, padding, padding, 0);
		}
		
		// Handle disabled items
		if(!enabled){
			handleDisableItem(view.findViewById(R.id.draft_disable));
		}
	}
	
	/**
	 * Show the disable overlay at half opacity
	 * 
	 * @param view
	 */
	private static void handleDisableItem(View view) {
        // A zero-length animation held with fill-after pins the overlay at half opacity without
        // touching the view's own alpha.
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(alpha);
	}
	
	

	
	/**
	 * Setup the bonus item types (less rote since content can vary more)
	 * 
	 * @param view
	 * @param type
	 * @param item
	 * @param enabled
	 */
	private static void dispBonus(final View view, DraftActivity.Type type, final JSONObject item, boolean enabled) {

		// Extract item variables
		final String name = item.optString("name");
		final int durationHours = item.optInt("durationHours");
		final int typeId = item.optInt("purchaseTypeId");
        
        int color;
        // purchaseTypeId 1 to 5 picks a tier colour; anything else, including a missing id read as
        // 0, falls back to light gray.
        switch (typeId) {
        case 1:
        	color = android.R.color.white;
        	break;
        case 2:
        	color = R.color.blue;
        	break;
        case 3:
        	color = R.color.green;
        	break;
        case 4:
        	color = R.color.orange;
        	break;
        case 5: 
        	color = R.color.red;
        	break;
        default:
        	color = R.color.hr_gray_light;
        }
        view.findViewById(R.id.draft_item_color).setBackgroundColor(view.getResources().getColor(color));
        // Integer division drops part days: 47 hours gives 1 day, and anything under 24 hours,
        // including a missing value, gives 0.
        int days = durationHours / 24;
        String durText = "Lasts " + days + (days > 1 ? " Days" : " Day");

        // Zero days is treated as a permanent bonus and shows rewardValue as a percentage instead.
        if (days == 0) {
			durText = item.optString("rewardValue") + "% Permanent Bonus";
		}
		
		// Fill item view
		((TextView)view.findViewById(R.id.draft_item_label)).setText("BONUS");
		((TextView)view.findViewById(R.id.draft_item_name)).setText(
				name);
		((TextView)view.findViewById(R.id.draft_item_desc)).setText(
				durText);
		
		// Handle disabled items
		if(!enabled){
		    handleDisableItem(view.findViewById(R.id.draft_disable));
		}
	}
}
