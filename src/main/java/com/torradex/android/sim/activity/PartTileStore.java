/*
 * Fills the store tile: update needs both the team data and the store data, sets the fonts and
 * wires the question icon to the store help dialog. getItemCount counts the items for sale that
 * the team's rp can pay for, across bonus, salary and game items. A bonus item counts only when
 * the bonus map holds the slot for its type. layout returns the tile_store layout whatever data it
 * receives.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartTileStore {

	/**
	 * Public accessor for the resource id of the layout for the tile body.
	 * @return
	 */
	public static int layout(JSONObject teamData, JSONObject storeData) {
		return R.layout.tile_store;
	}
	
	/**
	 * Updates the item data on a tile body view.
	 * @param view
	 * @param storeData
	 */
	public static void update(final View view, JSONObject teamData, JSONObject storeData, final Activity activity) {
		
		// If either argument is null, the tile is left as it is.
		if (teamData == null || storeData == null) return;
		
		PartFont.set(view, R.id.tile_title, Font.FRANCHISE);
		PartFont.set(view, R.id.tile_body, Font.ROBOTOLIGHT);

		ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
		tile_icon_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HelpDialogFragment dialog = new HelpDialogFragment();
				dialog.setMessage(activity.getResources().getString(R.string.dialog_help_store)
									, activity.getResources().getString(R.string.tile_store_title) ) ;
				dialog.show(activity.getFragmentManager(), "helpContent" );

			}
		});

	}
	
	private static int getItemCount(JSONObject teamData, JSONObject forSaleItemData)
	{
		// Bonus slots come from the map built over forSaleItemData; a bonus item counts only when
		// this map has a key for its type.
		Map<String, JSONObject> teamBonuses = PartDataStoreBonus.createTeamBonusMap(forSaleItemData);
		
		int itemCount = 0;
		
		JSONObject saleItems =  forSaleItemData.optJSONObject("saleItems");
		
		// Without saleItems or its bonusItems key the count is 0; salaryItems and gameItems are
		// read with no null check, so both must be present whenever bonusItems is.
		if(saleItems != null && saleItems.has("bonusItems") )
		{
			JSONArray bonusItems = saleItems.optJSONArray("bonusItems");
			JSONArray salaryItems = saleItems.optJSONArray("salaryItems");
			JSONArray gameItems = saleItems.optJSONArray("gameItems");
			
			int rp = teamData.optInt("rp");
			
			int itemTypeId  = 0;
			
			int i = 0;
			for(i = 0; i < bonusItems.length(); i++)
			{
				JSONObject item = bonusItems.optJSONObject(i);
				itemTypeId = item.optInt("purchaseTypeId");
				
				// purchaseTypeId is 1-based, so type 1 maps to BONUSES[0]; the type must lie
				// between 1 and the length of BONUSES.
				String key = PartDataStoreBonus.BONUSES[itemTypeId-1];
				
				// Example: with rp 500, an item costing 400 counts and one costing 600 does not; a
				// missing costPoints reads as 0 and counts whenever rp is not negative.
				if(teamBonuses.containsKey(key) && rp >= item.optInt("costPoints")) {
					itemCount++;
				}
			
			}
			
			for(i = 0; i < salaryItems.length(); i++)
			{
				JSONObject item = salaryItems.optJSONObject(i);
				
				if( rp >= item.optInt("costPoints")) {
					itemCount++;
				}
				
			}

			for(i = 0; i < gameItems.length(); i++)
			{
				JSONObject item = gameItems.optJSONObject(i);

				if( rp >= item.optInt("costPoints") ) {
					itemCount++;
				}
				
			}
			
			return itemCount;
		}
		
		return 0;
		
	}
	
}
