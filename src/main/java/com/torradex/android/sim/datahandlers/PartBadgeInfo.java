/*
 * Fills the badge-info dialog: HandleViewBadgeInfo draws the badge block through PartDataBadge,
 * wires the cancel button and, when the badge lists roster choices, looks each id up in the
 * session roster and appends one player row per id. PartDataBadge writes the badge name and up to
 * two bonus percentages, colored by the stat they boost.
 */
package com.torradex.android.sim.datahandlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartDataRoster;
import com.torradex.android.sim.activity.PartViewSeparator;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartBadgeInfo {
	/**
	 * screenheight is used only to cap the player list height when more than two players are
	 * listed.
	 */
	public static void HandleViewBadgeInfo(View view, JSONObject jsBadge, View.OnClickListener onBack, int screenheight){

		View badgeView = view.findViewById(R.id.dialog_show_bage_infor);
		PartDataBadge(badgeView, jsBadge);
		JSONArray listRoster = jsBadge.optJSONArray("rosterChoiceIds");
		PartFont.set(view, R.id.dialog_show_badge_cancel_button, PartFont.Font.ROBOTOLIGHT);
		if (onBack != null) {
			view.findViewById(R.id.dialog_show_badge_cancel_button).setOnClickListener(onBack);
		}
		// A missing rosterChoiceIds array hides the player section; an empty array shows it with
		// no rows.
		if (listRoster == null) {
			view.findViewById(R.id.ln_player).setVisibility(View.GONE);
		}
		else {
			view.findViewById(R.id.ln_player).setVisibility(View.VISIBLE);

			AtomicSession asess = PartSession.get(view.getContext());
			ViewGroup vwGrp = (ViewGroup) view.findViewById(R.id.dialog_badge_info_list_player);
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			// The outer view's paddings are read once and handed to every row's dialog styling.
			int top = view.getPaddingTop();
			int bottom = view.getPaddingBottom();
			int left = view.getPaddingLeft();
			int right = view.getPaddingRight();
			for (int i = 0; i < listRoster.length(); i++) {
				JSONObject playerData = PartDataRoster.getPlayer(asess.get(PartData.Data.ROSTER), listRoster.optInt(i));

				View vwPlayer = inflater.inflate(R.layout.item_player, null);
				vwGrp.addView(vwPlayer);
				
				PartPlayer.PartViewPlayer(vwPlayer, playerData, false,false);
				PartPlayer.PartViewPlayerForDialog(vwPlayer, top, bottom, left, right, true);
				// Two separators, grey then white, go between rows but not after the last; e.g. 3
				// players give 4 separators.
				if (i < listRoster.length() - 1) {
					vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#bdbdbd"));
					vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#ffffff"));
				}
				// limit the list height to a quarter of the screen when more than two players are shown
				if(listRoster.length()>2){
					ScrollView scroll = (ScrollView) view.findViewById(R.id.dialog_badge_infor_scroll);
					// E.g. a screen height of 1920 gives 480; the same value is set again on every
					// pass of the loop.
					int adjHeight = (screenheight * 1) / 4;
					ViewGroup.LayoutParams lp = scroll.getLayoutParams();
					lp.height = adjHeight;
					scroll.setLayoutParams(lp);
				}
			}
		}
	
	}
	public static void PartDataBadge(View view,JSONObject dataBadge){
		
		// A null badge hides the whole badge block and leaves its texts untouched.
		if (dataBadge == null) {
			
			view.setVisibility(View.GONE);
			
		}
		else{
			
		
			PartFont.set(view, R.id.tv_badge_item_name, PartFont.Font.FRANCHISE);
			((TextView)view.findViewById(R.id.tv_badge_item_name)).setText(dataBadge.optString("playerToken"));
			JSONArray bonuses = dataBadge.optJSONArray("playerTokenBonus");
			// Without a bonus array the two bonus fields keep the text they already have.
			if (bonuses != null) {
			boolean haveonce = false;
				TextView bonusonce = (TextView)view.findViewById(R.id.tv_badge_item_bonus_once);
				TextView bonustwo = (TextView)view.findViewById(R.id.tv_badge_item_bonus_two);
				PartFont.set(view, R.id.tv_badge_item_bonus_once, PartFont.Font.FRANCHISE);
				PartFont.set(view, R.id.tv_badge_item_bonus_two, PartFont.Font.FRANCHISE);
				// For each bonus object only the first positive stat in the order check, pass,
				// shoot, skate is shown; the first shown bonus goes to bonusonce and each later
				// one overwrites bonustwo, so with three positive bonuses bonustwo ends up showing
				// the third.
				for (int i = 0; i<bonuses.length(); i++){
					JSONObject bonus = bonuses.optJSONObject(i);
					// E.g. check 10 gives "+ 10 %" in blue, while pass is orange, shoot red and
					// skate green; a stat of 0 falls through to the next key.
					if (bonus.has("check") && bonus.optDouble("check")>0) {
						if (haveonce) {
							bonustwo.setText("+ "+bonus.optString("check")+" "+"%");
							bonustwo.setTextColor(view.getResources().getColor(R.color.blue));
						}
						else {
							bonusonce.setText("+ "+bonus.optString("check")+" "+"%");
							bonusonce.setTextColor(view.getResources().getColor(R.color.blue));
							haveonce = true;
						}
					}
					else if (bonus.has("pass") && bonus.optDouble("pass")>0){
						if (haveonce) {
							bonustwo.setText("+ "+bonus.optString("pass")+" "+"%");
							bonustwo.setTextColor(view.getResources().getColor(R.color.orange));
						}
						else {
							bonusonce.setText("+ "+bonus.optString("pass")+" "+"%");
							bonusonce.setTextColor(view.getResources().getColor(R.color.orange));
							haveonce = true;
						}
					}
					else if (bonus.has("shoot") && bonus.optDouble("shoot")>0){
						if (haveonce) {
							bonustwo.setText("+ "+bonus.optString("shoot")+" "+"%");
							bonustwo.setTextColor(view.getResources().getColor(R.color.red));
						}
						else {
							bonusonce.setText("+ "+bonus.optString("shoot")+" "+"%");
							bonusonce.setTextColor(view.getResources().getColor(R.color.red));
							haveonce = true;
						}
					}
					else if (bonus.has("skate") && bonus.optDouble("skate")>0){
						if (haveonce) {
							bonustwo.setText("+ "+bonus.optString("skate")+" "+"%");
							bonustwo.setTextColor(view.getResources().getColor(R.color.green));
						}
						else {
							bonusonce.setText("+ "+bonus.optString("skate")+" "+"%");
							bonusonce.setTextColor(view.getResources().getColor(R.color.green));
							haveonce = true;
						}
					}
				}
			}
		}
	}

}
