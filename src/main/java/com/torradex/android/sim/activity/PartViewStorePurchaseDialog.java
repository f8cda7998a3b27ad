/*
 * Fills the store purchase confirmation dialog from the chosen item and, for bonuses, the slot it
 * would occupy. update derives the title label from itemCategory, a duration line from
 * durationHours and a note from buildAction, then sets the buy button's RP cost. The click setters
 * wire the two buttons, and displayProgress swaps the buttons for a progress bar once a purchase
 * starts.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.view.CustomButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

public class PartViewStorePurchaseDialog {
    final static NumberFormat CUR_FMT = new DecimalFormat("#,###");

    /**
     * Does nothing when purchase_item is null; slot_item may be null and only affects the bonus
     * note.
     */
    public static void update(ViewGroup vw, JSONObject slot_item, JSONObject purchase_item)
    {
        if (null == purchase_item)
            return;

        String name = purchase_item.optString("name");
        String desc = null;
        // Same whole-day rounding as store rows: 48 hours reads "Lasts for 2 Days". Items without
        // durationHours get no duration line, and its view is set GONE below.
        if (purchase_item.has("durationHours")) {
            int duration = purchase_item.optInt("durationHours") / 24;
            desc = "Lasts for " + duration + " Day" + (duration > 1 ? "s" : "");
        }
        String label = purchase_item.optString("itemCategory");
        long reward_value = purchase_item.optLong("rewardValue");

        // buildAction must get the category before it is upper-cased, since it compares against
        // lower-case "bonus", "salary" and "game".
        String action = buildAction(label, reward_value, slot_item);

        label = purchase_item.optString("itemCategory").toUpperCase();

        if ("SALARY".equals(label)) {
            label = "FUNDS";
        } else if ("GAME".equals(label)) {
            label = "GAMES";
        } else if ("TRAINER".equals(label)) {
            label = "TRAINER";
        } else {
            // Any category other than salary, game or trainer is treated as a bonus: the label
            // keeps the upper-cased category and the name takes the BONUS_COLORS entry, so
            // purchaseTypeId must be 1 to 5.
            int purchase_type_id = purchase_item.optInt("purchaseTypeId");
            int color = vw.getResources().getColor(PartViewStoreItem.BONUS_COLORS[purchase_type_id - 1]);
            ((TextView) vw.findViewById(R.id.store_dialog_item_name)).setTextColor(color);
        }

        ((TextView) vw.findViewById(R.id.store_dialog_label)).setText(label);

        PartFont.set(vw, R.id.store_dialog_item_name, PartFont.Font.FRANCHISE);
        ((TextView) vw.findViewById(R.id.store_dialog_item_name)).setText(name);

        PartFont.set(vw, R.id.store_dialog_item_desc, PartFont.Font.FRANCHISE);

        TextView dialog_item_desc = ((TextView) vw.findViewById(R.id.store_dialog_item_desc));
        if (null != desc)
            dialog_item_desc.setText(desc);
        else
            dialog_item_desc.setVisibility(View.GONE);

        // label is upper-cased by now, so this matches a trainer category written in any case.
        if ("TRAINER".equals(label))
            ((TextView) vw.findViewById(R.id.store_dialog_note)).setText("Purchasing this trainer will increase your teams training level");
        else
            ((TextView) vw.findViewById(R.id.store_dialog_note)).setText(action);

        CustomButton cb = (CustomButton)vw.findViewById(R.id.store_ok_button_custom);
        cb.setText("Buy for");
        // A missing costPoints shows " 0", since optInt falls back to 0.
        cb.setTextRp(" " + purchase_item.optInt("costPoints"));
    }

    /**
     * Bonus notes need a slot_item: without hoursRemain the slot is open, otherwise it names the
     * bonus being replaced, e.g. bonus 10 and hoursRemain 5 give "Your 10% bonus with 5 hours left
     * will be replaced". Salary 25000 gives "Signing this sponsorship will add $25,000". A bonus
     * with a null slot_item, like any unknown category, ends in the empty string.
     */
    static String buildAction(String itemType, long rewardValue, JSONObject slot_item)
    {
        return (null != slot_item && itemType.equals("bonus")) ?
            !slot_item.has("hoursRemain") ?
            "This bonus will be placed in an open bonus slot." :
            "Your " + slot_item.optString("bonus") + "% bonus with " + slot_item.optString("hoursRemain") + " hours left will be replaced" :
            itemType.equals("salary") ? "Signing this sponsorship will add $" + CUR_FMT.format(rewardValue) :
            itemType.equals("game") ? "This purchase will add " + rewardValue + " daily games" : "";
    }

    public static void setOnClickOK(View vw, View.OnClickListener ocl)
    {
        vw.findViewById(R.id.store_ok_button_custom).setOnClickListener(ocl);
    }

    public static void setOnClickCancel(View vw, View.OnClickListener ocl)
    {
        vw.findViewById(R.id.store_cancel_button).setOnClickListener(ocl);
    }

    /**
     * Returns without effect for a null view.
     */
    public static void displayProgress(View vw)
    {
        if (null == vw)
            return;

        // Hide buttons
        vw.findViewById(R.id.store_buttons).setVisibility(View.GONE);
        // Show progress bar
        vw.findViewById(R.id.store_progress).setVisibility(View.VISIBLE);
    }
}
