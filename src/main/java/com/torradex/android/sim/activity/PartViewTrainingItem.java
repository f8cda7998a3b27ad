/*
 * Binds one roster player into a training list row in two forms: updateTrainingItem shows
 * progress, rating and trainer level or time left, and updateDataForMileStone reuses the same row
 * to show a stat against a milestone target. Both apply fonts before setting text and end by
 * setting the row's padding to its current values.
 */
package com.torradex.android.sim.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartDataTrainer;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartViewTrainingItem {

    /**
     * Only the first name is upper-cased. The level is red for players in training and the
     * layout's colour otherwise.
     */
    public static void updateTrainingItem(View vw, JSONObject jsonPlayer, AtomicSession asess)
    {
        PartFont.set(vw, R.id.training_player_lastname, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_progress, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_rating, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_position, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_level, PartFont.Font.FRANCHISE);

        String firstname = jsonPlayer.optString("firstName").toUpperCase();
        String lastname = jsonPlayer.optString("lastName");
        String position = jsonPlayer.optString("position");
        String teamAbbrev = jsonPlayer.optString("teamAbbrev");
        // percentTrained is read as text, so 45 shows "45%" and a missing key shows just "%".
        String percentTrained = jsonPlayer.optString("percentTrained") + "%";
        String playerRating = jsonPlayer.optString("playerRating");

        // Training state comes from the presence of trainTimeRemain: "2h" gives "IN TRAINING - 2H
        // LEFT".
        boolean isInTraining = jsonPlayer.has("trainTimeRemain");
        String trainerLevelText = "";

        if (isInTraining)
            trainerLevelText = "IN TRAINING - " + jsonPlayer.optString("trainTimeRemain").toUpperCase() + " LEFT";
        else {
            // A missing trainerId looks up id 0; when no trainer is found the level line stays
            // empty.
            JSONObject trainer = PartDataTrainer.findTrainer(asess, jsonPlayer.optInt("trainerId"));
            if (null != trainer) {
                trainerLevelText = "TRAINING LEVEL " + trainer.optString("level");
            }
        }

        ((TextView) vw.findViewById(R.id.training_player_firstname)).setText(firstname);
        ((TextView) vw.findViewById(R.id.training_player_lastname)).setText(lastname);
        ((TextView) vw.findViewById(R.id.training_progress)).setText(percentTrained);
        ((TextView) vw.findViewById(R.id.training_rating)).setText(playerRating);
        ((TextView) vw.findViewById(R.id.training_position)).setText(position + " - " + teamAbbrev);
        ((TextView) vw.findViewById(R.id.training_level)).setText(trainerLevelText);

        int color = vw.getResources().getColor(isInTraining ? R.color.red : R.color.team_name_enabled);
        ((TextView) vw.findViewById(R.id.training_level)).setTextColor(color);

        int pb = vw.getPaddingBottom();
        int pt = vw.getPaddingTop();
        int pr = vw.getPaddingRight();
        int pl = vw.getPaddingLeft();

        vw.setPadding(pl, pt, pr, pb);
    }

    /**
     * The progress label, arrow and percentage are hidden here and updateTrainingItem never sets
     * them visible, so a row bound as a milestone keeps them hidden.
     */
    public static void updateDataForMileStone(View vw, JSONObject jsonPlayer, JSONObject jsonMyObject)
    {
        PartFont.set(vw, R.id.training_player_lastname, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_rating, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_position, PartFont.Font.FRANCHISE);
        PartFont.set(vw, R.id.training_level, PartFont.Font.FRANCHISE);

        vw.findViewById(R.id.training_progress_label).setVisibility(View.GONE);
        vw.findViewById(R.id.training_rating_arrow).setVisibility(View.GONE);
        vw.findViewById(R.id.training_progress).setVisibility(View.GONE);

        String existsText = "";
        
        String firstname = jsonPlayer.optString("firstName").toUpperCase();
        String lastname = jsonPlayer.optString("lastName");
        String position = jsonPlayer.optString("position");
        String teamAbbrev = jsonPlayer.optString("teamAbbrev");
        // The rating slot shows the player's stat as text; the same stat is read as an int below
        // to compute the gap.
        String playerRating = jsonPlayer.optString("stat");

        // Completed milestones show the completed string in red; open ones show how far the player
        // has to go in the normal colour.
        if( jsonPlayer.optBoolean("isComplete") ) {
            existsText = vw.getResources().getString(R.string.milestones_completed);
            ((TextView) vw.findViewById(R.id.training_level)).setTextColor(Color.RED);
        }
        else {
            int color = vw.getResources().getColor(R.color.team_name_enabled);
            ((TextView) vw.findViewById(R.id.training_level)).setTextColor(color);
            existsText = vw.getResources().getString(R.string.milestones_to_milestone);
            // Target minus current stat: statLevel 50 with stat 42 leaves 8, which String.format
            // puts into the milestones_to_milestone resource string using the default locale.
            int nLeft = jsonMyObject.optInt("statLevel") - jsonPlayer.optInt("stat");
            existsText = String.format(existsText, nLeft);
        }

        ((TextView) vw.findViewById(R.id.training_rating_label)).setText( jsonMyObject.optString("categoryName").toUpperCase() );
        ((TextView) vw.findViewById(R.id.training_player_firstname)).setText(firstname);
		((TextView) vw.findViewById(R.id.training_player_lastname)).setText(lastname);
		((TextView) vw.findViewById(R.id.training_rating)).setText(playerRating);
        ((TextView) vw.findViewById(R.id.training_position)).setText(position + " - " + teamAbbrev);
        ((TextView) vw.findViewById(R.id.training_level)).setText(existsText);

		int pb = vw.getPaddingBottom();
		int pt = vw.getPaddingTop();
		int pr = vw.getPaddingRight();
		int pl = vw.getPaddingLeft();

		vw.setPadding(pl, pt, pr, pb);
    }
}
