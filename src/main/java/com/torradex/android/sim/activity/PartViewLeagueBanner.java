/*
 * Fills a league banner from league JSON. The title shows the raw status, and the status, together
 * with the prefilled flag, decides whether a time row appears and how the player and game counts
 * are formatted.
 */
package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartViewLeagueBanner {

    public static void update(View view,
                              JSONObject leagueData) {

        String status = leagueData.optString("status");
        String timeLeftH = leagueData.optString("timeLeftHours", null);
        String timeLeftM = leagueData.optString("timeLeftMinutes", null);
        int matchLimit = leagueData.optInt("matchLimit");
        int targetSize = leagueData.optInt("targetSize");
        int promote = leagueData.optInt("promote");
        // Without a size key the count of joined players is shown as 0.
        int size = 0;
        if (leagueData.has("size")) {
            size = leagueData.optInt("size");
        }
        boolean prefilled = leagueData.optBoolean("prefilled", false);
        int gamesPlayed = leagueData.optInt("gamesPlayed");

        TextView tvTitle = (TextView) view.findViewById(R.id.banner_title);
        TextView tvTimeLabel = (TextView) view.findViewById(R.id.banner_time_label);
        TextView tvTime = (TextView) view.findViewById(R.id.banner_time);
        TextView tvPlayers = (TextView) view.findViewById(R.id.banner_players);
        TextView tvGames = (TextView) view.findViewById(R.id.banner_games);
        TextView tvPromote = (TextView) view.findViewById(R.id.banner_promote);

        PartFont.set(view, R.id.banner_title, PartFont.Font.FRANCHISE);
        PartFont.set(view, R.id.banner_time, PartFont.Font.FRANCHISE);
        PartFont.set(view, R.id.banner_players, PartFont.Font.FRANCHISE);
        PartFont.set(view, R.id.banner_games, PartFont.Font.FRANCHISE);
        PartFont.set(view, R.id.banner_promote, PartFont.Font.FRANCHISE);


        tvTitle.setText(status);

        String timeLabel = null;
        String time = null;
        int fontSize = 48;
        // An INACTIVE league shows its duration in hours, or "ULTD" when prefilled. An in-progress
        // league that is not prefilled shows hours and minutes on two lines at the smaller size
        // 20. Any other case hides the time row.
        if ("INACTIVE".equalsIgnoreCase(status)) {
            timeLabel = "HOURS";
            if (prefilled) {
                time = "ULTD";
            } else {
                time = leagueData.optString("duration");
            }
        } else if ("IN PROGRESS".equalsIgnoreCase(status) &&
                   !prefilled) {
            timeLabel = "TIME LEFT";
            time = timeLeftH + " HRS\n" + timeLeftM + " MIN";
            fontSize = 20;
        }

        if (timeLabel != null) {
            tvTimeLabel.setText(timeLabel);

            tvTime.setText(time);
            tvTime.setTextSize(fontSize);

            tvTimeLabel.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTimeLabel.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        }

        // INACTIVE and JOINED leagues show how full the league is, for example "7/10". Other
        // statuses show only the target size.
        if (!"INACTIVE".equalsIgnoreCase(status) &&
            !"JOINED".equalsIgnoreCase(status)) {
            tvPlayers.setText(String.valueOf(targetSize));
        } else {
            tvPlayers.setText(size + "/" + targetSize);
        }

        // Possible games = (targetSize - 1) * matchLimit. For example, a target of 10 with a limit
        // of 2 gives 18. An INACTIVE league shows "18", and other statuses show games played
        // against it, such as "5/18".
        String possGames = String.valueOf((targetSize - 1) * matchLimit);
        if ("INACTIVE".equals(status)) {
            tvGames.setText(possGames);
        } else {
            tvGames.setText(gamesPlayed + "/" + possGames);
        }

        // A prefilled league shows "ALL" instead of a promotion count.
        if (prefilled) {
            tvPromote.setText("ALL");
        } else {
            tvPromote.setText(String.valueOf(promote));
        }


    }
}
