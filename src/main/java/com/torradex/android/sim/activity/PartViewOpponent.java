/*
 * Fills one opponent row from a team JSON object, configured through an OpponentRequest that is
 * built by request and adjusted with its setters before update is called. update shows an error
 * view and returns when teamData is null. Otherwise it clears the disable overlays, then fills the
 * rank, names, record and tiebreak, ratings, disabled overlay and jersey, in that order. A
 * COMPUTER game type changes most of these steps: the rank slot shows a cost label, the name shows
 * the team year, the record shows the cost in RP, a reward line is added and the jersey is
 * skipped.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartExeGameDialog.GameType;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONObject;

public class PartViewOpponent
{
    private static final String TAG = PartViewOpponent.class.getSimpleName();


    /**
     * Starts a request with rank and tiebreak off, enabled on and no game type; a null gameType
     * follows the non-COMPUTER paths in every method.
     */
    public static OpponentRequest request(Activity act, JSONObject teamData)
    {
        OpponentRequest oppRequest = new OpponentRequest();
        oppRequest.activity = act;
        oppRequest.teamData = teamData;
        return oppRequest;
    }

    /**
     * Option holder whose fields are read directly by the outer class's static methods; because
     * the constructor is private, request is the only way to obtain one.
     */
    public static class OpponentRequest
    {
        private Activity activity;
        private JSONObject teamData;
        private boolean rank = false;
        private boolean tiebreak = false;
        private boolean enabled = true;
        private GameType gameType;

        private OpponentRequest() {}

        public void setRank(boolean rank)
        {
            this.rank = rank;
        }

        public void setTiebreak(boolean tiebreak)
        {
            this.tiebreak = tiebreak;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }

        public void setGameType(GameType gameType)
        {
            this.gameType = gameType;
        }

        public GameType getGameType()
        {
            return gameType;
        }
    }

    public static void update(ViewGroup view, OpponentRequest oreq)
    {
        if (oreq.teamData == null)
        {
            // Uses the activity's inflater to put an error message in the row, so activity must be
            // set even when teamData is null.
            PartViewError.createError(view, oreq.activity.getLayoutInflater(), "Cannot show team, no data provided.");
            Log.w(TAG, "No teamData provided to opponent view update.");
            return;
        }

        PartFont.set(view, R.id.opp_team_name, Font.FRANCHISE);
        PartFont.set(view, R.id.opp_record, Font.FRANCHISE);

        // Must run before handleEnabled, which may show one of the overlays cleared here.
        resetBackground(view,oreq.activity.getResources());
        handleRank(view, oreq);

        // fill in the names
        ((TextView) view.findViewById(R.id.opp_team_name)).setText(oreq.teamData.optString("teamName"));


        String userName = new StringBuilder(oreq.teamData.optString("firstName"))
                .append(" ")
                .append(oreq.teamData.optString("lastName")).toString();

        // The trailing space stays in the shown text, so teamYear 1998 shows "1998 ".
        String year = new StringBuilder(oreq.teamData.optString("teamYear")).append(" ").toString();

        if (oreq.getGameType() == GameType.COMPUTER){

            ((TextView) view.findViewById(R.id.opp_player_name)).setText(year
                    .toUpperCase());
            HandleBonusInProTeam(view,oreq.teamData);
        }else{

            ((TextView) view.findViewById(R.id.opp_player_name)).setText(userName
                    .toUpperCase());
        }


        handleRecordAndTiebreak(view, oreq);
        PartTeamOverviewBar.redrawRatings(view, oreq.teamData);
        handleEnabled(view, oreq);
        handleJersey(view, oreq);
    }

    private static void handleRank(ViewGroup view, OpponentRequest oreq)
    {
        // handle optional rank
        String rankSuffix;
        // When the game type is not COMPUTER and either rank is off or teamData has no "rank", the
        // rank view is left unchanged.
        if (oreq.getGameType() == GameType.COMPUTER){


            ((TextView) view.findViewById(R.id.opp_team_rank)).setText(oreq.activity.getString(R.string.game_proteam_cost));

        }else if (oreq.rank && oreq.teamData.has("rank"))
        {


            // optInt gives 0 when "rank" is present but not numeric, which shows "0TH".
            int rank = oreq.teamData.optInt("rank");

            // The suffix follows the last digit, except in the teens: 21 becomes "21ST", 11 "11TH".
            switch (rank % 100 / 10 == 1 ? 0 : rank % 10)
            {
                case 1:
                    rankSuffix = "ST";
                    break;
                case 2:
                    rankSuffix = "ND";
                    break;
                case 3:
                    rankSuffix = "RD";
                    break;
                default:
                    rankSuffix = "TH";
                    break;
            }

            ((TextView) view.findViewById(R.id.opp_team_rank)).setText(new StringBuilder(String.valueOf(rank)).append(rankSuffix).toString());
        }
    }

    private static void handleRecordAndTiebreak(ViewGroup view, OpponentRequest oreq)
    {
        final TextView record = (TextView) view.findViewById(R.id.opp_record);
        TextView  tiebreak = (TextView) view.findViewById(R.id.opp_tiebreak);

        if (oreq.getGameType() == GameType.COMPUTER){

            // For example, cost 500 shows "500  RP", with two spaces.
            record.setText(new StringBuilder(oreq.teamData.optString("cost")).append("  ").append("RP")
                    .toString());
        }else {


            record.setText(new StringBuilder(oreq.teamData.optString("wins")).append(" - ").append(oreq.teamData.optString("losses")).toString());
            // The tiebreak is shown only when the request asks for it and the data contains it;
            // otherwise GONE removes the view from the layout.
            if (oreq.tiebreak && oreq.teamData.has("tiebreak"))
            {
                PartFont.set(view, R.id.opp_tiebreak, Font.FRANCHISE);
                String tb = oreq.teamData.optString("tiebreak");
                // Only positive values get a "+": "3" shows "+3", while "0" and "-2" stay as
                // received. A non-integer string makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(tb).intValue() > 0)
                    tb = "+" + tb;

                tiebreak.setText(tb);
                tiebreak.setVisibility(View.VISIBLE);
            }
            else
            {
                tiebreak.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides both the normal and the pro disable overlays, so a row filled earlier from a disabled
     * request does not keep its overlay.
     */
    public static void resetBackground(ViewGroup view,Resources res)
    {

        view.findViewById(R.id.item_opp_disable).setVisibility(View.GONE);
        view.findViewById(R.id.item_opp_disable_pro).setVisibility(View.GONE);

    }

    private static void handleEnabled(ViewGroup view, OpponentRequest oreq)
    {
        if (!oreq.enabled)
        {
            // An alpha animation from 0.5 to 0.5 with zero duration and fillAfter holds the
            // overlay at half opacity once it starts.
            AlphaAnimation alpha = new AlphaAnimation(0.50F, 0.50F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            if (oreq.gameType == GameType.COMPUTER){
                view.findViewById(R.id.item_opp_disable_pro).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_opp_disable_pro).startAnimation(alpha);

            }else{

                view.findViewById(R.id.item_opp_disable).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_opp_disable).startAnimation(alpha);

            }

        }
    }

    private static void handleJersey(ViewGroup view, OpponentRequest oreq)
    {
        // COMPUTER teams keep whatever jersey image and body color the layout already has.
        if (oreq.gameType==GameType.COMPUTER){

        }else{
            if (oreq.teamData.has("jerseyStyle"))
            {
                String style = oreq.teamData.optString("jerseyStyle");
                Integer id = null;

                // The substring checks run in this order and the first match wins, so a style
                // containing both "blk" and "red" gets the black strip. A style matching none of
                // them leaves the image and color unchanged.
                if (style.contains("blk"))
                    id = R.drawable.ic_team_strip_blk;
                else if (style.contains("blu"))
                    id = R.drawable.ic_team_strip_blu;
                else if (style.contains("cyn"))
                    id = R.drawable.ic_team_strip_cyn;
                else if (style.contains("gny"))
                    id = R.drawable.ic_team_strip_gny;
                else if (style.contains("grn"))
                    id = R.drawable.ic_team_strip_grn;
                else if (style.contains("orn"))
                    id = R.drawable.ic_team_strip_orn;
                else if (style.contains("pur"))
                    id = R.drawable.ic_team_strip_pur;
                else if (style.contains("red"))
                    id = R.drawable.ic_team_strip_red;
                else if (style.contains("wht"))
                    id = R.drawable.ic_team_strip_wht;
                else if (style.contains("ylw"))
                    id = R.drawable.ic_team_strip_ylw;

                if (id != null)
                {
                    ImageView img = (ImageView) view.findViewById(R.id.opp_jersey_img);
                    img.setImageResource(id);

                    if (oreq.teamData.has("jerseyColor"))
                    {
                        try {
                            // jerseyColor is expected without the leading '#', so "FF0000" becomes
                            // "#FF0000". A value that Color.parseColor rejects is logged, and the
                            // jersey image set above stays.
                            view.findViewById(R.id.opp_body).setBackgroundColor(Color.parseColor("#" + oreq.teamData.optString("jerseyColor")));
                        } catch (IllegalArgumentException iae) {
                            Log.w(TAG, "Could not set color: "+ oreq.teamData.optString("jerseyColor") +". Error message: "+iae.getMessage());
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the pro disable overlay at half opacity, the same way handleEnabled does for a
     * disabled COMPUTER request, and sets the font of the waiting text.
     */
    public static void HandleViewWaitingPlayer(View view)
    {

        PartFont.set(view,R.id.tv_league_waiting,Font.FRANCHISE);
        AlphaAnimation alpha = new AlphaAnimation(0.50F, 0.50F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        view.findViewById(R.id.item_opp_disable_pro).setVisibility(View.VISIBLE);
        view.findViewById(R.id.item_opp_disable_pro).startAnimation(alpha);

    }

    public static void HandleBonusInProTeam(View view,JSONObject oppData){
        view.findViewById(R.id.proteam_nonus).setVisibility(View.VISIBLE);

        // Html.fromHtml turns the reward markup into styled text, and appending it to the
        // StringBuilder keeps only its characters. The tags are therefore dropped before the whole
        // line is upper-cased below.
        String bonus = new StringBuilder(view.getResources().getString(R.string.game_proteam_awards))
        .append(" ")
        .append(Html.fromHtml(oppData.optString("reward"))).toString();

        bonus = bonus.toUpperCase();
        ((TextView) view.findViewById(R.id.proteam_nonus)).setText(bonus);
    }
}
