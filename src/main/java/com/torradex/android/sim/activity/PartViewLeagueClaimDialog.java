/*
 * Fills the league-claim dialog from a JSON object describing a finished league, or shows a
 * loading state while that object is still null. update first switches visibility between the
 * loading views and the result groups through waitOnData or showData. It then branches on the
 * "result" string: the standard results fill the next-tier line through handleNextTier, while the
 * three CHAMP results hide that line and show the legend group through handleChamp. Afterwards it
 * writes the shared RP, cash and finish fields and inflates one bonus row per entry of "others".
 * setOnClick attaches the claim button's listener separately from update.
 */
package com.torradex.android.sim.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartViewLeagueClaimDialog
{
    /**
     * Constant names must match the "result" string in the claim data exactly, because update
     * converts it with Result.valueOf, which throws IllegalArgumentException for any other string.
     */
    private enum Result { STANDARD_ADV, STANDARD_NOADV, CHAMP_PROMOTE, CHAMP_DEMOTE, CHAMP_STAY }

    /**
     * A null leagueClaimData shows the loading state, and a non-null one replaces it with the
     * results. screenHeight is read only to cap the bonus list's height when there are more than
     * two bonuses.
     */
    public static void update(View view, Context ctx, JSONObject leagueClaimData, int screenHeight)
    {
        Button claim = (Button) view.findViewById(R.id.league_dialog_claim_button);
        PartFont.set(view, R.id.league_dialog_claim_button, Font.ROBOTOLIGHT);
        // Disabled first, so the button stays inactive while data is loading; it is enabled again
        // only in the branch where data is present.
        claim.setEnabled(false);

        if (leagueClaimData == null)
        {
            waitOnData(view);
        }
        else
        {
            showData(view);
            claim.setEnabled(true);

            // With no "result" key nothing below runs, but showData has already made the groups
            // visible and the button is already enabled.
            String leagueResult = leagueClaimData.optString("result", null);
            if (leagueResult == null)
                return;

            Result result = Result.valueOf(leagueResult);
            TextView tvToLevelLabel = (TextView) view.findViewById(R.id.league_dialog_level_to_label);
            TextView tvToLevel = (TextView) view.findViewById(R.id.league_dialog_level_to);
            TextView tvRpWins = (TextView) view.findViewById(R.id.league_dialog_wins);
            TextView tvRpLosses = (TextView) view.findViewById(R.id.league_dialog_losses);
            TextView tvRpLeaders = (TextView) view.findViewById(R.id.league_dialog_leaders);
            TextView tvRp = (TextView) view.findViewById(R.id.league_dialog_rp);
            TextView tvCash = (TextView) view.findViewById(R.id.league_dialog_cash);
            TextView tvFinish = (TextView) view.findViewById(R.id.league_dialog_finish);

            PartFont.set(view, R.id.league_dialog_level_to,     Font.FRANCHISE);
            PartFont.set(view, R.id.league_dialog_rp,           Font.FRANCHISE);
            PartFont.set(view, R.id.league_dialog_cash,         Font.FRANCHISE);

            PartFont.set(view, R.id.league_dialog_wins_label,   Font.ROBOTOCOND);
            PartFont.set(view, R.id.league_dialog_losses_label, Font.ROBOTOCOND);
            PartFont.set(view, R.id.league_dialog_leaders_label,Font.ROBOTOCOND);
            PartFont.set(view, R.id.league_dialog_text1,        Font.ROBOTOCOND);
            PartFont.set(view, R.id.league_dialog_text2,        Font.ROBOTOCOND);

            PartFont.set(view, R.id.league_dialog_wins,         Font.ROBOTOCONDBOLD);
            PartFont.set(view, R.id.league_dialog_losses,       Font.ROBOTOCONDBOLD);
            PartFont.set(view, R.id.league_dialog_leaders,      Font.ROBOTOCONDBOLD);
            PartFont.set(view, R.id.league_dialog_finish,       Font.ROBOTOCONDBOLD);

            // toLevelLabel stays null in branches that keep the layout's label text or hide the
            // label, so the setText below is skipped for them.
            Integer toLevelLabel = null;
            String toLevel = "";
            switch (result)
            {
                case STANDARD_ADV:
                    toLevelLabel = R.string.league_dialog_level_to_label_adv;
                    // Builds text of the form "<advTier> (LEVEL <advLevel>)", e.g. advTier "X" and
                    // advLevel "3" give "X (LEVEL 3)".
                    toLevel = new StringBuilder(leagueClaimData.optString("advTier"))
                                    .append(" (LEVEL ")
                                    .append(leagueClaimData.optString("advLevel"))
                                    .append(")").toString();
                    handleNextTier(view, leagueClaimData);
                    break;

                case STANDARD_NOADV:
                    // INVISIBLE hides the label but keeps its space in the layout, so the to-level
                    // text stays in the same position.
                    tvToLevelLabel.setVisibility(View.INVISIBLE);
                    toLevel = ctx.getString(R.string.league_dialog_level_to_noadv);
                    handleNextTier(view, leagueClaimData);
                    break;

                // These cases fall through, and each sets toLevelLabel only if an earlier case has
                // not. CHAMP_STAY keeps the stay label, CHAMP_DEMOTE gets the demote label and
                // CHAMP_PROMOTE gets the advance label, and all three share the LEGENDS text and
                // handleChamp.
                case CHAMP_STAY:
                    toLevelLabel = R.string.league_dialog_level_to_label_stay;
                case CHAMP_DEMOTE:
                    if (toLevelLabel == null)
                        toLevelLabel = R.string.league_dialog_level_to_label_demote;
                case CHAMP_PROMOTE:
                    if (toLevelLabel == null)
                        toLevelLabel = R.string.league_dialog_level_to_label_adv;
                    // For example, levelTo "2" gives "LEGENDS LEVEL 2".
                    toLevel = "LEGENDS LEVEL " + leagueClaimData.optString("levelTo");
                    handleChamp(view, leagueClaimData, result);
                    break;

            }
            if (toLevelLabel != null)
            {
                tvToLevelLabel.setText(toLevelLabel);
            }

            tvToLevel.setText(toLevel);
            // optString returns an empty string for a missing key, so a missing winRP still shows
            // " RP"; rp and cash below likewise show a bare "+".
            tvRpWins.setText(new StringBuilder(leagueClaimData.optString("winRP")).append(" RP").toString());
            tvRpLosses.setText(new StringBuilder(leagueClaimData.optString("lossRP")).append(" RP").toString());
            tvRpLeaders.setText(new StringBuilder(leagueClaimData.optString("leadersRP")).append(" RP").toString());
            tvRp.setText("+" + leagueClaimData.optString("rp"));
            tvCash.setText("+" + leagueClaimData.optString("cash"));
            tvFinish.setText(leagueClaimData.optString("finishPlace"));

            // compute bonus entries
            LinearLayout bonuses = (LinearLayout) view.findViewById(R.id.league_dialog_claim_rewards_layout);
            LayoutInflater inflate = LayoutInflater.from(ctx);
            // The loop requires the "others" array to be present; each of its elements becomes one
            // bonus row appended to the rewards layout.
            JSONArray others = leagueClaimData.optJSONArray("others");
            JSONObject other;
            for (int i=0; i < others.length(); i++)
            {
                other = others.optJSONObject(i);
                // Inflating with a null parent means the row's root layout params from XML are not
                // applied, and addView gives it the container's default params.
                View bonus = inflate.inflate(R.layout.dialog_league_claim_bonus, null);
                PartFont.set(bonus, R.id.league_dialog_title, Font.FRANCHISE);
                TextView tvTitle = (TextView)bonus.findViewById(R.id.league_dialog_title);
                tvTitle.setText(other.optString("title"));
                TextView tvBody = (TextView)bonus.findViewById(R.id.league_dialog_body);
                tvBody.setText(other.optString("description"));
                bonuses.addView(bonus);
            }

            // Beyond two bonus rows, the scroll view is fixed to a quarter of the screen height;
            // for example, 1920 px gives 1920 * 1 / 4 = 480 px. With two or fewer rows it keeps
            // its layout height.
            if (others.length() > 2)
            {
                ScrollView scroll = (ScrollView) view.findViewById(R.id.league_dialog_claim_scroll);
                int adjHeight = screenHeight * 1 / 4;
                ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                lp.height = adjHeight;
                scroll.setLayoutParams(lp);
            }

        }
    }

    /**
     * Only attaches the listener; a click has effect only after update has enabled the button.
     */
    public static void setOnClick(View view, android.view.View.OnClickListener listener)
    {
        Button btn = (Button) view.findViewById(R.id.league_dialog_claim_button);
        btn.setOnClickListener(listener);
    }

    /**
     * Leaves only the to-level text, set to "LOADING...", and the progress indicator on screen;
     * showData reverses each of these visibility changes.
     */
    private static void waitOnData(View view)
    {
        setVisibility(view, R.id.league_dialog_level_to_label,      View.GONE);
        TextView tvToLevel = (TextView) view.findViewById(R.id.league_dialog_level_to);
        PartFont.set(view, R.id.league_dialog_level_to,     Font.FRANCHISE);
        tvToLevel.setText("LOADING...");

        setVisibility(view, R.id.league_dialog_next_tier_group,     View.GONE);

        setVisibility(view, R.id.league_dialog_results_group,       View.GONE);

        setVisibility(view, R.id.hr1,                               View.GONE);
        setVisibility(view, R.id.hr2,                               View.GONE);

        setVisibility(view, R.id.league_dialog_claim_progress,      View.VISIBLE);
    }

    /**
     * Reverses waitOnData and also makes the to-level group visible; the legend group is not
     * touched here and is shown only by handleChamp.
     */
    private static void showData(View view)
    {
        setVisibility(view, R.id.league_dialog_claim_progress,      View.GONE);

        setVisibility(view, R.id.league_dialog_level_to_label,      View.VISIBLE);
        setVisibility(view, R.id.league_dialog_level_to_group,      View.VISIBLE);

        setVisibility(view, R.id.league_dialog_next_tier_group,     View.VISIBLE);

        setVisibility(view, R.id.league_dialog_results_group,       View.VISIBLE);

        setVisibility(view, R.id.hr1,                               View.VISIBLE);
        setVisibility(view, R.id.hr2,                               View.VISIBLE);
    }

    /**
     * Tolerates a null root and ids that are absent from this layout, skipping them without error.
     */
    private static void setVisibility(View view, int id, int vis)
    {
        if (view != null)
        {
            View target = view.findViewById(id);
            if (target != null)
                target.setVisibility(vis);
        }
    }

    /**
     * Formats the next-tier line in the same "<tier> (LEVEL <level>)" shape as the advance text in
     * update.
     */
    private static void handleNextTier(View view, JSONObject leagueClaimData)
    {
        String nextTier = new StringBuilder(leagueClaimData.optString("nextTier"))
                .append(" (LEVEL ")
                .append(leagueClaimData.optString("nextLevel"))
                .append(")").toString();
        TextView tvNextTier = (TextView) view.findViewById(R.id.league_dialog_next_tier);
        tvNextTier.setText(nextTier);
        PartFont.set(view, R.id.league_dialog_next_tier,   Font.FRANCHISE);
    }

    /**
     * Swaps the next-tier group for the legend group. It calls findViewById directly rather than
     * setVisibility, so both groups must exist in the layout.
     */
    private static void handleChamp(View view, JSONObject leagueClaimData, Result result)
    {

        view.findViewById(R.id.league_dialog_next_tier_group).setVisibility(View.GONE);
        view.findViewById(R.id.league_dialog_legend_group).setVisibility(View.VISIBLE);
        TextView points = (TextView) view.findViewById(R.id.league_dialog_legend_points);
        TextView rating = (TextView) view.findViewById(R.id.league_dialog_legend_rating);

        PartFont.set(view, R.id.league_dialog_legend_points,    Font.FRANCHISE);
        PartFont.set(view, R.id.league_dialog_legend_rating,    Font.FRANCHISE);

        // Points get a leading "+", so legendPoints 40 shows "+40"; the rating is shown as
        // received.
        points.setText("+" + leagueClaimData.optString("legendPoints"));
        rating.setText(leagueClaimData.optString("legendRating"));
    }
}
