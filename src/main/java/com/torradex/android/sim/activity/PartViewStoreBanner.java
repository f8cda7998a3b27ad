/*
 * Shows the team's store bonus slots in a banner, where each slot reads LOCK, EMPTY, or its bonus
 * percent and remaining hours. The slot data comes from the map built by
 * PartDataStoreBonus.createTeamBonusMap.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;

import java.util.Map;

import org.json.JSONObject;

public class PartViewStoreBanner
{
    public static void update(View view, JSONObject storeData)
    {
        Map<String,JSONObject> teamSlots = PartDataStoreBonus.createTeamBonusMap(storeData);

        // set fonts
        int labels[] = {
            R.id.store_bonus_goa_label,
            R.id.store_bonus_che_label,
            R.id.store_bonus_ska_label,
            R.id.store_bonus_pas_label,
            R.id.store_bonus_sho_label,
        };
        // Labels get the condensed font and values the Franchise font; both arrays are paired with
        // the bonus keys by position.
        for (int lid : labels)
            PartFont.set(view, lid, PartFont.Font.ROBOTOCOND);

        int ids[] = {
                R.id.store_bonus_goa,
                R.id.store_bonus_che,
                R.id.store_bonus_ska,
                R.id.store_bonus_pas,
                R.id.store_bonus_sho
        };

        for (int sid : ids)
        {
            PartFont.set(view, sid, PartFont.Font.FRANCHISE);
        }

        // ids[i] is paired with BONUSES[i] by position, so BONUSES must list its keys in the same
        // order as ids and have at most five entries.
        for (int i=0; i<PartDataStoreBonus.BONUSES.length; i++)
        {
            TextView tvBonus = (TextView) view.findViewById(ids[i]);

            String key = PartDataStoreBonus.BONUSES[i];
            // A slot missing from the map is locked; a slot that is present but has no slot
            // object or no "hoursRemain" is empty.
            if (! teamSlots.containsKey(key))
            {
                tvBonus.setText("LOCK");
                continue;
            }

            JSONObject slotData = teamSlots.get(PartDataStoreBonus.BONUSES[i]);
            if (slotData == null || ! slotData.has("hoursRemain"))
            {
                tvBonus.setText("EMPTY");
                continue;
            }

            // bonus defaults to "0" when absent; bonus 15 with hoursRemain 12 shows "15%" above
            // "12HRS" on two lines.
            tvBonus.setText(new StringBuilder(slotData.optString("bonus", "0"))
                            .append("%\n")
                            .append(slotData.optString("hoursRemain"))
                            .append("HRS")
                            .toString()

            );
        }
    }
}
