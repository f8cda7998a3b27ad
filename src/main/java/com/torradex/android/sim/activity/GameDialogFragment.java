/*
 * Previews and plays matches against one opponent, described by a GameRequest that must be set
 * with setGameRequest before the dialog is created. setGameRequest wraps the request's close
 * listener so that a close dismisses the dialog once and then refreshes TEAM data, plus PLAYSTATUS
 * for computer games. onCreateDialog builds the view, asks for a game preview to fill in the win
 * percentage, and picks the OK action from the first play type. Computer games go through
 * PlayProteam and playProResult, which can offer a replay after a loss while the static RP still
 * covers the opponent's cost. Other types go through playGame and playResult, which walk the
 * request's plays list by index. Results and errors are drawn into the shared view.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartData;

import org.json.JSONObject;

/**
 * Fragment wrapping {@link PartExeGameDialog}.
 */
public class GameDialogFragment extends DialogFragment
{
	private final static String TAG = GameDialogFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance. Each onCreateDialog resets it from the team's
	 * "rp", and each pro play lowers it by the opponent's cost.
	 */
	private static int RP = 0;
	
	private ViewGroup view = null;
	private PartExeGameDialog.GameRequest gameRequest = null;
	
	public void setGameRequest(PartExeGameDialog.GameRequest gameRequest)
	{
		this.gameRequest = gameRequest;
		
		// The request's current close listener is captured before it is replaced, so the wrapper
		// can still call it first.
		final View.OnClickListener existing = gameRequest.getOnClickClose();
		
		this.gameRequest.setOnClickClose(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Runs once: playResult calls it again when the dialog was closed before the result.
				if (!getShowsDialog())
				{
					return;
				}
				
				if (existing != null)
				{
					existing.onClick(v);
				}
				
				dismiss();
				// Marks the fragment as no longer showing, which playResult checks before calling
				// the close listener itself, and which stops this listener from running twice.
				setShowsDialog(false);
				
				PartData.DataRequest dq = new PartData.DataRequest(GameDialogFragment.this.gameRequest.getActivity(), "/mobile/data");
				dq.addType(PartData.Data.TEAM);
				
				// Only the first play type decides whether PLAYSTATUS is refreshed as well.
				if (GameDialogFragment.this.gameRequest.getPlays().get(0) == PartExeGameDialog.GameType.COMPUTER)
				{
					dq.addType(PartData.Data.PLAYSTATUS);
				}
				
				PartData.execute(dq);
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog dialog = null;
		
		if (this.gameRequest == null)
		{
			Log.e(TAG, "Game request was null, unable to create GameDialogFragment.");
			// Recreated without its request (e.g. after a rotation): closes itself rather than
			// leave the framework a missing dialog.
			setShowsDialog(false);
			dismiss();
		}
		else
		{			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			gameRequest.setOnClickOk(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// The first play type picks the path: pro-team replays for COMPUTER, otherwise
					// the indexed plays starting at 0.
					if (gameRequest.getPlays().get(0) == PartExeGameDialog.GameType.COMPUTER)
					{
						PlayProteam();
					}
					else
					{
						playGame(0);
					}
				}
			});
			
			view = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.dialog_game, null);
			
			// optInt gives 0 when the team data has no "rp".
			RP = this.gameRequest.getTeamData().optInt("rp", 0);
			
			String oppId = this.gameRequest.getOppData().optString("teamId");
			PartData.DataRequest dreq = new PartData.DataRequest(this.gameRequest.getActivity(), "/mobile/datagamepreview");
			
			try
			{
				// If addParam throws, the preview request is still sent, but without the
				// opponentId parameter.
				dreq.addParam("opponentId", oppId);
			}
			catch (Exception e)
			{
				// unlikely
			}
			
			// The callback accepts only the GAMEPREVIEW key, and it updates the win percentage in
			// the view whenever the preview arrives, which can be after the dialog is shown.
			dreq.setCallback(new PartData.DataReceivedCallback() {
				@Override
				public boolean receive(String key) 
				{
					return "GAMEPREVIEW".equals(key);
				}
				
				@Override
				public void dataReceived(String key, JSONObject data) {
					if ("GAMEPREVIEW".equals(key))
					{
						PartViewGameDialog.updateWinPercent(view, gameRequest, data);
					}
				}
			});
			
			PartData.execute(dreq);
			
			PartViewGameDialog.update(view, gameRequest);
			
			builder.setView(view);
			
			dialog = builder.create();
		}
		
		return dialog;
	}
	
	private void playGame(final int playIndex)
	{
		// An index past the end, or an empty plays list, shows an error in the view and sends no
		// request.
		if (this.gameRequest.getPlays().isEmpty() || playIndex >= this.gameRequest.getPlays().size())
		{
			createError("No games available to play.");
		}
		else
		{
		
			// The view is marked as playing before the request goes out.
			PartViewGameDialog.playClicked(view, this.gameRequest);
		
			PartExeGameDialog.GameType type = this.gameRequest.getPlays().get(playIndex);
			PartData.DataRequest dq = new PartData.DataRequest(getActivity(), "/mobile/play!play");
			
			try
			{
				// getString throws when the team has no teamId, which lands in the catch below and
				// sends no request. The opponent id uses optString, which does not throw.
				dq.addParam("teamId", this.gameRequest.getTeamData().getString("teamId"));
				dq.addParam("opponents[0].type", type.toString());
				dq.addParam("opponents[0].play", "true");
				dq.addParam("opponents[0].opponentId", this.gameRequest.getOppData().optString("teamId"));
			}
			catch (Exception e)
			{
				Log.e(TAG, "Failed to add params to data request", e);
				createError("Failed to play game.");
				return;
			}
			
			dq.setCallback(new PartData.DataReceivedCallback() {
				@Override
				public boolean receive(String key) {
					return "MATCHES".equals(key);
				}
				
				@Override
				public void dataReceived(String key, JSONObject data) {
					if ("MATCHES".equals(key))
					{
						playResult(data, playIndex);
					}
				}
			});
			
			// Request errors are drawn into the dialog view through createError.
			dq.setErrCallback(new ErrorCallback());
			
			PartData.execute(dq);
		}
	}
	
	private void playResult(JSONObject matchData, final int playIndex)
	{
		// Only indexes 0 and 1 are ever played: with three plays, index 0 sets OK to play index 1;
		// at index 1 the test fails and OK is cleared.
		if (playIndex < 1 && this.gameRequest.getPlays().size() > 1)
		{
			this.gameRequest.setOnClickOk(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					playGame(playIndex + 1);
				}
			});
		}
		else
		{
			this.gameRequest.setOnClickOk(null);
			
			View.OnClickListener existing = this.gameRequest.getOnClickClose();
			
			// When the dialog was already closed, its close listener is called again here; having
			// run at the close, it does nothing more.
			if (!getShowsDialog() && existing != null)
			{
				existing.onClick(getView());
			}
		}
		
		// Only the first entry of "matches" is shown.
		JSONObject match = matchData.optJSONArray("matches").optJSONObject(0);
		PartViewGameDialog.playResults(view, this.gameRequest, match);
	}
	
	private void createError(String err)
	{
		// getActivity returns null once the fragment is detached, so errors arriving after that
		// are dropped.
		if (err != null && getActivity() != null)
		{
			PartViewError.createError(
					view, LayoutInflater.from(getActivity()), err);
		}
	}
	
	private void PlayProteam()
	{
		// RP is lowered before the request is sent, whatever its outcome. For example, RP 50 with
		// cost 20 leaves 30.
		RP = RP - this.gameRequest.getOppData().optInt("cost");
		
		PartViewGameDialog.playClicked(view, this.gameRequest);
		
		PartExeGameDialog.GameType type = PartExeGameDialog.GameType.COMPUTER;
		PartData.DataRequest dq = new PartData.DataRequest(getActivity(), "/mobile/play!play");
		
		try
		{
			dq.addParam("teamId", this.gameRequest.getTeamData().getString("teamId"));
			dq.addParam("opponents[0].type", type.toString());
			dq.addParam("opponents[0].play", "true");
			dq.addParam("opponents[0].opponentId", this.gameRequest.getOppData().optString("teamId"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to add params to data request", e);
			createError("Failed to play game.");
			return;
		}
		
		dq.setCallback(new PartData.DataReceivedCallback() {
			@Override
			public boolean receive(String key) {
				return "MATCHES".equals(key);
			}
			
			@Override
			public void dataReceived(String key, JSONObject data) {
				if ("MATCHES".equals(key))
				{
					playProResult(data);
				}
			}
		});
		
		dq.setErrCallback(new ErrorCallback());
		
		PartData.execute(dq);
	}
	
	private void playProResult(JSONObject matchData)
	{
		JSONObject match = matchData.optJSONArray("matches").optJSONObject(0);
		
		int score = match.optInt("score");
		int scoreOpp = match.optInt("scoreOpp");
		
		// A replay is offered only after a loss and while RP is strictly above the cost. RP 30,
		// cost 20 and a 1–2 loss sets OK to replay; RP 20 with cost 20, or a 2–2 tie, clears it.
		if (score < scoreOpp && RP > this.gameRequest.getOppData().optInt("cost"))
		{
			this.gameRequest.setOnClickOk(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					PlayProteam();
				}
			});
		}
		else
		{
			this.gameRequest.setOnClickOk(null);
		}
		
		PartViewGameDialog.playProResults(view, this.gameRequest, match);
	}
	
	@Override
	public void setShowsDialog(boolean showsDialog)
	{
		super.setShowsDialog(showsDialog);
	}
	
	@Override
	public boolean getShowsDialog()
	{
		return super.getShowsDialog();
	}
	
	/**
	 * Routes a request error's message to createError, which draws it into the dialog view.
	 */
	private class ErrorCallback implements PartData.DataErrorCallback
	{
		@Override public void error(String err, Exception e)
		{
			createError(err);
		}
	}
}
