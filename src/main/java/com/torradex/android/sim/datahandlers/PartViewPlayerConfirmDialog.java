/*
 * Fills a confirmation dialog that pairs the pool player being signed with the roster player being
 * released, reading both from the current session's JSON data. update handles free agents priced
 * in money, and updateLegend handles legends priced in coins. Both wire the optional cancel and ok
 * listeners, look up the pick and the release, inflate one player row for each into its own frame,
 * and set the button fonts. If either lookup fails, error shows a message and the method returns
 * before any row is added. showProgress is called separately to swap the buttons for a progress
 * view.
 */
package com.torradex.android.sim.datahandlers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartDataRoster;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.Config;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.Ultil;

import org.json.JSONObject;

public class PartViewPlayerConfirmDialog {
	
	/**
	 * A null cancel leaves that button's listener as it was. A null ok leaves the ok button's
	 * visibility and enabled state untouched; a non-null ok makes the button visible and enabled.
	 */
	public static void update(final View dlgroot, final int poolItemId, final int rosterChoiceId, 
			final View.OnClickListener cancel, final View.OnClickListener ok) {
		
		if (cancel != null) {
			final Button btn = (Button) dlgroot.findViewById(R.id.draft_dialog_cancel_button);
			btn.setOnClickListener(cancel);
		}
		
		if (ok != null) {
			final Button btn = (Button) dlgroot.findViewById(R.id.draft_dialog_ok_button);
			btn.setVisibility(View.VISIBLE);
			btn.setEnabled(true);
			btn.setOnClickListener(ok);
		}
		
		final TextView tvSign = (TextView) dlgroot.findViewById(R.id.draft_dialog_player_pick);
		// With no session, or with roster or free-agent data missing, nothing below runs and only
		// the listeners are wired.
		final AtomicSession asess = PartSession.get(dlgroot.getContext());
		if (asess != null) {
			final JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			final JSONObject freeAgentData = asess.get(PartData.Data.FREEAGENTS);
			if (rosterData != null && freeAgentData != null) {
				
				// The pick is looked up first, so an unknown poolItemId shows the error before the
				// price text is set.
				final JSONObject selectedplayer = PartDataFreeAgent.getPlayer(freeAgentData, poolItemId);
				if (selectedplayer == null) {
					error(dlgroot, "Could not find  player for pick:");
					return;
				}
				// optLong gives 0 for a missing price, and the stored value is multiplied by
				// Config.NUMBER_MONEY. For example, a playerPrice of 5 is shown as 5 ×
				// NUMBER_MONEY, formatted by Ultil.formatNumber after the label string.
				final long selectedPlayerPrice = selectedplayer.optLong("playerPrice") * Config.NUMBER_MONEY;
				final String strPrice = dlgroot.getResources().getString(R.string.free_agent_sign_player_for)
						+ Ultil.formatNumber(selectedPlayerPrice) ;
				tvSign.setText(strPrice);
				
				boolean isTemp = selectedplayer.optBoolean("is_temp");
				
				// This failure happens after the price text is already set, so the dialog shows
				// both the price and the error.
				final JSONObject playerData = PartDataRoster.getPlayer(rosterData, rosterChoiceId);
				if (playerData == null) {
					error(dlgroot, "Could not find roster player for roster choice.id: " + rosterChoiceId);
					return;
				}
				
				LayoutInflater inflater = LayoutInflater.from(dlgroot.getContext());
				// Inflating with a null parent drops the row root's layout parameters. Each
				// frame's default parameters apply once the row is added.
				View vwPlyr = inflater.inflate(R.layout.item_player, null);
				PartPlayer.PartViewPlayer(vwPlyr, selectedplayer, true, false);
				PartPlayer.PartViewPlayerForDialog(vwPlyr);
				
				View vwPlyr2 = inflater.inflate(R.layout.item_player, null);
				PartPlayer.PartViewPlayer(vwPlyr2, playerData, true, false);
				PartPlayer.PartViewPlayerForDialog(vwPlyr2);
				
				final FrameLayout layoutSign = (FrameLayout) dlgroot.findViewById(R.id.draft_dialog_player_draft);
				// addView appends and never clears, so calling update twice on the same root
				// stacks two rows in each frame.
				layoutSign.addView(vwPlyr);
				
				final FrameLayout layoutRelease = (FrameLayout) dlgroot.findViewById(R.id.draft_dialog_player_release);
				layoutRelease.addView(vwPlyr2);
				PartFont.set(dlgroot, R.id.draft_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
				PartFont.set(dlgroot, R.id.draft_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
			}
		}
	}	
	
	
	/**
	 * Same flow as update, but the pick comes from legend data and the label shows a coin cost
	 * instead of a money price.
	 */
	public static void updateLegend(final View dlgroot, final int poolItemId, final int rosterChoiceId, 
			final View.OnClickListener cancel, final View.OnClickListener ok) {
		
		
		if (cancel != null) {
			final Button btn = (Button) dlgroot.findViewById(R.id.draft_dialog_cancel_button);
			btn.setOnClickListener(cancel);
		}
		
		if (ok != null) {
			final Button btn = (Button) dlgroot.findViewById(R.id.draft_dialog_ok_button);
			btn.setVisibility(View.VISIBLE);
			btn.setEnabled(true);
			btn.setOnClickListener(ok);
		}
		
		
		final TextView tvSign = (TextView) dlgroot.findViewById(R.id.draft_dialog_player_pick);
		final AtomicSession asess = PartSession.get(dlgroot.getContext());
		if (asess != null) {
			final JSONObject rosterData = asess.get(PartData.Data.ROSTER);
			final JSONObject legendData = asess.get(PartData.Data.LEGENDS);
			if (rosterData != null && legendData != null) {
				
				// Legend data is passed to the free-agent lookup, so it must have the structure
				// that lookup reads.
				final JSONObject selectedplayer = PartDataFreeAgent.getPlayer(legendData, poolItemId);
				if (selectedplayer == null) {
					error(dlgroot, "Could not find  player for pick:");
					return;
				}
				final int coinCost = selectedplayer.optInt("playerCoinCost");
				String strPrice = dlgroot.getResources().getString(R.string.legend_sign_player_for);
				// optInt gives 0 for a missing cost. The value fills the placeholder in the
				// legend_sign_player_for format string; for example, a cost of 25 formats as 25.
				strPrice = String.format(strPrice,coinCost) ;
				tvSign.setText(strPrice);
				
				boolean isTemp = selectedplayer.optBoolean("is_temp");
				
				final JSONObject playerData = PartDataRoster.getPlayer(rosterData, rosterChoiceId);
				if (playerData == null) {
					error(dlgroot, "Could not find roster player for roster choice.id: " + rosterChoiceId);
					return;
				}
				
				LayoutInflater inflater = LayoutInflater.from(dlgroot.getContext());
				View vwPlyr = inflater.inflate(R.layout.item_player, null);
				PartPlayer.PartViewPlayer(vwPlyr, selectedplayer, true, false);
				PartPlayer.PartViewPlayerForDialog(vwPlyr);
				
				View vwPlyr2 = inflater.inflate(R.layout.item_player, null);
				PartPlayer.PartViewPlayer(vwPlyr2, playerData, true, false);
				PartPlayer.PartViewPlayerForDialog(vwPlyr2);
				
				final FrameLayout layoutSign = (FrameLayout) dlgroot.findViewById(R.id.draft_dialog_player_draft);
				layoutSign.addView(vwPlyr);
				
				final FrameLayout layoutRelease = (FrameLayout) dlgroot.findViewById(R.id.draft_dialog_player_release);
				layoutRelease.addView(vwPlyr2);
				
				PartFont.set(dlgroot, R.id.draft_dialog_cancel_button, PartFont.Font.ROBOTOLIGHT);
				PartFont.set(dlgroot, R.id.draft_dialog_ok_button, PartFont.Font.ROBOTOLIGHT);
			}
		}
	}
	
	/**
	 * Disables ok and hides the whole button bar, so neither button can be pressed while the
	 * progress view is shown. A later update call with a non-null ok re-enables the button, but it
	 * does not show the bar again.
	 */
	public static void showProgress(final View dlgroot) {
		final Button btnOk = (Button) dlgroot.findViewById(R.id.draft_dialog_ok_button);
		btnOk.setEnabled(false);
		
		final View vwButtons = dlgroot.findViewById(R.id.draft_buttons);
		vwButtons.setVisibility(View.GONE);
		
		final View progress = dlgroot.findViewById(R.id.draft_dialog_progress);
		progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Overwrites any earlier message rather than appending to it, and puts an ERROR heading and a
	 * blank line before the text.
	 */
	private static void error(final View dlgroot, final String error) {
		final TextView tvErr = (TextView) dlgroot.findViewById(R.id.draft_dialog_player_error);
		tvErr.setVisibility(View.VISIBLE);
		tvErr.setText("ERROR" + "\n\n" + error); 
	}
	

}
