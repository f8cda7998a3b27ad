/*
 * Binds one player's JSON record onto an inflated player-item view by looking up child views by
 * id, so every method expects a layout that contains those ids. PartViewPlayer fills the names,
 * the position or depth line, the rating, badge, skill bars and the wildcard, legend and temp
 * markers. PartViewFreeAgentPlayer repeats those steps and adds a cash price, while
 * PartViewPlayerLegend calls PartViewPlayer and adds a coin price. Both price variants color the
 * price and, when the player can't be taken, dim it through DisablePlayer. The dialog variants
 * recolor the same layout for a dialog background.
 */
package com.torradex.android.sim.datahandlers;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartTeamOverviewBar;
import com.torradex.android.sim.util.Config;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.Ultil;

import org.json.JSONException;
import org.json.JSONObject;

public class PartPlayer {
  private static final String TAG = PartPlayer.class.getSimpleName();

  /**
   * Fill the player item view from the given player data.
   */
  public static void PartViewPlayer(View view, JSONObject playerData, boolean isEnable, boolean isshowline) {
    // Fonts
    PartFont.set(view, R.id.tv_player_rating, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_last_name, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_group, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_temp, PartFont.Font.FRANCHISE);

    // optString gives empty text rather than null for a missing key, so toUpperCase never sees
    // null here; only the last name keeps its original case.
    String fname = playerData.optString("firstName").toUpperCase();
    String lname = playerData.optString("lastName");
    String team = playerData.optString("teamAbbrev").toUpperCase();
    String pos = playerData.optString("position").toUpperCase();
    String rating = playerData.optString("playerRating");
    String token = playerData.optString("playerTokenImage");
    String depthname = playerData.optString("depthName");
    // Renames the short skill keys che, ska, pas and sho to check, skate, pass and shoot in a new
    // object handed to PartTeamOverviewBar.redrawRatings below; a missing skill becomes empty
    // text.
    JSONObject skillData = new JSONObject();
    try {
      skillData.put("check", playerData.optString("che"));
      skillData.put("skate", playerData.optString("ska"));
      skillData.put("pass", playerData.optString("pas"));
      skillData.put("shoot", playerData.optString("sho"));
    } catch (JSONException e) {
    }
    ((TextView) view.findViewById(R.id.tv_player_first_name)).setText(fname);
    ((TextView) view.findViewById(R.id.tv_player_last_name)).setText(lname);
    // With isshowline the group line shows the depth name alone; otherwise it joins position and
    // team, so position c and team tor display as C - TOR.
    if (isshowline) {
      ((TextView) view.findViewById(R.id.tv_player_group)).setText(depthname);
    } else {
      ((TextView) view.findViewById(R.id.tv_player_group)).setText(pos + " - " + team);
    }

    ((TextView) view.findViewById(R.id.tv_player_rating)).setText(rating);

    // Don't show the badge if no image is found for the token
    int resourID = Ultil.getImageIDBaseName(token);
    // A negative id from getImageIDBaseName is taken as no drawable for this token; GONE also
    // frees the badge's space in the layout.
    if (resourID < 0) {
      view.findViewById(R.id.img_player_badge).setVisibility(View.GONE);
    } else {
      ((ImageView) view.findViewById(R.id.img_player_badge)).setImageDrawable(view.getResources().getDrawable(resourID));
    }

    // If it's a goalie we need to hide the draft skill bar
    if ("G".equalsIgnoreCase(pos)) {
      view.findViewById(R.id.draft_skills).setVisibility(View.GONE);
    }
    PartTeamOverviewBar.redrawRatings(view, skillData);

    // Wildcard and Legend checks are done here
    if (playerData.optBoolean("wildcard", false)) {
      view.findViewById(R.id.img_player_wildcard).setVisibility(View.VISIBLE);
    }

    if (playerData.optBoolean("legend", false)) {
      view.findViewById(R.id.img_player_legend).setVisibility(View.VISIBLE);
      // Legend players get the gold background; setPadding comes after setBackgroundResource so
      // the explicit padding is what remains: 5 dp on the left, top and right and none at the
      // bottom.
      RelativeLayout itemview = (RelativeLayout) view.findViewById(R.id.draft_item_body);
      itemview.setBackgroundResource(R.drawable.player_background_gold_selector);
      int pading = Ultil.convertDensityToPixel(view.getContext(), 5);
      itemview.setPadding(pading, pading, pading, 0);
    }

    // Show the temp overlay if it is a temp player
    if (playerData.optBoolean("is_temp")) {
      view.findViewById(R.id.tv_player_temp).setVisibility(View.VISIBLE);
    }

  }

  /**
   * playerdetail Dialog
   */
  public static void PartViewPlayerForDialog(View view, int top, int bottom, int left, int right, boolean isenable) {
    // Recolors the item for the dialog's background: the body takes the dialog color, and the
    // name, group, rating label and four skill labels turn black, with a dark arrow drawable.
    int color = view.getResources().getColor(R.color.dialog_background);
    view.findViewById(R.id.draft_item_body).setBackgroundColor(color);

    ((TextView) view.findViewById(R.id.tv_player_first_name)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.tv_player_group)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.tv_player_rating_label)).setTextColor(android.graphics.Color.BLACK);

    ((TextView) view.findViewById(R.id.team_bar_che)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_ska)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_pas)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_sho)).setTextColor(android.graphics.Color.BLACK);
    ((ImageView) view.findViewById(R.id.img_player_rating_arrow)).setImageDrawable(view.getResources().getDrawable(R.drawable.ic_arrow_right_sm_dark));

    // A disabled player dims the dialog-specific overlay rather than the list overlay; the cast
    // requires view to be a ViewGroup.
    if (!isenable) {
      // disable player
      DisablePlayerDialog((ViewGroup) view);
    }
    // The parameters arrive as top, bottom, left, right but setPadding takes left, top, right,
    // bottom, so they are reordered here.
    view.setPadding(left, top, right, bottom);
  }

  /**
   * playerdetail Dialog
   */
  public static void PartViewPlayerForDialog(View view) {
    // Same recoloring as the overload above, without the disabled overlay or the padding change.
    int color = view.getResources().getColor(R.color.dialog_background);
    view.findViewById(R.id.draft_item_body).setBackgroundColor(color);

    ((TextView) view.findViewById(R.id.tv_player_first_name)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.tv_player_group)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.tv_player_rating_label)).setTextColor(android.graphics.Color.BLACK);

    ((TextView) view.findViewById(R.id.team_bar_che)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_ska)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_pas)).setTextColor(android.graphics.Color.BLACK);
    ((TextView) view.findViewById(R.id.team_bar_sho)).setTextColor(android.graphics.Color.BLACK);
    ((ImageView) view.findViewById(R.id.img_player_rating_arrow)).setImageDrawable(view.getResources().getDrawable(R.drawable.ic_arrow_right_sm_dark));

  }

  /**
   * Applies the font and then sets the text only when the id resolves to a view, so an absent id
   * leaves the text unchanged.
   */
  public static void setSkill(View view, int id, String text) {
    PartFont.set(view, id, PartFont.Font.FRANCHISE);
    TextView tv = (TextView) view.findViewById(id);
    if (tv != null) {
      tv.setText(text);
    }
  }

  /**
   * Fill the player item view for a free agent, including the signing price.
   */
  public static void PartViewFreeAgentPlayer(View view, JSONObject playerData, JSONObject dataTeam, boolean isEnable, boolean isshowline) {
    // Fonts
    PartFont.set(view, R.id.tv_player_rating, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_last_name, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_group, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tv_player_temp, PartFont.Font.FRANCHISE);

    // From here to the legend block this repeats PartViewPlayer's fill steps, so a change to
    // either one needs the same change in the other to keep the two items alike.
    String fname = playerData.optString("firstName").toUpperCase();
    String lname = playerData.optString("lastName");
    String team = playerData.optString("teamAbbrev").toUpperCase();
    String pos = playerData.optString("position").toUpperCase();
    String rating = playerData.optString("playerRating");
    String token = playerData.optString("playerTokenImage");
    String depthname = playerData.optString("depthName");
    JSONObject skillData = new JSONObject();
    try {
      skillData.put("check", playerData.optString("che"));
      skillData.put("skate", playerData.optString("ska"));
      skillData.put("pass", playerData.optString("pas"));
      skillData.put("shoot", playerData.optString("sho"));
    } catch (JSONException e) {
    }

    ((TextView) view.findViewById(R.id.tv_player_first_name)).setText(fname);
    ((TextView) view.findViewById(R.id.tv_player_last_name)).setText(lname);
    if (isshowline) {
      ((TextView) view.findViewById(R.id.tv_player_group)).setText(depthname);
    } else {
      ((TextView) view.findViewById(R.id.tv_player_group)).setText(pos + " - " + team);
    }

    ((TextView) view.findViewById(R.id.tv_player_rating)).setText(rating);
    // Don't show the badge if no image is found for the token

    int resourID = Ultil.getImageIDBaseName(token);
    if (resourID < 0) {
      view.findViewById(R.id.img_player_badge).setVisibility(View.GONE);
    } else {

      ((ImageView) view.findViewById(R.id.img_player_badge)).setImageDrawable(view.getResources().getDrawable(resourID));
    }

    // If it's a goalie we need to hide the draft skill bar
    if ("G".equalsIgnoreCase(pos)) {
      view.findViewById(R.id.draft_skills).setVisibility(View.GONE);
    }
    PartTeamOverviewBar.redrawRatings(view, skillData);

    // Wildcard and Legend checks are done here
    if (playerData.optBoolean("wildcard", false)) {
      view.findViewById(R.id.img_player_wildcard).setVisibility(View.VISIBLE);
    }

    if (playerData.optBoolean("legend", false)) {
      view.findViewById(R.id.img_player_legend).setVisibility(View.VISIBLE);
      RelativeLayout itemview = (RelativeLayout) view.findViewById(R.id.draft_item_body);
      itemview.setBackgroundResource(R.drawable.player_background_gold_selector);
      int pading = Ultil.convertDensityToPixel(view.getContext(), 5);
      itemview.setPadding(pading, pading, pading, 0);
    }

    // Show the player price; the data holds it in millions
    long playerprice = (long) (playerData.optInt("playerPrice", 0)) * Config.NUMBER_MONEY;
    TextView tvprice = (TextView) view.findViewById(R.id.item_player_pick);
    tvprice.setVisibility(View.VISIBLE);
    // The price text is the free_agent_sign_for prefix followed directly by the formatted amount,
    // unlike the legend variant, which formats the count into its string.
    String strPrice = view.getResources().getString(R.string.free_agent_sign_for) + Ultil.formatNumber(playerprice);

    // A player that can't be signed gets a red price and the disabled overlay
    if (!isEnable) {
      tvprice.setTextColor(Color.RED);
      DisablePlayer(view);
    } else {
      tvprice.setTextColor(Color.WHITE);
    }
    tvprice.setText(strPrice);
    // Show the temp overlay if it is a temp player
    if (playerData.optBoolean("is_temp")) {
      view.findViewById(R.id.tv_player_temp).setVisibility(View.VISIBLE);
    }
  }

  public static void DisablePlayer(View view) {
    // disabled overlay
    // set alpha
    AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
    alpha.setDuration(0);
    alpha.setFillAfter(true);
    view.findViewById(R.id.player_overlay).setVisibility(View.VISIBLE);
    view.findViewById(R.id.player_overlay).startAnimation(alpha);
  }

  public static void DisablePlayerDialog(ViewGroup view) {
    // disabled overlay on dialog
    // set alpha
    AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
    alpha.setDuration(0);
    alpha.setFillAfter(true);
    view.findViewById(R.id.player_overlay_dialog).setVisibility(View.VISIBLE);
    view.findViewById(R.id.player_overlay_dialog).startAnimation(alpha);
  }

  public static void PartViewPlayerLegend(View view, JSONObject playerData, boolean isEnable, boolean isshowline) {
    // Runs the full standard fill first, then turns the last name yellow and adds the coin price.
    PartViewPlayer(view, playerData, isEnable, isshowline);
    ((TextView) view.findViewById(R.id.tv_player_last_name)).setTextColor(Color.YELLOW);
    // Show the player cost in coins
    TextView tvprice = (TextView) view.findViewById(R.id.item_player_pick);
    tvprice.setVisibility(View.VISIBLE);
    int playercost = playerData.optInt("playerCoinCost", 0);
    String strPrice = view.getResources().getString(R.string.legend_sign_for);
    // legend_sign_for is used as a format pattern with the coin cost as its one argument; a
    // missing playerCoinCost formats as 0.
    strPrice = String.format(strPrice, playercost);

    if (!isEnable) {
      tvprice.setTextColor(Color.RED);
      DisablePlayer(view);
    } else {
      tvprice.setTextColor(Color.WHITE);
    }
    tvprice.setText(strPrice);

  }

}
