/*
 * Fills the player training dialog and decides which of its two actions, instant training paid in
 * RP and normal training paid in cash, can be used. update reads the team and roster from the
 * session plus the player, subtracts amounts the caller reports as already used, and runs checks
 * that can only turn each button off; the label and RP price on the instant button are overwritten
 * by later checks. The click setters wire the buttons, and showProgress and hideProgress swap the
 * cost line with a progress bar while a request runs.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataTrainer;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.view.CustomButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

public class PartViewTrainDialog {
    private final static NumberFormat CUR_FMT = new DecimalFormat("#,###");

    public static void update(View vw, PartDataTrainDialog.DataPlayerTraining data_training, int train_salary_used, int train_rp_used)
    {
        // A null data_training leaves the dialog untouched.
        if (null != data_training) {
            JSONObject team = data_training.getSession().get(PartData.Data.TEAM);
            JSONObject roster = data_training.getSession().get(PartData.Data.ROSTER);
            JSONObject player = data_training.getPlayerData();

            String firstname = player.optString("firstName").toUpperCase();
            String lastname = player.optString("lastName").toUpperCase();
            String position = player.optString("position");
            String teamAbbrev = player.optString("teamAbbrev");
            int percentTrained = player.optInt("percentTrained");
            String playerRatingBefore = player.optString("playerRating");
            String playerRatingAfter = player.optString("playerRatingAfter");
            // train_cost is the display text, e.g. 12500 becomes "12,500"; cost_train is the raw
            // value used in comparisons.
            String train_cost = CUR_FMT.format(data_training.getCostTrain());
            int cost_train = data_training.getCostTrain();
            int cost_accel = data_training.getCostAccel();
            // Available funds subtract what the caller has already committed: cash 10000 with 2500
            // used leaves 7500, and RP works the same way.
            long avail_salary = team.optLong("cash") - train_salary_used;
            int avail_rp = team.optInt("rp") - train_rp_used;
            int training_current = roster.optInt("training");
            int training_max = roster.optInt("trainingMax");

            String label_inst = data_training.getContext().getString(R.string.player_train_instant_label);
            String label_inst_acc = data_training.getContext().getString(R.string.player_train_instant_accel_label);
            String label_inst_upg = data_training.getContext().getString(R.string.player_train_instant_upg_label);
            String label_inst_full = data_training.getContext().getString(R.string.player_train_instant_full_label);

            CustomButton but_inst = (CustomButton) vw.findViewById(R.id.training_instant_button_custom);
            Button but_ok = (Button) vw.findViewById(R.id.training_ok_button);

            boolean isEnabledButInst = true;
            boolean isEnabledButOk = true;

            String buy_label = label_inst;
            // Defaults to the plain instant label at the acceleration cost; later checks replace
            // these, the last matching one winning.
            int use_rp = data_training.getCostAccel();

            // Boxed so a team without trainerId reads as null rather than 0.
            Integer trainerLevel = team.has("trainerId") ? team.optInt("trainerId") : null;
            int playerTrainerId = data_training.getPlayerData().optInt("trainerId");

            // If the team has no trainer or its trainerId is lower than the player's, neither
            // action is allowed.
            if (null == trainerLevel || trainerLevel.intValue() < playerTrainerId) {
                isEnabledButInst = false;
                isEnabledButOk = false;
            }

            // No free training slot, e.g. training 5 of trainingMax 5, blocks normal training
            // only.
            if (training_max - training_current <= 0) {
                isEnabledButOk = false;
            }
            // A player already training can only be accelerated; the RP price stays the
            // acceleration cost.
            if (data_training.isTraining()) {
                buy_label = label_inst_acc;
                use_rp = data_training.getCostAccel();
                isEnabledButOk = false;
            }
            // At 100 percent normal training is off and the instant button becomes an upgrade,
            // overriding the accelerate label when both apply.
            if (percentTrained >= 100) {
                isEnabledButOk = false;

                Integer costUpgrade = data_training.getCostUpgrade();
                // Out of upgrades
                if (null == costUpgrade) {
                    // A null upgrade cost means no upgrade is left, so the button shows the full
                    // label at 0 RP and stays disabled.
                    buy_label = label_inst_full;
                    use_rp = 0;
                    isEnabledButInst = false;
                } else {
                    buy_label = label_inst_upg;
                    use_rp = costUpgrade.intValue();
                    // The upgrade needs enough RP: 40 available against an upgrade cost of 60
                    // disables it.
                    if (avail_rp < costUpgrade)
                        isEnabledButInst = false;
                }
            }

            // This last check runs in every state, comparing cash with the training cost and RP
            // with the acceleration cost: cash 7500 against a cost of 8000 turns both buttons off.
            if (avail_salary < cost_train) {
                isEnabledButInst = false;
                isEnabledButOk = false;
            } else if (avail_rp < cost_accel)
                isEnabledButInst = false;

            // The trailing space keeps the label apart from the RP text set next.
            but_inst.setText(buy_label + " ");
            but_inst.setTextRp(use_rp + "");
            but_inst.setEnabledView(isEnabledButInst);

            but_ok.setText("Normal Train");
            but_ok.setEnabled(isEnabledButOk);

            PartFont.set(vw, R.id.training_player_lastname, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_progress, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_position, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_level, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_rating_curr, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_rating_new, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_cost, PartFont.Font.FRANCHISE);
            PartFont.set(vw, R.id.training_cancel_button, PartFont.Font.ROBOTOLIGHT);
            PartFont.set(vw, R.id.training_ok_button, PartFont.Font.ROBOTOLIGHT);

            // In-training text depends on trainTimeRemain in the player JSON, not on isTraining();
            // a player not in training shows its trainer's level, or nothing when findTrainer
            // returns null.
            boolean isInTraining = player.has("trainTimeRemain");
            String trainerLevelText = "";

            if (isInTraining)
                trainerLevelText = "IN TRAINING - " + player.optString("trainTimeRemain").toUpperCase() + " LEFT";
            else {
                JSONObject trainer = PartDataTrainer.findTrainer(data_training.getSession(), player.optInt("trainerId"));
                if (null != trainer) {
                    trainerLevelText = "TRAINING LEVEL " + trainer.optString("level");
                }
            }

            ((TextView) vw.findViewById(R.id.training_player_firstname)).setText(firstname);
            ((TextView) vw.findViewById(R.id.training_player_lastname)).setText(lastname);
            ((TextView) vw.findViewById(R.id.training_progress)).setText(percentTrained + "%");
            ((TextView) vw.findViewById(R.id.training_position)).setText(position + " - " + teamAbbrev);
            ((TextView) vw.findViewById(R.id.training_level)).setText(trainerLevelText);

            // Red marks a player in training; otherwise the team_name_enabled colour is used.
            int color = vw.getResources().getColor(R.color.team_name_enabled);
            if (isInTraining)
                color = vw.getResources().getColor(R.color.red);

            ((TextView) vw.findViewById(R.id.training_level)).setTextColor(color);
            ((TextView) vw.findViewById(R.id.training_rating_curr)).setText(playerRatingBefore);
            ((TextView) vw.findViewById(R.id.training_rating_new)).setText(playerRatingAfter);
            ((TextView) vw.findViewById(R.id.training_cost)).setText(train_cost);
        }
    }

    public static void setInstantOnClick(View vw, View.OnClickListener ocl)
    {
        vw.findViewById(R.id.training_instant_button_custom).setOnClickListener(ocl);
    }

    public static void setCancelOnClick(View vw, View.OnClickListener ocl)
    {
        vw.findViewById(R.id.training_cancel_button).setOnClickListener(ocl);
    }

    public static void setOkOnClick(View vw, View.OnClickListener ocl)
    {
        vw.findViewById(R.id.training_ok_button).setOnClickListener(ocl);
    }

    /**
     * Disables both actions while a request runs; hideProgress restores only the cost line, so the
     * buttons stay off until update runs again.
     */
    public static void showProgress(View vw)
    {
        ((CustomButton) vw.findViewById(R.id.training_instant_button_custom)).setEnabledView(false);
        vw.findViewById(R.id.training_ok_button).setEnabled(false);

        // Hide cost
        vw.findViewById(R.id.training_cost_group).setVisibility(View.GONE);
        // Show progress bar
        vw.findViewById(R.id.training_progressbar).setVisibility(View.VISIBLE);
    }

    public static void hideProgress(View vw)
    {
        // Hide progress bar
        vw.findViewById(R.id.training_progressbar).setVisibility(View.GONE);
        // Show cost
        vw.findViewById(R.id.training_cost_group).setVisibility(View.VISIBLE);
    }
}
