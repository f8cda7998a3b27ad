/*
 * Fills a release-selection dialog that lists each roster player in the same roster slot as the
 * pool player being signed, so the user can pick whom to drop. update serves free agents and
 * enables only players whose sale, together with team cash, exceeds the price. updateLegend serves
 * legends and enables every listed player. A tap on an enabled row passes that player's
 * rosterChoiceId to the PlayerSelectCallback. Both methods color the title red, add separators
 * between rows, and set the scroll height to two thirds of the screen when more than four players
 * are listed.
 */
package com.torradex.android.sim.datahandlers;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.DraftPlayerDialogFragment;
import com.torradex.android.sim.activity.PartDataRoster;
import com.torradex.android.sim.activity.PartViewSeparator;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.Config;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartViewPlayerReleaseDialog {
	public static int PLAYER_RELEASE = 0;
	public static int PLAYER_CONFIRM = 1;

	/**
	 * screenHeight is used only to size the scroll view when the list is long. Missing session
	 * data or an unknown poolItemId leaves the list unbuilt and the scroll view's visibility
	 * unchanged.
	 */
	public static void update(final View dlgroot, final int poolItemId,
			final View.OnClickListener cancel,
			final DraftPlayerDialogFragment.PlayerSelectCallback ok,
			final int screenHeight) {

		if (cancel != null) {
			final Button btn = (Button) dlgroot
					.findViewById(R.id.draft_dialog_cancel_button);
			btn.setOnClickListener(cancel);
		}

		((TextView) dlgroot.findViewById(R.id.draft_dialog_player_title))
				.setTextColor(Color.RED);
		((TextView) dlgroot.findViewById(R.id.draft_dialog_player_title))
				.setText(R.string.draft_dialog_player_title_release);

		final AtomicSession asess = PartSession.get(dlgroot.getContext());
		if (asess != null) {
			final JSONObject freeAgentData = asess.get(PartData.Data.FREEAGENTS);
			final JSONObject teamData = asess.get(PartData.Data.TEAM);
			final JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			if (rosterData != null && teamData != null && freeAgentData != null) {

				final JSONObject selectedplayer = PartDataFreeAgent.getPlayer(
						freeAgentData, poolItemId);
				if (selectedplayer != null) {
					// The pick's rosterSlotId decides which roster players are offered; optInt
					// turns a missing slot into 0.
					final int rosterSlotId = selectedplayer
							.optInt("rosterSlotId");

					// Cash is compared unscaled, while both the price and each sell value are
					// multiplied by Config.NUMBER_MONEY.
					final long currentCash = teamData.optLong("cash");
					final long selectedPlayerPrice = selectedplayer
							.optLong("playerPrice") * Config.NUMBER_MONEY;
					final ViewGroup vwGrp = (ViewGroup) dlgroot
							.findViewById(R.id.draft_dialog_players);
					final LayoutInflater inflater = LayoutInflater.from(dlgroot
							.getContext());

					final JSONArray players = PartDataRoster
							.getPlayerSameSlot(rosterData, rosterSlotId);

					for (int i = 0; i < players.length(); i++) {

						final JSONObject player = players.optJSONObject(i);
						final View vwPlyr = inflater.inflate(
								R.layout.item_player, null);
						vwGrp.addView(vwPlyr);
						// Separators go only between rows: a grey line then a white one after
						// every row but the last. For example, three players give row, grey,
						// white, row, grey, white, row.
						if (i < players.length() - 1) {
							vwGrp.addView(PartViewSeparator.horizontal(dlgroot
									.getContext(), "#bdbdbd"));
							vwGrp.addView(PartViewSeparator.horizontal(dlgroot
									.getContext(), "#ffffff"));
						}

						// Padding is read right after inflation, before PartViewPlayer fills the
						// row, and then passed with the enabled flag to PartViewPlayerForDialog.
						int bottom = vwPlyr.getPaddingBottom();
						int top = vwPlyr.getPaddingTop();
						int right = vwPlyr.getPaddingRight();
						int left = vwPlyr.getPaddingLeft();

						// a player can only be released if cash plus his sell value covers the new player's price
						boolean isEnable = false;
						final double sellvalue = player.optDouble("sellValue") * Config.NUMBER_MONEY;
						// The test is strict: with cash 100, sell value 400 and price 500, the sum
						// equals the price and the row stays disabled. A missing sellValue gives
						// NaN from optDouble, so the comparison is false and the row is disabled.
						if (currentCash + sellvalue > selectedPlayerPrice) {
							isEnable = true;
						} 

						PartPlayer.PartViewPlayer(vwPlyr, player, isEnable,
								false);
						PartPlayer.PartViewPlayerForDialog(vwPlyr, top, bottom,
								left, right, isEnable);

						// Every row gets the selectable background, disabled ones included; only
						// the click handling differs.
						vwPlyr.findViewById(R.id.draft_item_body)
								.setBackgroundResource(
										R.drawable.selectable_background_moguls);
						// Each iteration captures the id in its own final local, so each listener
						// reports its own player and not the last one in the loop.
						final int rosterChoiceId = player
								.optInt("rosterChoiceId");
						if (isEnable) {
							vwPlyr.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									ok.selectPlayer(rosterChoiceId);
								}
							});

						} else {
							// Disabled rows get no listener and are marked unclickable, so a tap
							// does nothing.
							vwPlyr.setClickable(false);
						}
					}

					final ScrollView scroll = (ScrollView) dlgroot
							.findViewById(R.id.draft_dialog_players_scroll);
					scroll.setVisibility(View.VISIBLE);
					// Integer division: a screenHeight of 1920 gives 1280. With four or fewer
					// players, the scroll keeps the height from its layout.
					final int adjHeight = screenHeight * 2 / 3;
					if (players.length() > 4) {

						final ViewGroup.LayoutParams lp = scroll
								.getLayoutParams();
						lp.height = adjHeight;
						
						scroll.setLayoutParams(lp);
					}
					PartFont.set(dlgroot, R.id.draft_dialog_cancel_button,
							PartFont.Font.ROBOTOLIGHT);
					PartFont.set(dlgroot, R.id.draft_dialog_ok_button,
							PartFont.Font.ROBOTOLIGHT);
				}
			}
		}
	}
	
	
	/**
	 * Needs no team data and does no cash check, unlike update. Every same-slot player is shown
	 * enabled and gets a click listener.
	 */
	public static void updateLegend(final View dlgroot, final int poolItemId,
			final View.OnClickListener cancel,
			final DraftPlayerDialogFragment.PlayerSelectCallback ok,
			final int screenHeight) {

		if (cancel != null) {
			final Button btn = (Button) dlgroot
					.findViewById(R.id.draft_dialog_cancel_button);
			btn.setOnClickListener(cancel);
		}

		((TextView) dlgroot.findViewById(R.id.draft_dialog_player_title))
				.setTextColor(Color.RED);
		((TextView) dlgroot.findViewById(R.id.draft_dialog_player_title))
				.setText(R.string.draft_dialog_player_title_release);

		final AtomicSession asess = PartSession.get(dlgroot.getContext());
		if (asess != null) {
			final JSONObject legendData = asess.get(PartData.Data.LEGENDS);
			final JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			if (rosterData != null && legendData != null) {

				final JSONObject selectedplayer = PartDataFreeAgent.getPlayer(
						legendData, poolItemId);
				if (selectedplayer != null) {
					final int rosterSlotId = selectedplayer
							.optInt("rosterSlotId");

					
					final ViewGroup vwGrp = (ViewGroup) dlgroot
							.findViewById(R.id.draft_dialog_players);
					final LayoutInflater inflater = LayoutInflater.from(dlgroot
							.getContext());

					// Row building, separators and padding handling mirror the loop in update, so
					// a layout change there usually needs the same change here.
					final JSONArray players = PartDataRoster
							.getPlayerSameSlot(rosterData, rosterSlotId);
					for (int i = 0; i < players.length(); i++) {

						final JSONObject player = players.optJSONObject(i);
						final View vwPlyr = inflater.inflate(
								R.layout.item_player, null);
						vwGrp.addView(vwPlyr);
						if (i < players.length() - 1) {
							vwGrp.addView(PartViewSeparator.horizontal(dlgroot
									.getContext(), "#bdbdbd"));
							vwGrp.addView(PartViewSeparator.horizontal(dlgroot
									.getContext(), "#ffffff"));
						}

						int bottom = vwPlyr.getPaddingBottom();
						int top = vwPlyr.getPaddingTop();
						int right = vwPlyr.getPaddingRight();
						int left = vwPlyr.getPaddingLeft();

						// The enabled flag is always true here, so legend rows never get the
						// disabled look.
						PartPlayer.PartViewPlayer(vwPlyr, player, true, false);
						PartPlayer.PartViewPlayerForDialog(vwPlyr, top, bottom,
								left, right, true);

						vwPlyr.findViewById(R.id.draft_item_body)
								.setBackgroundResource(
										R.drawable.selectable_background_moguls);
						final int rosterChoiceId = player
								.optInt("rosterChoiceId");
						vwPlyr.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View view) {
								ok.selectPlayer(rosterChoiceId);
							}
						});
					}

					final ScrollView scroll = (ScrollView) dlgroot
							.findViewById(R.id.draft_dialog_players_scroll);
					scroll.setVisibility(View.VISIBLE);
					final int adjHeight = screenHeight * 2 / 3;
					// Uses the same four-player threshold and two-thirds height as update.
					if (players.length() > 4) {

						final ViewGroup.LayoutParams lp = scroll
								.getLayoutParams();
						lp.height = adjHeight;
						scroll.setLayoutParams(lp);
					}
					PartFont.set(dlgroot, R.id.draft_dialog_cancel_button,
							PartFont.Font.ROBOTOLIGHT);
					PartFont.set(dlgroot, R.id.draft_dialog_ok_button,
							PartFont.Font.ROBOTOLIGHT);
				}
			}
		}
	}

}
