/*
 * Fills the views of a roster dialog from player and badge JSON: a player detail view with badge
 * and stats, a scrollable list of the user's badges, a confirm view that sets a new badge beside
 * the player's current one, a list of other players in the same roster slot, and progress states
 * shown after a click. Each method works on a view the caller has already inflated, finds children
 * by resource id, and wires click handlers that hand ids or badge objects back through
 * caller-supplied callbacks. The confirm and slot-list views read the roster from the session
 * through PartSession and look the player up by rosterChoiceId. Badge data from a player object
 * goes through getBadgeInfroFromPlayer before PartBadgeInfo.PartDataBadge draws it.
 */
package com.torradex.android.sim.datahandlers;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.DraftPlayerDialogFragment;
import com.torradex.android.sim.activity.PartDataRoster;
import com.torradex.android.sim.activity.PartViewSeparator;
import com.torradex.android.sim.dialog.RosterDialogFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartDialogRoster {

    public static int PLAYINFO = 0;
    public static int SHOWLISTBADGE = 1;
    public static int CONFIRM = 2;
    public static int SWAPPLAYER = 3;

    /**
     * Fills the player detail dialog; when dataPlayer is null nothing is touched, not even the
     * button listeners.
     */
    public static void PartDataView(View view, JSONObject dataPlayer, View.OnClickListener onChangeBadge,
                                    final DraftPlayerDialogFragment.PlayerSelectCallback onSwapPlayer, View.OnClickListener onCancel){
        if(dataPlayer != null){
            View playerView = view.findViewById(R.id.player_infor);
            playerView.setVisibility(View.VISIBLE);
            PartPlayer.PartViewPlayer(playerView, dataPlayer, false, false);
            // Set design infor and margin play. Remove margin in dialogpart
            int top = view.getPaddingTop();
            int bottom = view.getPaddingBottom();
            int left = view.getPaddingLeft();
            int right = view.getPaddingRight();
            PartPlayer.PartViewPlayerForDialog(playerView, top,
                    bottom,left,right,true);
            // Config Info
            RelativeLayout playerinfo = (RelativeLayout) playerView.findViewById(R.id.block_player);
            // New MATCH_PARENT by WRAP_CONTENT params carry the padding values as margins and
            // replace whatever params block_player had before.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(left, top, right, bottom);
            playerinfo.setLayoutParams(lp);

            View badgeView = view.findViewById(R.id.badge_info);
            // badgeInfo is null when the player has no playerTokenId key, which drives the
            // no-badge branch below.
            JSONObject badgeInfo = getBadgeInfroFromPlayer(dataPlayer);
            // optString gives "" for a missing position, so toUpperCase cannot fail; "g" and "G"
            // both hide the change-badge button.
            if("G".equals(dataPlayer.optString("position").toUpperCase())){
                view.findViewById(R.id.roster_dialog_change_badge).setVisibility(View.GONE);
            }
            // This check is separate from the position check, so for a "G" player without a badge
            // the hidden button is still relabeled to the add text.
            if(badgeInfo == null){
                view.findViewById(R.id.hrbadge).setVisibility(View.GONE);
                view.findViewById(R.id.hrbadge1).setVisibility(View.GONE);
                ((Button) view.findViewById(R.id.roster_dialog_change_badge))
                        .setText(view.getResources().getString(R.string.dialog_roster_add_badge));
            }

            // Receives badgeInfo even when it is null, so the badge view is always handed to
            // PartDataBadge.
            PartBadgeInfo.PartDataBadge(badgeView, badgeInfo);

            //== Set font
            PartFont.set(view, R.id.tv_player_level_label, PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.tv_player_stars_label, PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.tv_player_game_label,  PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.tv_player_goals_label, PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.tv_player_assists_label, PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.tv_player_check_label, PartFont.Font.FRANCHISE);
            PartFont.set(view, R.id.roster_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
            PartFont.set(view, R.id.roster_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
            PartFont.set(view, R.id.roster_dialog_change_badge, PartFont.Font.ROBOTOLIGHT);

            // Set click
            if(onCancel != null){view.findViewById(R.id.roster_dialog_cancel_button).setOnClickListener(onCancel);}
            if(onChangeBadge != null){view.findViewById(R.id.roster_dialog_change_badge).setOnClickListener(onChangeBadge);}
            if(onSwapPlayer != null){
                // optInt yields 0 when rosterChoiceId is missing, so the swap callback would then
                // receive 0; the value is captured before the closure is built.
                final int rosterID = dataPlayer.optInt("rosterChoiceId");
                view.findViewById(R.id.roster_dialog_ok_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSwapPlayer.selectPlayer(rosterID);
                    }
                });
            }

            // Stats are read as strings, so a number such as 12 shows as "12" and a missing key
            // shows as "".
            PartPlayer.setSkill(view, R.id.tv_player_level, dataPlayer.optString("expLevel"));
            PartPlayer.setSkill(view, R.id.tv_player_stars, dataPlayer.optString("stars"));
            PartPlayer.setSkill(view, R.id.tv_player_game, dataPlayer.optString("gamesPlayed"));
            PartPlayer.setSkill(view, R.id.tv_player_goals, dataPlayer.optString("goals"));
            PartPlayer.setSkill(view, R.id.tv_player_assists, dataPlayer.optString("assists"));
            PartPlayer.setSkill(view, R.id.tv_player_check, dataPlayer.optString("checks"));
        }
    }

    /*
    Lay cac thong tin card tu object player
     */
    public static JSONObject getBadgeInfroFromPlayer(JSONObject dataPlayer){
        // Returns null unless the player has a playerTokenId key; otherwise the four token fields
        // are copied into a new object.
        JSONObject object = null;
        if(dataPlayer.has("playerTokenId")){
            object = new JSONObject();
            try {
                // Missing fields fall back to optInt's 0 and optString's ""; if playerTokenBonus
                // is absent or not an array, optJSONArray yields null and put with null leaves the
                // key out.
                object.put("playerTokenId", dataPlayer.optInt("playerTokenId"));
                object.put("playerToken", dataPlayer.optString("playerToken"));
                object.put("playerTokenImage", dataPlayer.optString("playerTokenImage"));
                object.put("playerTokenBonus", dataPlayer.optJSONArray("playerTokenBonus"));
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure null is returned, so callers treat the player exactly as one without
                // a badge.
                object = null;
            }
        }

        return object;
    }

    /*
    Show danh sach cac badge
     */
    public static void UpdateViewListBadge(View view, JSONObject jSonToken, int screenheight,
                                           final RosterDialogFragment.BadgeSelectCallback onSelectBadge, final int rosterchoiceid,
                                           View.OnClickListener onCancel){
        // The loading indicator is hidden first, so it disappears even when jSonToken is null and
        // nothing else gets shown.
        view.findViewById(R.id.pro_loading).setVisibility(View.GONE);

        if(jSonToken != null){
            PartFont.set(view,R.id.roster_dialog_list_cancel_button, PartFont.Font.ROBOTOLIGHT);
            // Set click
            if(onCancel != null){
                view.findViewById(R.id.roster_dialog_list_cancel_button).setOnClickListener(onCancel);
            }

            // Badges are expected under "usertokens"; a missing or empty array shows the error
            // text instead of rows.
            JSONArray listTokens = jSonToken.optJSONArray("usertokens");
            if(listTokens != null && listTokens.length() > 0){
                // Rows and separators go into lnContentList in order; two separator lines follow
                // every row except the last, so 3 badges add 3 rows and 4 separators, 7 children
                // in all.
                final ViewGroup vwGrp = (ViewGroup) view.findViewById(R.id.lnContentList);
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                for(int i = 0; i < listTokens.length(); i++) {
                    // jsonBage is final so the click listener below captures this row's own object
                    // rather than the loop variable.
                    final JSONObject jsonBage = listTokens.optJSONObject(i);
                    View vwBage = inflater.inflate(R.layout.badge_item, null);
                    vwBage.setBackgroundResource(R.drawable.selectable_background_moguls);
                    vwGrp.addView(vwBage);
                    PartBadgeInfo.PartDataBadge(vwBage, jsonBage);
                    if(i < listTokens.length() - 1) {
                        vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#bdbdbd"));
                        vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#ffffff"));
                    }
                    // A click passes the row's badge and the rosterchoiceid argument to the
                    // caller's callback; the dialog itself does nothing else here.
                    vwBage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelectBadge.selectBadge(jsonBage, rosterchoiceid);
                        }
                    });
                }

                // The scroll height is capped only above five badges, at half the screen height;
                // the expression runs left to right as (h * 1) / 2, so 1920 gives 960 and 1081
                // gives 540.
                if(listTokens.length() > 5){
                    ScrollView scroll = (ScrollView)view.findViewById(R.id.dialog_list_badge_scroll);
                    int adjHeight = screenheight * 1/2;
                    ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                    lp.height = adjHeight;
                    scroll.setLayoutParams(lp);
                }
            }else{
                // Reached for a missing or empty list; with a null jSonToken neither the list nor
                // this error text is shown.
                view.findViewById(R.id.tv_dialog_list_badge_error).setVisibility(View.VISIBLE);
            }
        }
    }

    /*
    Show thong bao hoi co thuc hien trao bag hay khong
    jsonBage: json cua bage vua nhan duoc for click vaof
    rosterchoiceid: id cua player hien tai
     */
    public static void handleViewDialogConfirm(View view, JSONObject jsonBage, int rosterchoiceid, View.OnClickListener onCancel, View.OnClickListener onChange){
        // Needs a badge and a non-zero rosterchoiceid; 0 is what optInt returns for a missing id,
        // and in that case nothing is filled or wired.
        if(jsonBage != null && rosterchoiceid != 0){
            View newbadgeView = view.findViewById(R.id.dialog_confirm_bage_infor_new);
            PartBadgeInfo.PartDataBadge(newbadgeView, jsonBage);

            AtomicSession asess = PartSession.get(view.getContext());

            // The roster is read from the session on every call and searched for the player with
            // this rosterchoiceid.
            JSONObject playerData = PartDataRoster.getPlayer(asess.get(PartData.Data.ROSTER), rosterchoiceid);

            // If the player is not found, the previous-badge and warning rows keep whatever
            // visibility the layout gave them.
            if(playerData != null){
                JSONObject currentbadge = getBadgeInfroFromPlayer(playerData);
                View currentbadgeView = view.findViewById(R.id.dialog_confirm_bage_infor_pre);
                // With no current badge there is nothing to replace, so both the previous-badge
                // row and the warning are hidden; otherwise both are shown and the current badge
                // is drawn.
                if(currentbadge == null){
                    // an dong thong bao bo badge hien tai
                    view.findViewById(R.id.ln_previous_badge).setVisibility(View.GONE);
                    view.findViewById(R.id.ln_warning).setVisibility(View.GONE);
                }else{
                    view.findViewById(R.id.ln_previous_badge).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ln_warning).setVisibility(View.VISIBLE);

                    PartBadgeInfo.PartDataBadge(currentbadgeView, currentbadge);
                }
            }

            // Fonts and listeners are set only after the input check passed, so an invalid call
            // leaves these buttons untouched.
            PartFont.set(view, R.id.roster_dialog_confirm_cancel_button, PartFont.Font.ROBOTOLIGHT);
            PartFont.set(view, R.id.roster_dialog_confirm_ok_button, PartFont.Font.ROBOTOLIGHT);

            if(onCancel != null){
                view.findViewById(R.id.roster_dialog_confirm_cancel_button).setOnClickListener(onCancel);
            }

            if(onChange != null){
                view.findViewById(R.id.roster_dialog_confirm_ok_button).setOnClickListener(onChange);
            }
        }
    }

    /*
    Khi click vao button thay batch
        - an button Change di
        - hien progress
     */
    public static void handleClickConfrimBadge(View view){
        // Hides the confirm button row and shows progress so the button can no longer be pressed;
        // nothing in this method restores the previous state.
        view.findViewById(R.id.dialog_confirm_bage_button).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_confirm_bage_process).setVisibility(View.VISIBLE);
    }

    /*
    Hien du lieu cho release
    id cua player la chinh no (de xoa)
    screenHeight chieu cao man hinh
     */
    public static void handleViewDialogRelease(View view, final int rosterchoiceid, int screenHeight, View.OnClickListener onCancel, final RosterDialogFragment.SelectPlayerRoster ok){
        // Cancel is wired before any data checks, so it works even when the session or roster is
        // missing.
        if(onCancel != null){view.findViewById(R.id.draft_dialog_cancel_button).setOnClickListener(onCancel);}

        TextView dialogTitle = (TextView) view.findViewById(R.id.draft_dialog_player_title);
        // The title text and colour are set unconditionally, before the session is consulted.
        dialogTitle.setText(R.string.dialog_roster_player_swap_swith);
        dialogTitle.setTextColor(Color.BLACK);

        AtomicSession asess = PartSession.get(view.getContext());
        // With no session or no roster only the cancel button and the title are set up.
        if(asess != null) {
            JSONObject rosterData = asess.get(PartData.Data.ROSTER);

            if (rosterData != null) {
                ViewGroup vwGrp = (ViewGroup) view.findViewById(R.id.draft_dialog_players);
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                JSONObject jsPlayer = PartDataRoster.getPlayer(rosterData, rosterchoiceid);
                if (jsPlayer != null) {
                    // The candidate list comes from players sharing this player's rosterSlotId;
                    // the current rosterchoiceid is passed along to getPlayerSameSlot.
                    JSONArray players = PartDataRoster.getPlayerSameSlot(rosterData, jsPlayer.optInt("rosterSlotId"),
                            rosterchoiceid);
                    // Same row layout as the badge list: two separator lines between rows, none
                    // after the last one.
                    for (int i = 0; i < players.length(); i++) {
                        JSONObject player = players.optJSONObject(i);
                        View vwPlyr = inflater.inflate(R.layout.item_player, null);
                        vwGrp.addView(vwPlyr);

                        if (i < players.length() - 1) {
                            vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#bdbdbd"));
                            vwGrp.addView(PartViewSeparator.horizontal(view.getContext(), "#ffffff"));
                        }

                        // Padding is read from the fresh row before PartViewPlayer fills it and is
                        // then handed to PartViewPlayerForDialog.
                        int bottom = vwPlyr.getPaddingBottom();
                        int top = vwPlyr.getPaddingTop();
                        int right = vwPlyr.getPaddingRight();
                        int left = vwPlyr.getPaddingLeft();
                        PartPlayer.PartViewPlayer(vwPlyr, player, false, true);
                        PartPlayer.PartViewPlayerForDialog(vwPlyr, top,
                                bottom, left, right, true);
                        vwPlyr.findViewById(R.id.draft_item_body).setBackgroundResource(R.drawable.selectable_background_moguls);

                        // Each row captures its own target id, so a click reports the pair
                        // (current player, chosen player) to the SelectPlayer callback.
                        final int torosterChoiceId = player.optInt("rosterChoiceId");

                        vwPlyr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ok.SelectPlayer(rosterchoiceid, torosterChoiceId);
                            }
                        });
                    }

                    //draft_dialog_players_scroll
                    ScrollView scroll = (ScrollView) view.findViewById(R.id.draft_dialog_players_scroll);
                    // The scroll view is always made visible, but its height is capped only above
                    // four players, at two thirds of screenHeight; multiplying first gives 1920 *
                    // 2 / 3 = 1280 and 1000 * 2 / 3 = 666.
                    scroll.setVisibility(View.VISIBLE);
                    int adjHeight = screenHeight * 2 / 3;
                    if (players.length() > 4) {
                        ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                        lp.height = adjHeight;
                        scroll.setLayoutParams(lp);
                    }


                    // Set font
                    PartFont.set(view, R.id.draft_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
                    // Button fonts are set only when the current player was found in the roster.
                    PartFont.set(view, R.id.draft_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
                }
            }
        }
    }

    /*
    Khi click vao button change player
        - hien progress
     */
    public static void handleClickPlayerChange(View view){
        // The overlay is as tall as the dialog minus its button group, e.g. 800 - 120 = 680; both
        // heights come from layout, so this runs after the dialog has been measured.
        int height = view.getHeight() -
                view.findViewById(R.id.draft_dialog_linear_button_group).getHeight();

        // The overlay holds two children: a translucent white layer and a centred progress bar.
        RelativeLayout overlay = new RelativeLayout(view.getContext());
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));

        RelativeLayout alpha = new RelativeLayout(view.getContext());
        alpha.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));
        alpha.setBackgroundColor(Color.WHITE);
        // Alpha 0.9 on a white background leaves the content beneath faintly visible while it is
        // covered.
        alpha.setAlpha(0.9f);

        overlay.addView(alpha);

        ProgressBar bar = new ProgressBar(overlay.getContext());
        bar.setId(12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the bar inside the overlay; the overlay is then added to view,
        // which must be a ViewGroup for the final cast to succeed.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(params);
        overlay.addView(bar);

        ((ViewGroup)view).addView(overlay);
    }
}
