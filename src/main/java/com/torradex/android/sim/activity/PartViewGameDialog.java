/*
 * Fills and updates a game preview dialog through static methods that work on an already inflated
 * view group. update fills both team panels and the buttons, and puts a spinner in each odds
 * frame. updateWinPercent later swaps those spinners for percentages. playClicked disables the
 * play button, hides the pre-game info and lays a translucent "simulating" overlay over the
 * panels. playResults or playProResults then remove that overlay and any earlier postgame view by
 * their tags, show the scores, insert a newly inflated postgame layout and start the star, reward
 * or coach animations. The two tag strings are the only state shared between these calls, so the
 * calls are expected in the order update, playClicked, then a result method.
 */
package com.torradex.android.sim.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.network.PartFetchBitmap;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.view.CustomButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartViewGameDialog {

    /**
     * Tag on the overlay that playClicked adds, so the result methods can find it and remove it.
     */
    private static String GAME_PROGRESS = "GAME_PROGRESS";
    /**
     * Tag on the inflated postgame view. playClicked hides it, and both result methods remove it
     * before inserting a new one, so a rematch replaces the old result view instead of stacking a
     * second one.
     */
    private static String TAG_POSTGAME = "TAG_POSTGAME";

    /**
     * View id given to the overlay's ProgressBar, so that the label's RelativeLayout BELOW rule
     * can refer to it.
     */
    private static int PROGRESS_ID = 47;

    /**
     * Prepares the preview for one matchup. Only the first entry of greq.getPlays() decides the
     * mode, so the plays list must not be empty.
     */
    public static void update(ViewGroup view, PartExeGameDialog.GameRequest greq) {

        JSONObject teamData = greq.getTeamData();
        JSONObject oppData = greq.getOppData();

        // A first play of type COMPUTER marks a pro-team game. In that mode the profile images are
        // hidden and the cost button replaces the plain play button.
        boolean isProteam = greq.getPlays().get(0) == PartExeGameDialog.GameType.COMPUTER;

        // set team info
        View vwOpp = view.findViewById(R.id.game_opponent);
        // Both panels share the same child ids inside their own containers, which lets one helper
        // fill either of them.
        updateTeam(vwOpp, oppData, isProteam);
        View vwTeam = view.findViewById(R.id.game_team);
        updateTeam(vwTeam, teamData, isProteam);

        // cancel button
        PartFont.set(view, R.id.game_cancel_button, PartFont.Font.ROBOTOLIGHT);
        view.findViewById(R.id.game_cancel_button)
            .setOnClickListener(greq.getOnClickClose());

        PartFont.set(view, R.id.game_ok_button, PartFont.Font.ROBOTOLIGHT);
        Button ok = (Button) view.findViewById(R.id.game_ok_button);
        ok.setOnClickListener(greq.getOnClickOk());
        // The label is set again here because playResults may have changed this same button to the
        // rematch text after an earlier game.
        ok.setText(greq.getActivity().getString(R.string.game_dialog_button_play));

        //check for self or pro games
        CustomButton customOK = (CustomButton) view.findViewById(R.id.game_ok_button_custom);
        if (greq.getPlays().get(0) == PartExeGameDialog.GameType.COMPUTER) {
            ok.setVisibility(View.GONE);
            customOK.setVisibility(View.VISIBLE);
            // The cost comes from the opponent data and falls back to "000" when it is missing.
            // Both buttons get the same ok listener, so only the visible one differs.
            customOK.setTextRp(oppData.optString("cost", "000"));
            customOK.setOnClickListener(greq.getOnClickOk());
        } else {
            ok.setVisibility(View.VISIBLE);
            customOK.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one team panel from its JSON: the name line, the team name, the ratings bar, an
     * optional profile picture, and a spinner in the odds frame that updateTeamPercent later
     * replaces.
     */
    private static void updateTeam(View view, JSONObject data, boolean isProteam) {

        PartFont.set(view, R.id.team_name, PartFont.Font.FRANCHISE);
        PartFont.set(view, R.id.score, PartFont.Font.FRANCHISE);

        // player name
        String playerName = data.optString("firstName") + " " + data.optString("lastName");
        // optString gives "" for missing names, so a player with no names shows a single space.
        // Names longer than 17 characters are cut to 17 and get "..." added; a 20-character name
        // therefore shows as 17 characters plus "...".
        if (playerName.length() > 17) {
            playerName = playerName.substring(0, 17);
            playerName += "...";
        }
        // When teamYear is present it is shown instead of the player name, and the truncated name
        // is not used.
        if (data.has("teamYear")) {
            ((TextView) view.findViewById(R.id.player_name)).setText(data.optString("teamYear"));
        } else {
            ((TextView) view.findViewById(R.id.player_name)).setText(playerName);
        }


        // team name
        String teamname = data.optString("teamName");
        // The team name uses the same rule: past 17 characters it is cut and "..." is added.
        if (teamname.length() > 17) {
            teamname = teamname.substring(0, 17);
            teamname += "...";
        }

        ((TextView) view.findViewById(R.id.team_name)).setText(teamname);

        // draw team ratings bar
        PartTeamOverviewBar.redrawRatings(view.findViewById(R.id.team_ratings),
                                          data);

        // load profile image
        String fbid = data.optString("facebookId", null);
        // fbid is null when the key is absent, because of the explicit null default above.
        ImageView iv = (ImageView) view.findViewById(R.id.image_profile);
        // Pro teams hide the image. Other teams show it and load it only when an id exists;
        // without an id the view keeps whatever drawable the layout gives it.
        if (isProteam) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            if (fbid != null) {
                PartFetchBitmap.set("https://graph.facebook.com/" + fbid + "/picture?type=large",
                                    iv);
            }
        }

        // odds spinner
        ProgressBar bar = new ProgressBar(view.getContext());
        // Match-parent width with zero weight and centred gravity, so the spinner sits in the
        // middle of the odds frame.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                         0f);
        params.gravity = Gravity.CENTER;
        bar.setLayoutParams(params);
        FrameLayout odds = (FrameLayout) view.findViewById(R.id.info_odds);
        // The spinner is appended and nothing here clears the frame. updateTeamPercent clears it
        // with removeAllViews before adding the percentage.
        odds.addView(bar);

    }

    /**
     * Shows the odds only when both winPercent and lossPercent are present; otherwise the spinners
     * keep running. Both numbers are from this player's side. For example, winPercent 62 and
     * lossPercent 38 show "62%" on the own team and "38%" on the opponent.
     */
    public static void updateWinPercent(View view,
                                        PartExeGameDialog.GameRequest greq,
                                        JSONObject gamePreviewData) {

        if ((gamePreviewData != null) &&
            gamePreviewData.has("winPercent") &&
            gamePreviewData.has("lossPercent")) {

            updateTeamPercent(view.findViewById(R.id.game_opponent),
                              gamePreviewData.optString("lossPercent") + "%");
            updateTeamPercent(view.findViewById(R.id.game_team),
                              gamePreviewData.optString("winPercent") + "%");
        }
    }

    /**
     * Builds a large black label and swaps it into the panel's info_odds frame. It does nothing
     * when the frame, the text or the odds frame is null.
     */
    private static void updateTeamPercent(View frame, String text) {

        if ((frame != null) && (text != null)) {
            TextView txt = new TextView(frame.getContext());
            txt.setGravity(Gravity.CENTER);
            txt.setTypeface(PartFont.get(PartFont.Font.FRANCHISE));
            txt.setTextColor(frame.getResources().getColor(android.R.color.black));
            // With a single argument, setTextSize is in scaled pixels (sp).
            txt.setTextSize(50);
            txt.setText(text);

            FrameLayout odds = (FrameLayout) frame.findViewById(R.id.info_odds);

            if (odds != null) {
                odds.removeAllViews();
                odds.addView(txt);
            }
        }
    }

    /**
     * Starts the simulating state. The button it disables matches the one update made visible for
     * the same play type.
     */
    public static void playClicked(ViewGroup view, PartExeGameDialog.GameRequest greq) {

        if (greq.getPlays().get(0) == PartExeGameDialog.GameType.COMPUTER) {
            ((CustomButton) view.findViewById(R.id.game_ok_button_custom)).setEnabledView(false);
        } else {
            view.findViewById(R.id.game_ok_button).setEnabled(false);
        }

        // The pre-game info is hidden on both panels while the game runs.
        view.findViewById(R.id.game_opponent).findViewById(R.id.info_pre).setVisibility(View.GONE);
        view.findViewById(R.id.game_team).findViewById(R.id.info_pre).setVisibility(View.GONE);
        // A postgame view from an earlier game is made INVISIBLE rather than GONE, so it keeps its
        // space and its height can be added to the overlay below.
        View postgame = view.findViewWithTag(TAG_POSTGAME);
        if (postgame != null) {
            postgame.setVisibility(View.INVISIBLE);
        }

        // The overlay covers the opponent panel, the hr1 divider, the team panel and any postgame
        // view. getHeight returns 0 before layout, so this relies on the dialog already being laid
        // out.
        int height = view.findViewById(R.id.game_opponent).getHeight() +
                     view.findViewById(R.id.hr1).getHeight() +
                     view.findViewById(R.id.game_team).getHeight();

        if (postgame != null) {
            height += postgame.getHeight();
        }

        // add progress
        RelativeLayout overlay = new RelativeLayout(view.getContext());
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
        // A white layer at 0.9 alpha almost hides the panels. The spinner and the label are its
        // siblings rather than its children, so they stay fully opaque.
        RelativeLayout alpha = new RelativeLayout(view.getContext());
        alpha.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
        alpha.setBackgroundColor(Color.WHITE);
        alpha.setAlpha(0.9f);
        overlay.addView(alpha);

        ProgressBar bar = new ProgressBar(overlay.getContext());
        bar.setId(PROGRESS_ID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(params);
        overlay.addView(bar);

        TextView txt = new TextView(overlay.getContext());
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(Color.BLACK);
        txt.setTextSize(20.0f);
        txt.setTypeface(Typeface.DEFAULT_BOLD);
        txt.setText(R.string.game_dialog_simulating);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label goes under the spinner by way of PROGRESS_ID, which is why the bar is given
        // that id before it is added.
        labelParams.addRule(RelativeLayout.BELOW, PROGRESS_ID);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        txt.setLayoutParams(labelParams);
        overlay.addView(txt);

        overlay.setTag(GAME_PROGRESS);

        // Added last, so it is drawn above the existing children. The result methods find it by
        // its GAME_PROGRESS tag.
        view.addView(overlay);
    }

    /**
     * Shows the result of a non-pro game: it clears the overlay and the old postgame, sets the
     * scores, inserts the postgame layout, then animates the stars and rewards and resets the
     * buttons.
     */
    public static void playResults(ViewGroup view,
                                   PartExeGameDialog.GameRequest greq,
                                   JSONObject results) {

        View progress = view.findViewWithTag(GAME_PROGRESS);
        if (progress != null) {
            view.removeView(progress);
        }
        View postgame = view.findViewWithTag(TAG_POSTGAME);
        if (postgame != null) {
            view.removeView(postgame);
        }

        // insert postgame view
        postgame = greq.getActivity().getLayoutInflater().inflate(R.layout.dialog_game_postgame, null);

        // optInt returns 0 for a missing score.
        int score = results.optInt("score");
        int scoreOpp = results.optInt("scoreOpp");

        // Only a strictly higher score shows the win arrow, so a 3–3 tie shows the arrow on
        // neither panel.
        updateScore(view.findViewById(R.id.game_team), score, score > scoreOpp);
        updateScore(view.findViewById(R.id.game_opponent), scoreOpp, scoreOpp > score);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The new postgame view sits below the team panel, so the parent must be a RelativeLayout
        // for this rule to take effect.
        params.addRule(RelativeLayout.BELOW, R.id.game_team);
        postgame.setLayoutParams(params);
        postgame.setTag(TAG_POSTGAME);

        view.addView(postgame);

        // stars
        JSONArray stars = results.optJSONArray("starsLevel");
        // At most three stars are shown. Each one starts 500 ms after the previous one (offsets
        // 500, 1000 and 1500), and entries past the third are ignored. A star whose entry is not
        // an object is skipped by updateStar's null check.
        if (stars.length() > 0) {
            updateStar(postgame.findViewById(R.id.game_star1), stars.optJSONObject(0), 500);
        }
        if (stars.length() > 1) {
            updateStar(postgame.findViewById(R.id.game_star2), stars.optJSONObject(1), 1000);
        }
        if (stars.length() > 2) {
            updateStar(postgame.findViewById(R.id.game_star3), stars.optJSONObject(2), 1500);
        }

        //rewards
        handleRewards(postgame,
                      greq.getPlays().get(0),
                      results);

        // button frame
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button frame is anchored again, below game_postgame, which is looked up as a child
        // of the inflated postgame layout.
        buttonParams.addRule(RelativeLayout.BELOW, R.id.game_postgame);
        view.findViewById(R.id.game_buttons).setLayoutParams(buttonParams);

        // button
        Button ok = (Button) view.findViewById(R.id.game_ok_button);
        // With an ok listener, the button becomes "rematch" and is enabled again after playClicked
        // disabled it. Without one, the whole ok group is hidden and the listener is cleared.
        if (greq.getOnClickOk() != null) {
            ok.setText(greq.getActivity().getString(R.string.game_dialog_button_rematch));
            ok.setOnClickListener(greq.getOnClickOk());
            ok.setEnabled(true);
        } else {
            view.findViewById(R.id.fr_game_group_ok).setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            ok.setText("");
            ok.setOnClickListener(null);
        }
    }

    /**
     * Writes the score, shows the win arrow only for the winner, and fades in the post-game info
     * area.
     */
    private static void updateScore(View view, int score, boolean win) {

        ((TextView) view.findViewById(R.id.score)).setText(String.valueOf(score));

        if (win) {
            view.findViewById(R.id.game_win_arrow).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.game_win_arrow).setVisibility(View.GONE);
        }

        View post = view.findViewById(R.id.info_post);
        post.setVisibility(View.VISIBLE);
        post.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                                                         android.R.anim.fade_in));
    }

    /**
     * Fills one star slot with the player's short name and slides it into place after aniDelay
     * milliseconds. It does nothing when the player is null.
     */
    private static void updateStar(View star,
                                   JSONObject player,
                                   int aniDelay) {
        if (player != null) {

            PartFont.set(star, R.id.game_star_name, PartFont.Font.FRANCHISE);
            TextView txStar = (TextView) star.findViewById(R.id.game_star_name);
            txStar.setText(player.optString("shortName"));

            //update image
            if (player.optBoolean("levelUp")) {
                // Only a level-up swaps in the level star drawable; otherwise the image from the
                // layout stays.
                ImageView imgStar = (ImageView) star.findViewById(R.id.game_star_img);
                imgStar.setImageDrawable(star.getResources().getDrawable(R.drawable.ic_star_level));
            }

            // Moves on Y from minus one parent height to its place, so the star drops in from
            // above over 500 ms.
            TranslateAnimation ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                            TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                                            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
            ani.setDuration(500);
            ani.setStartOffset(aniDelay);
            star.startAnimation(ani);
        }
    }

    /**
     * League games hide the reward area entirely. Other games fill and animate the RP and cash
     * rows.
     */
    private static void handleRewards(View postgame,
                                      final PartExeGameDialog.GameType type,
                                      JSONObject data) {

        if (PartExeGameDialog.GameType.LEAGUE == type) {
            postgame.findViewById(R.id.game_rewards).setVisibility(View.GONE);
        } else {

            //RP
            PartFont.set(postgame, R.id.game_rp, PartFont.Font.FRANCHISE);
            ((TextView) postgame.findViewById(R.id.game_rp)).setText(("+" + data.optString("rp")));
            final View rpGroup = postgame.findViewById(R.id.game_rp_group);

            // The RP row slides up from one parent height below, starting after 2500 ms. Cash
            // starts at 2000 ms, so cash arrives first and RP half a second later.
            TranslateAnimation aniRp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                              TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                              TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                                              TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
            aniRp.setDuration(500);
            aniRp.setStartOffset(2500);
            aniRp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Makes the row visible once it has settled.
                    rpGroup.setVisibility(View.VISIBLE);
                }
            });
            rpGroup.startAnimation(aniRp);

            //CASH
            PartFont.set(postgame, R.id.game_cash, PartFont.Font.FRANCHISE);
            ((TextView) postgame.findViewById(R.id.game_cash)).setText(("+" + data.optString("cash")));
            final View cashGroup = postgame.findViewById(R.id.game_cash_group);
            // The cash row is hidden until its animation ends, when the listener below shows it.
            cashGroup.setVisibility(View.INVISIBLE);

            TranslateAnimation aniCash = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
            aniCash.setDuration(500);
            aniCash.setStartOffset(2000);
            aniCash.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cashGroup.setVisibility(View.VISIBLE);
                }
            });
            cashGroup.startAnimation(aniCash);
        }
    }

    /**
     * Shows a pro-team result. It uses the pro postgame layout and shows that layout only on a
     * win, adding the coach reward on a final game.
     */
    public static void playProResults(ViewGroup view,
                                      PartExeGameDialog.GameRequest greq,
                                      JSONObject results) {

        View progress = view.findViewWithTag(GAME_PROGRESS);
        if (progress != null) {
            view.removeView(progress);
        }
        View postgame = view.findViewWithTag(TAG_POSTGAME);
        if (postgame != null) {
            view.removeView(postgame);
        }

        // insert postgame view
        postgame = greq.getActivity().getLayoutInflater().inflate(R.layout.dialog_game_postgame_proteam, null);

        int score = results.optInt("score");
        int scoreOpp = results.optInt("scoreOpp");

        updateScore(view.findViewById(R.id.game_team), score, score > scoreOpp);
        updateScore(view.findViewById(R.id.game_opponent), scoreOpp, scoreOpp > score);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.game_team);
        postgame.setLayoutParams(params);
        postgame.setTag(TAG_POSTGAME);

        view.addView(postgame);
        // Hidden by default. A loss or a tie keeps it GONE, but it still stays in the parent as
        // the anchor for the button frame below.
        postgame.setVisibility(View.GONE);

        // add reward view
        View viewReward = postgame.findViewById(R.id.progame_coach);
        viewReward.setVisibility(View.GONE);
        if (score > scoreOpp) {
            postgame.setVisibility(View.VISIBLE);
            // The coach reward appears only when this game is the final one and a reward object
            // exists.
            if ((greq.isFinal()) &&
                (greq.getProteamReward() != null)) {
                updateCoach(viewReward, greq.getProteamReward(), 500);

                viewReward.setVisibility(View.VISIBLE);
            }

            //rewards
            handleRewardsPro(postgame, greq);
        }

        // button frame
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, R.id.game_postgame);
        view.findViewById(R.id.game_buttons).setLayoutParams(buttonParams);

        // button
        CustomButton ok = (CustomButton) view.findViewById(R.id.game_ok_button_custom);
        // Same button logic as playResults, applied to the custom cost button.
        if (greq.getOnClickOk() != null) {
            ok.setText(greq.getActivity().getString(R.string.game_dialog_button_rematch));
            ok.setOnClickListener(greq.getOnClickOk());
            ok.setEnabledView(true);
        } else {
            view.findViewById(R.id.fr_game_group_ok).setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            ok.setText("");
            ok.setOnClickListener(null);
        }
    }

    /**
     * Shows the opponent's "reward" text, rendered as HTML with a leading "+", and picks an icon
     * based on that text.
     */
    private static void handleRewardsPro(View postgame, PartExeGameDialog.GameRequest request) {
        PartFont.set(postgame, R.id.game_rp, PartFont.Font.FRANCHISE);
        JSONObject oppteam = request.getOppData();
        ((TextView) postgame.findViewById(R.id.game_rp)).setText(Html.fromHtml(("+" + oppteam.optString("reward"))));

        //update image
        String reward = oppteam.optString("reward");
        ImageView img = (ImageView) postgame.findViewById(R.id.game_rp_img);
        if (reward != null) {
            // Text containing "RPs" switches to the RP icon, and text containing "games" hides the
            // icon. Any other text keeps the layout's icon.
            if (reward.contains("RPs")) {
                img.setImageDrawable(request.getActivity().getResources().getDrawable(R.drawable.ic_rp_26dp_dark));
            } else if (reward.contains("games")) {
                img.setVisibility(View.GONE);
            }
        }

        final View rewards = postgame.findViewById(R.id.game_rewards);

        TranslateAnimation ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        ani.setDuration(500);
        // The reward area slides up from one parent height below, starting after 1000 ms, and is
        // made visible when the slide ends.
        ani.setStartOffset(1000);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewards.setVisibility(View.VISIBLE);
            }
        });
        rewards.startAnimation(ani);
    }

    /**
     * Fills the coach reward card with the coach name and team, then drops it in from above after
     * aniDelay milliseconds.
     */
    private static void updateCoach(View pro,
                                    JSONObject progameReward,
                                    int aniDelay) {

        PartFont.set(pro, R.id.progame_dialog_title, PartFont.Font.FRANCHISE);

        TextView coachname = (TextView) pro.findViewById(R.id.progame_dialog_coach_name);
        TextView coachteam = (TextView) pro.findViewById(R.id.progame_dialog_coach_team);

        coachname.setText(progameReward.optString("name"));
        coachteam.setText(progameReward.optString("team"));

        // Moves from minus one parent height to zero on Y, the same drop-in motion the stars use.
        TranslateAnimation ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        ani.setDuration(500);
        ani.setStartOffset(aniDelay);
        pro.startAnimation(ani);
    }
}
