/*
 * Dialog that shows a team's claimable league rewards and submits the claim. Claim data is either
 * handed in through setLeagueClaimData or fetched the first time redraw asks for it. The fetch
 * posts the session's team and league ids and keeps the LEAGUECLAIM part of the response. The
 * claim button swaps itself for a progress view, posts the claim, then on success requests fresh
 * TEAM and DRAFT data and dismisses. Errors from both requests go through ErrorCallback into an
 * error view inside the dialog.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

public class LeagueClaimDialogFragment extends DialogFragment
{
	private static final String TAG = LeagueClaimDialogFragment.class.getSimpleName();
	/**
	 * Lets setLeagueClaimData redraw only while the dialog is on screen; onCreateDialog runs
	 * before onResume, so view is set whenever this is true.
	 */
	private boolean resumed = false;
	private LinearLayout view = null;
	private JSONObject leagueClaimData = null;
	/**
	 * Stops a second fetch while one is pending, since every redraw calls getLeagueClaimData.
	 */
	private boolean fetchingData = false;

	public void setLeagueClaimData(JSONObject leagueClaimData)
	{
		this.leagueClaimData = leagueClaimData;
		if (resumed)
			redraw();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		resumed = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// No parent is given because the AlertDialog provides the container through setView.
		view = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.dialog_league_claim, null);
		// With no data handed in, this first redraw starts the fetch and draws with null data
		// until the response arrives.
		redraw();

		// Set dialog to the contents.
		builder.setView(view);

		PartViewLeagueClaimDialog.setOnClick(view, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				executeClaim();
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}


	private void redraw()
	{
		Point size = new Point();
		// The screen height is passed to the view update along with the data.
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		PartViewLeagueClaimDialog.update(view, getActivity(), getLeagueClaimData(), size.y);
	}

	private void executeClaim()
	{
		// Both views are final so the success callback can restore them after the claim.
		final View button = view.findViewById(R.id.league_dialog_claim_button);
		button.setVisibility(View.GONE);
		final View progress = view.findViewById(R.id.league_dialog_claim_progress);
		progress.setVisibility(View.VISIBLE);

		Context appCtx = this.getActivity().getApplicationContext();
		AtomicSession asess = PartSession.get(appCtx);
		JSONObject teamData = asess.get(PartData.Data.TEAM);
		JSONObject leagueData = asess.get(PartData.Data.LEAGUE);
		PartData.DataRequest dq = new PartData.DataRequest(appCtx, asess, "/mobile/league!claimAwards");

		// A missing team or league, or a missing id in either, lands in the catch: an error is
		// shown and no request is sent, and the progress view stays visible.
		try
		{
			dq.addParam("teamId", teamData.getString("teamId"));
			dq.addParam("leagueId", leagueData.getString("leagueId"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to add params to league claim rewards request", e);
			createError("Error submitting claim.");
			return;
		}

		dq.setErrCallback(new ErrorCallback());
		dq.setCallback(new PartData.DataReceivedCallback()
		{
			public boolean receive(String type)
			{
				return true;
			}

			public void dataReceived(String type, JSONObject data)
			{
				// Refresh team and draft data after claiming.
				PartData.DataRequest dq = new PartData.DataRequest(getActivity(), "/mobile/data");
				dq.addType(PartData.Data.TEAM);
				dq.addType(PartData.Data.DRAFT);
				PartData.execute(dq);

				// The dialog is dismissed before the button and progress are reset, so the view is
				// back in its first state if it is shown again.
				LeagueClaimDialogFragment.this.dismiss();
				progress.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
			}
		});

		PartData.execute(dq);
	}

	private JSONObject getLeagueClaimData()
	{
		// Example: the first redraw with no data sets fetchingData, sends the request and returns
		// null; later redraws also return null without a new request until the LEAGUECLAIM
		// response arrives.
		if (leagueClaimData == null && !fetchingData)
		{
			fetchingData = true;
	        fetchLeagueClaimData();
		}
		return leagueClaimData;
	}

	private void fetchLeagueClaimData()
	{
		Context appCtx = this.getActivity().getApplicationContext();
		AtomicSession asess = PartSession.get(appCtx);
		JSONObject teamData = asess.get(PartData.Data.TEAM);
		JSONObject leagueData = asess.get(PartData.Data.LEAGUE);
		PartData.DataRequest dreq = new PartData.DataRequest(appCtx, asess, "/mobile/dataleagueclaim");

		try
		{
			dreq.addParam("teamId", teamData.getString("teamId"));
			dreq.addParam("leagueId", leagueData.getString("leagueId"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to add params to league claim data request", e);
			createError("Error getting data to claim league rewards.");
			return;
		}

		dreq.setCallback(new PartData.DataReceivedCallback()
		{
			public boolean receive(String type)
			{
				return true;
			}

			public void dataReceived(String type, JSONObject data)
			{
				// Other types in the same response are ignored. The data is kept for a later show
				// when the dialog was closed, or its activity recreated, before it arrived.
				if ("LEAGUECLAIM".equals(type))
				{
					fetchingData = false;
					leagueClaimData = data;
					// The fragment may be detached by the time the response arrives; redraw needs
					// getActivity for the display size.
					if (getActivity() != null)
						redraw();
				}
			}
		});
		dreq.setErrCallback(new ErrorCallback());

		PartData.execute(dreq);
	}

	private void createError(String msg)
	{
		// Does nothing once detached; otherwise it builds the error view inside the dialog's
		// layout.
		if (this.getActivity() != null)
			PartViewError.createError(view, LayoutInflater.from(this.getActivity()), msg);
	}


	/**
	 * Shared by the fetch and the claim requests; it passes the message on and drops the
	 * exception.
	 */
	private class ErrorCallback implements PartData.DataErrorCallback
	{
		public void error(String error, Exception e)
		{
			createError(error);
		}
	}

}
