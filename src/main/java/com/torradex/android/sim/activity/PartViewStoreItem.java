/*
 * Binds store rows from server JSON into one shared row layout: updateStoreItem handles funds,
 * games and trainer items, updateBonusItem handles timed stat bonuses, and
 * UpdateViewStoreItemLegends handles legend-coin packs. Each binder first applies the FRANCHISE
 * font to the name, cost and description fields, then fills the same label, name, cost and
 * description view ids. updateItemEnabled is a separate step that greys a row by showing its
 * store_disable overlay at half opacity. BONUS_COLORS is shared with the purchase dialog, which
 * colours a bonus by the same purchaseTypeId index.
 */
package com.torradex.android.sim.activity;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PartViewStoreItem {
    /**
     * Groups thousands using the default locale, e.g. a rewardValue of 1500000 becomes
     * "1,500,000".
     */
    private static DecimalFormat FMT = new DecimalFormat("#,###");

    /**
     * Indexed by purchaseTypeId minus one, so id 1 (goaltending) maps to white and id 5 (shooting)
     * to red; only ids 1 to 5 have an entry.
     */
    static int[] BONUS_COLORS = new int[] {
        android.R.color.white,
        R.color.blue,
        R.color.green,
        R.color.orange,
        R.color.red,
    };

    /**
     * The trainer flag overrides the type: trainer rows get the TRAINER label and a fixed
     * description, and the later description and icon steps are skipped for them so that text
     * survives. Otherwise FUNDS gives the FUNDS label and any other type gives GAMES.
     */
    public static void updateStoreItem(View vw, JSONObject item, StoreItemsFragment.StoreItemType type, boolean isTrainer)
    {
        PartFont.set(vw, R.id.store_item_name, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_cost, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_desc, PartFont.Font.FRANCHISE);

        String label = null;
        String name = item.optString("name");
        String desc = null;
        Integer desc_rc = null;
        String cost = null;

        if (isTrainer) {
            label = "TRAINER";
            ((TextView) vw.findViewById(R.id.store_item_desc)).setText("Upgrade team training level");
        } else
            label = StoreItemsFragment.StoreItemType.FUNDS == type ? "FUNDS" : "GAMES";

        ((TextView) vw.findViewById(R.id.store_item_label)).setText(label);
        ((TextView) vw.findViewById(R.id.store_item_name)).setText(name);

        // Items with a price key show that price string as the cost and a description with the RP
        // icon, whatever their type; all other items are priced in RP from costPoints, e.g. 200
        // gives "200 RP".
        if (item.has("price")) {
            cost = item.optString("price");
            desc = " + " + item.optString("desc");
            desc_rc = R.drawable.xml_ic_rp_26dp_selector;
        } else {
            cost = item.optString("costPoints") + " RP";
            // Only funds items priced in RP get a description: rewardValue 25000 shows " + 25,000"
            // with the cash icon. A games item priced in RP leaves desc null, so its description
            // text is cleared and its icon keeps whatever image the view already had.
            if (StoreItemsFragment.StoreItemType.FUNDS == type) {
                int rewardValue = item.optInt("rewardValue");
                desc = " + " + FMT.format(rewardValue);
                desc_rc = R.drawable.xml_ic_cash_26dp_selector;
            }
        }

        ((TextView) vw.findViewById(R.id.store_item_cost)).setText(cost);

        if (!isTrainer)
            ((TextView) vw.findViewById(R.id.store_item_desc)).setText(desc);

        if (null != desc_rc && !isTrainer)
            ((ImageView) vw.findViewById(R.id.store_item_desc_img)).setImageResource(desc_rc);
    }

    /**
     * Disabling shows the store_disable child through handleDisableItem; the enabled branch sets
     * the row's padding to its current values and does not change that child's visibility.
     */
    public static void updateItemEnabled(View vw, boolean isEnabled)
    {
        if (isEnabled) {
            int pb = vw.getPaddingBottom();
            int pt = vw.getPaddingTop();
            int pr = vw.getPaddingRight();
            int pl = vw.getPaddingLeft();

            vw.setPadding(pl, pt, pr, pb);
        } else {
            handleDisableItem(vw.findViewById(R.id.store_disable));
        }
    }

    private static void handleDisableItem(View vw)
    {
        // A zero-length animation from 0.5 to 0.5 with fill-after draws the overlay at half
        // opacity without changing the view's own alpha property.
        AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        vw.setVisibility(View.VISIBLE);
        vw.setAnimation(alpha);
    }

    /**
     * purchaseTypeId must be 1 to 5: the switch picks the stat name from it and the colour step
     * indexes BONUS_COLORS with id minus one, so 0 (what optInt gives when the key is missing) or
     * anything above 5 throws ArrayIndexOutOfBoundsException.
     */
    public static void updateBonusItem(View vw, JSONObject item)
    {
        PartFont.set(vw, R.id.store_item_name, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_cost, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_desc, PartFont.Font.FRANCHISE);

        // Integer division drops partial days: 72 hours gives "Lasts 3 Days", 36 gives "Lasts 1
        // Day" and anything under 24 gives "Lasts 0 Day".
        int duration = item.optInt("durationHours") / 24;
        int rewardValue = item.optInt("rewardValue");

        String name = "N/A";
        String desc = "Lasts " + duration + " Day" + (duration > 1 ? "s" : "");

        int type_id = item.optInt("purchaseTypeId");

        // rewardValue is shown as a percentage, e.g. type 3 with value 10 reads "10% SKATING".
        switch (type_id) {
        case 1:
            name = rewardValue + "% GOALTENDING"; break;
        case 2:
            name = rewardValue + "% CHECKING"; break;
        case 3:
            name = rewardValue + "% SKATING"; break;
        case 4:
            name = rewardValue + "% PASSING"; break;
        case 5:
            name = rewardValue + "% SHOOTING"; break;
        default:
            name = "N/A"; break;
        }

        ((TextView) vw.findViewById(R.id.store_item_label)).setText("BONUS");
        ((TextView) vw.findViewById(R.id.store_item_name)).setText(name);
        ((TextView) vw.findViewById(R.id.store_item_cost)).setText(item.optString("costPoints") + " RP");
        ((TextView) vw.findViewById(R.id.store_item_desc)).setText(desc);

        // Get color of the respective bonus
        int color = vw.getResources().getColor(BONUS_COLORS[type_id-1]);
        // Set color
        vw.findViewById(R.id.store_item_color).setBackgroundColor(color);
    }
    
    /**
     * Legend-coin packs show the price string as the cost and resource strings for the label and
     * description, with the name in yellow. The description icon is set GONE here and neither
     * other binder sets it visible again, so a view once bound as a legend row keeps no icon.
     */
    public static void UpdateViewStoreItemLegends(View vw, JSONObject item)
    {
        PartFont.set(vw, R.id.store_item_name, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_cost, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.store_item_desc, PartFont.Font.FRANCHISE);
        
        String name = item.optString("name");
		String cost = null;
		String desc = null;

		((TextView) vw.findViewById(R.id.store_item_label)).setText(vw.getResources().getString(R.string.legend_coins));
        ((TextView) vw.findViewById(R.id.store_item_name)).setText(name);
        
        vw.findViewById(R.id.store_item_desc_img).setVisibility(View.GONE);

        cost = item.optString("price");
        ((TextView) vw.findViewById(R.id.store_item_cost)).setText(cost);
        desc = vw.getResources().getString(R.string.legend_use_to_sign_legends);
        ((TextView) vw.findViewById(R.id.store_item_desc)).setText(desc);

        ((TextView) vw.findViewById(R.id.store_item_name)).setTextColor(Color.YELLOW);
	}

}
