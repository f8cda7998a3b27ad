/*
 * Fills the training banner with the team trainer's level and the roster's used and total training
 * slots, both read from the session.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataTrainer;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartViewTrainingBanner {
    /**
     * Fonts are set before text; level and slots both show "N/A" together when no trainer is
     * found.
     */
    public static void update(View vw, AtomicSession asess)
    {
        PartFont.set(vw, R.id.training_banner_level_label, PartFont.Font.ROBOTOCOND);
        PartFont.set(vw, R.id.training_banner_slots_label, PartFont.Font.ROBOTOCOND);

        PartFont.set(vw, R.id.training_banner_level, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_banner_slots, PartFont.Font.FRANCHISE);

        JSONObject roster = asess.get(PartData.Data.ROSTER);
        JSONObject team = asess.get(PartData.Data.TEAM);

        // optInt returns 0 for a missing trainerId, so the lookup still runs; the N/A branch is
        // reached when findTrainer returns null.
        Integer trainer_id = team.optInt("trainerId");
        JSONObject jsonTrainer = trainer_id == null ? null : PartDataTrainer.findTrainer(asess, trainer_id);

        if (null == trainer_id || null == jsonTrainer) {
            ((TextView)vw.findViewById(R.id.training_banner_level)).setText("N/A");
            ((TextView)vw.findViewById(R.id.training_banner_slots)).setText("N/A");
        }
        else {
            String level = jsonTrainer.optString("level");
            int curr_slots = roster.optInt("training");
            int max_slots = roster.optInt("trainingMax");

            // Shows used over total slots, e.g. 3 of 5 gives "3/5".
            String str_slots = curr_slots + "/" + max_slots;

            ((TextView)vw.findViewById(R.id.training_banner_level)).setText(level);
            ((TextView)vw.findViewById(R.id.training_banner_slots)).setText(str_slots);
        }
    }
}
