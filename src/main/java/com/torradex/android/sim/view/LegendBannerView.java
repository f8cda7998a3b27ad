/*
 * Inflates the legends banner, sets its fonts, and on each update shows the coin count taken from
 * the legends data.
 */
package com.torradex.android.sim.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.Constanst;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header of the legends list: the legend coins the team holds (LEGENDS.coins[0].playerCoins).
 */
public class LegendBannerView extends LinearLayout {

	public LegendBannerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.banner_legends, this, true);

		PartFont.set(this, R.id.legend_banner_coin_label, PartFont.Font.ROBOTOCOND);
		PartFont.set(this, R.id.legend_banner_coin, PartFont.Font.FRANCHISE);
	}

	/**
	 * Shows 0 coins until LEGENDS holds a coins entry.
	 */
	public void updateDataView(JSONObject legendsData) {
		int coins = 0;
		JSONArray jsCoins = legendsData.optJSONArray(Constanst.COINS);
		if (jsCoins != null) {
			// Only the first coins entry is read; any later entries are ignored.
			JSONObject first = jsCoins.optJSONObject(0);
			if (first != null) {
				// A coins entry without playerCoins also shows 0.
				coins = first.optInt(Constanst.PLAYER_COINS, 0);
			}
		}
		((TextView) findViewById(R.id.legend_banner_coin)).setText(String.valueOf(coins));
	}
}
