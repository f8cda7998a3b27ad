/*
 * Draws coach data into coach views: updateDataView writes the name, team abbreviation and the
 * size of each of three training-group token lists, UpdateDataCoachforDialog recolors and
 * re-margins an already filled coach view for dialog use, and UpdateBadgeViewLine shows a line
 * name with up to five badge images.
 */
package com.torradex.android.sim.datahandlers;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.Ultil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartDataCoach {
	public static void updateDataView(ViewGroup view,
			JSONObject jscoach) {
		// Fonts are applied before the null check, so a null coach still gets its fonts set while
		// its texts are left as they are.
		PartFont.set(view, R.id.tv_coach_last_name, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.tv_coach_group, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.tv_coach_value1, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.tv_coach_value2, PartFont.Font.FRANCHISE);
		PartFont.set(view, R.id.tv_coach_value3, PartFont.Font.FRANCHISE);
		if (jscoach != null) {
			// Only the first name is upper-cased; missing keys give empty strings from optString.
			String firstname = jscoach.optString("firstName").toUpperCase();
			String lastname = jscoach.optString("lastName");

			String teamabbre = jscoach.optString("teamAbbrev");

			((TextView) view.findViewById(R.id.tv_coach_first_name)).setText(firstname);
			((TextView) view.findViewById(R.id.tv_coach_last_name)).setText(lastname);
			((TextView) view.findViewById(R.id.tv_coach_group)).setText(teamabbre);
			JSONObject trainingGroup = jscoach.optJSONObject("trainingGroupTokens");
			if (trainingGroup != null) {
				// Each count defaults to "0" when its key is missing or its array is empty; e.g.
				// "1": [a, b] gives "2" in value1. Without trainingGroupTokens the three values
				// are not touched.
				String line1 = "0";
				String line2 = "0";
				String line3 = "0";
				JSONArray jsgroup1 = trainingGroup.optJSONArray("1");
				if(jsgroup1 != null &&jsgroup1.length()>0){
					line1 = jsgroup1.length()+"";
				}

				JSONArray jsgroup2 = trainingGroup.optJSONArray("2");
				if(jsgroup2 != null &&jsgroup2.length()>0){
					line2 = jsgroup2.length()+"";
				}

				JSONArray jsgroup3 = trainingGroup.optJSONArray("3");
				if(jsgroup3 != null &&jsgroup3.length()>0){
					line3 = jsgroup3.length()+"";
				}
				((TextView) view.findViewById(R.id.tv_coach_value3)).setText(line3);
				((TextView) view.findViewById(R.id.tv_coach_value2)).setText(line2);
				((TextView) view.findViewById(R.id.tv_coach_value1)).setText(line1);

			}
		}
	}
	public static void UpdateDataCoachforDialog(ViewGroup view){
		int color = view.getResources().getColor(R.color.dialog_background);
		view.findViewById(R.id.coach_block).setBackgroundColor(color);
		((TextView)view.findViewById(R.id.tv_coach_first_name)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.tv_coach_group)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.tv_line_label1)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.tv_line_label2)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.tv_line_label3)).setTextColor(Color.BLACK);

		RelativeLayout viewbody = (RelativeLayout)view.findViewById(R.id.coach_block);
		// New FrameLayout params are copied from the current ones with margins left 1, top 2,
		// right 2, bottom 1, so coach_block is expected to sit inside a FrameLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewbody.getLayoutParams());
		lp.setMargins(1, 2, 2, 1);
		viewbody.setLayoutParams(lp);
	}
	public static void UpdateBadgeViewLine(ViewGroup view,JSONArray badgeline, String lineName){
		PartFont.set(view, R.id.tv_line_name, PartFont.Font.FRANCHISE);
		((TextView)view.findViewById(R.id.tv_line_name)).setText(lineName);

		// A null array leaves only the line name set.
		if (badgeline != null) {
			int count = badgeline.length();
			for (int i = 0; i < count; i++) {
				int resourid = Ultil.getImageIDBaseName(badgeline.optJSONObject(i).optString("badge"));
				// A negative id ends the whole method, so later slots keep their old image; e.g.
				// if the second badge cannot be resolved, only slot 1 is set.
				if(resourid <0){
					return;
				}
				switch (i) {
				case 0:
					((ImageView)view.findViewById(R.id.img_badge_1)).setImageDrawable(view.getResources().getDrawable(resourid));
					break;
				case 1:
					((ImageView)view.findViewById(R.id.img_badge_2)).setImageDrawable(view.getResources().getDrawable(resourid));
					break;
				case 2:
					((ImageView)view.findViewById(R.id.img_badge_3)).setImageDrawable(view.getResources().getDrawable(resourid));
					break;
				case 3:
					((ImageView)view.findViewById(R.id.img_badge_4)).setImageDrawable(view.getResources().getDrawable(resourid));
					break;
				case 4:
					((ImageView)view.findViewById(R.id.img_badge_5)).setImageDrawable(view.getResources().getDrawable(resourid));
					break;
				// Badges past the fifth have no slot and are skipped.
				default:

					break;
				}
			}
		}
	}
}
