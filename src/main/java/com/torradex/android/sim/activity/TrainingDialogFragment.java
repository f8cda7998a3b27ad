/*
 * Shows a dialog for one player's training and sends one of three training requests, each of which
 * updates the dialog from the ROSTER data that comes back. The ok button runs the standard path.
 * The instant button runs the upgrade path when percentTrained is at least 100 and the instant
 * path otherwise. Cancel requests TEAM data and closes the dialog. Every path checks and sets the
 * shared state so that only one request runs at a time, and its completion or an error callback
 * sets it back to NONE. Each completion finds the player by rosterChoiceId, rebuilds data from
 * that entry and redraws the view, passing costs read from the previous data.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartDataTrainer;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDialogFragment extends DialogFragment
{
    private static final String TAG = TrainingDialogFragment.class.getSimpleName();

    /**
     * Set by onResume and cleared by onPause; it gates starting a request and, in the standard and
     * instant completions, touching the view.
     */
    private boolean resumed = false;

    /**
     * NONE means no request is in flight; a path stores its own value when it sends, and its
     * completion or ErrorCallback stores NONE again.
     */
    private State state = State.NONE;
    private ViewGroup view = null;

    /**
     * Must be set through setData before the dialog is created, since onCreateDialog and every
     * click read it; each completion replaces it with data rebuilt from the returned roster.
     */
    private PartDataTrainDialog.DataPlayerTraining data = null;
    /**
     * Used only by the standard path; like instant and upgrade, it reports through ErrorCallback
     * into the dialog's own view unless another callback is set.
     */
    private PartData.DataErrorCallback errCallback = new ErrorCallback();

    public void setData(PartDataTrainDialog.DataPlayerTraining data)
    {
        this.data = data;
    }

    /**
     * Passing null silences error reporting on the standard path, because both of its direct calls
     * check for null.
     */
    public void setErrCallback(PartData.DataErrorCallback errCallback)
    {
        this.errCallback = errCallback;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.resumed = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        this.resumed = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the AlertDialog hosts it; the first update passes 0 for
        // both cost arguments, as nothing has been spent yet.
        view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_training, null);
        PartViewTrainDialog.update(view, data, 0, 0);
        builder.setView(view);

		PartViewTrainDialog.setInstantOnClick(view, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Example: percentTrained 100 goes to trainUpgrade and 99 goes to trainInstant; a
                // missing key reads as 0 through optInt, so it goes to trainInstant.
                if (data.getPlayerData().optInt("percentTrained") >= 100)
                {
                    trainUpgrade();
                }
                else
                {
                    trainInstant();
                }
			}
		});

        PartViewTrainDialog.setCancelOnClick(view, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks for a TEAM refresh before closing and does not wait for the reply.
                PartData.DataRequest dq = new PartData.DataRequest(getActivity(), "/mobile/data");
                dq.addType(PartData.Data.TEAM);
                PartData.execute(dq);
                dismiss();
            }
        });
        PartViewTrainDialog.setOkOnClick(view, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trainStandard();
            }
        });

        return builder.create();
    }

    private void trainStandard()
    {
        // Clicks that arrive while paused do nothing at all.
        if (resumed)
        {
            PartViewTrainDialog.showProgress(view);

			//Do not allow this method to execute while another training is in progress
			if (state != State.NONE)
			{
		        // Unlike the instant and upgrade paths, a second attempt here reports through
		        // errCallback and closes the dialog instead of showing the error inline.
		        Log.w(TAG, "Failed to train, training already in progress: "+state.toString());
                if (errCallback != null)
                    errCallback.error("Training already in progress: "+state.toString(), null);
				dismiss();
				return;
			}

            state = State.STANDARD;

            Context appCtx = getActivity().getApplicationContext();
            AtomicSession asess = PartSession.get(appCtx);
            PartData.DataRequest dreq = new PartData.DataRequest(appCtx, asess, "/mobile/train!add");
            try
            {
                // Parameters are added inside try because a failure here must still report and
                // close rather than leave state set; note state is already STANDARD at this point
                // and only the default error callback resets it on this path.
                dreq.addParam("choice.id", String.valueOf(data.getRosterChoiceId()));
            }
            catch (Exception e)
            {
                Log.e(TAG, "Failed to add params to data request", e);
                if (errCallback != null)
                    errCallback.error("Failed to train player.", null);
                dismiss();
                return;
            }
            // Only the ROSTER key is accepted, so the completion runs once with roster data.
            dreq.setCallback(new PartData.DataReceivedCallback(){
                    @Override
                    public boolean receive(String key)
                    {
                        return PartData.Data.ROSTER.toString().equals(key);
                    }

                    @Override
                    public void dataReceived(String key, JSONObject data)
                    {
                        if (PartData.Data.ROSTER.toString().equals(key))
                            trainStandardComplete(data);
                    }
                });
            // The default ErrorCallback resets state and hides progress; a replacement set through
            // setErrCallback has to do both itself.
            dreq.setErrCallback(errCallback);
            PartData.execute(dreq);
		}
    }

    private void trainStandardComplete(JSONObject rosterData)
    {
        // Reset before the resumed check, so that a reply arriving while paused still frees the
        // dialog for the next attempt.
        state = State.NONE;

        if (resumed)
        {
            Context ctx = getActivity().getApplicationContext();
            AtomicSession asess = PartSession.get(ctx);

            JSONObject playerData = null;
            try
            {
                // playerData stays null if no entry has a matching rosterChoiceId or if parsing
                // throws, and that null is what create receives.
                JSONArray players = rosterData.getJSONArray("players");
                for (int i = 0; i < players.length(); i++)
                {
                    JSONObject player = players.getJSONObject(i);
                    int rosterChoiceId = player.optInt("rosterChoiceId");
                    if (data.getRosterChoiceId() == rosterChoiceId)
                    {
                        playerData = player;
                        break;
                    }
                }
            }
            catch (JSONException e)
            {
                Log.w(TAG, "Failed to parse players json from ROSTER: "+rosterData.toString(), e);
            }

            // Must be read from the old data before it is replaced on the next line. Example: a
            // player not yet training with costTrain 50 gives 50, and a player already training
            // gives 0.
            int subSalary = data.isTraining() ? 0 : data.getCostTrain();
            data = PartDataTrainDialog.create(ctx, asess, playerData);
            PartViewTrainDialog.update(view, data, subSalary, 0);
            PartViewTrainDialog.hideProgress(view);
        }
    }

	/**
	 * Sends train!accelerate when the player is already training. Otherwise it sends train!add
	 * with multiple=1, which is the same endpoint as the standard path plus that flag.
	 */
	private void trainInstant()
	{
		if (resumed)
		{
			//Do not allow this method to execute while another training is in progress
			if (state != State.NONE)
			{
		        // A second attempt here only shows an inline error and leaves the running request
		        // and the dialog alone.
		        createError("Training already in progress: "+state.toString());
				return;
			}

		    // Set before the request is built; the parameter failure path below resets it.
		    state = State.INSTANT;

			PartViewTrainDialog.showProgress(view);

            Context appCtx = getActivity().getApplicationContext();
            AtomicSession asess = PartSession.get(appCtx);

            PartData.DataRequest dreq;
            if (data.isTraining())
            {
                dreq = new PartData.DataRequest(appCtx, asess, "/mobile/train!accelerate");
            }
            else
            {
                dreq = new PartData.DataRequest(appCtx, asess, "/mobile/train!add");
            }
			try
			{
                dreq.addParam("choice.id", String.valueOf(data.getRosterChoiceId()));
                if (!data.isTraining())
                    dreq.addParam("multiple", "1");
			}
			catch (Exception e)
			{
				Log.e(TAG, "Failed to add params to data request", e);
                // A fresh ErrorCallback is used rather than errCallback, so the error always
                // appears inline and state goes back to NONE.
                new ErrorCallback().error("Failed to train player.", e);
				return;
			}
			dreq.setCallback(new PartData.DataReceivedCallback(){
					@Override
					public boolean receive(String key)
					{
						return PartData.Data.ROSTER.toString().equals(key);
					}

					@Override
					public void dataReceived(String key, JSONObject data)
					{
						if (PartData.Data.ROSTER.toString().equals(key))
							trainInstantComplete(data);
					}
				});
			// Errors on this path always go to a new ErrorCallback, whatever setErrCallback was
			// given.
			dreq.setErrCallback(new ErrorCallback());
			PartData.execute(dreq);
		}
	}

	private void trainInstantComplete(JSONObject rosterData)
	{
	    state = State.NONE;

		if (resumed)
		{
            Context ctx = getActivity().getApplicationContext();
            AtomicSession asess = PartSession.get(ctx);

            JSONObject playerData = null;
            try
            {
                JSONArray players = rosterData.getJSONArray("players");
                for (int i = 0; i < players.length(); i++)
                {
                    JSONObject player = players.getJSONObject(i);
                    int rosterChoiceId = player.optInt("rosterChoiceId");
                    if (data.getRosterChoiceId() == rosterChoiceId)
                    {
                        playerData = player;
                        break;
                    }
                }
            }
            catch (JSONException e)
            {
                Log.w(TAG, "Failed to parse players json from ROSTER: "+rosterData.toString(), e);
            }

            // Both costs come from the pre-request data. Example: not training with costTrain 50
            // and costAccel 10 gives 50 and 10; already training gives 0 and 10.
            int subSalary = data.isTraining() ? 0 : data.getCostTrain();
            int subRP = data.getCostAccel();
            data = PartDataTrainDialog.create(ctx, asess, playerData);
            PartViewTrainDialog.update(view, data, subSalary, subRP);
			PartViewTrainDialog.hideProgress(view);
		}
	}

    /**
     * Moves a player who is not currently training to the trainer one level above its current one.
     */
    private void trainUpgrade()
    {
        if (resumed)
        {
            //Do not allow this method to execute while another training is in progress
            if (state != State.NONE)
            {
                createError("Training already in progress: "+state.toString());
                return;
            }

            Context appCtx = getActivity().getApplicationContext();
            AtomicSession asess = PartSession.get(appCtx);

            Integer nextTrainId = null;
            // Example: trainerId 3 makes the lookup ask for trainer 4, and nextTrainId becomes
            // that trainer's id. A missing trainerId reads as 0 and skips the lookup, which leads
            // to the "No higher trainer" error.
            int trainerId = data.getPlayerData().optInt("trainerId", 0);
            if (trainerId > 0)
            {
                //look up the trainer one level above the current one
                JSONObject trainer = PartDataTrainer.findTrainer(asess, trainerId+1);
                if (trainer != null)
                {
                    nextTrainId = trainer.optInt("id");
                }
            }
            // Neither error branch changes state or shows progress, so another attempt can follow
            // at once.
            if (nextTrainId == null)
            {
                createError("No higher trainer available.");
            }
            else if (data.isTraining())
            {
                createError("Player already in training, cannot upgrade.");
            }
            else
            {
                // State is set only once the upgrade is known to be possible.
                state = State.UPGRADE;
                PartViewTrainDialog.showProgress(view);

                PartData.DataRequest dreq = new PartData.DataRequest(appCtx, asess, "/mobile/train!upgrade");
                try
                {
                    dreq.addParam("choice.id", String.valueOf(data.getRosterChoiceId()));
                    dreq.addParam("trainer.id", String.valueOf(nextTrainId));
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Failed to add params to data request", e);
                    new ErrorCallback().error("Failed to upgrade trainer for player.", e);
                    return;
                }
                dreq.setCallback(new PartData.DataReceivedCallback(){
                    @Override
                    public boolean receive(String key)
                    {
                        return PartData.Data.ROSTER.toString().equals(key);
                    }

                    @Override
                    public void dataReceived(String key, JSONObject data)
                    {
                        if (PartData.Data.ROSTER.toString().equals(key))
                            trainUpgradeComplete(data);
                    }
                });
                dreq.setErrCallback(new ErrorCallback());
                PartData.execute(dreq);
            }
        }
    }

    /**
     * Unlike the other completions this runs without checking resumed, so it redraws even if the
     * dialog has been paused; once the dialog is detached it only resets state.
     */
    private void trainUpgradeComplete(JSONObject rosterData)
    {
        state = State.NONE;

        if (getActivity() == null)
            return;

        Context ctx = getActivity().getApplicationContext();
        AtomicSession asess = PartSession.get(ctx);

        JSONObject playerData = null;
        try
        {
            JSONArray players = rosterData.getJSONArray("players");
            for (int i = 0; i < players.length(); i++)
            {
                JSONObject player = players.getJSONObject(i);
                int rosterChoiceId = player.optInt("rosterChoiceId");
                if (data.getRosterChoiceId() == rosterChoiceId)
                {
                    playerData = player;
                    break;
                }
            }
        }
        catch (JSONException e)
        {
            Log.w(TAG, "Failed to parse players json from ROSTER: "+rosterData.toString(), e);
        }

        // Only the upgrade cost is passed on; the salary argument is 0 because an upgrade is
        // refused while the player is training.
        int subRP = data.getCostUpgrade();
        data = PartDataTrainDialog.create(ctx, asess, playerData);
        PartViewTrainDialog.update(view, data, 0, subRP);
        PartViewTrainDialog.hideProgress(view);
    }

    /**
     * Skipped once the fragment is detached, when getActivity returns null; otherwise
     * PartViewError builds the message inside the dialog's view.
     */
    private void createError(String msg)
    {
        if (getActivity() != null)
            PartViewError.createError(view, LayoutInflater.from(getActivity()), msg);
    }

	/**
	 * An inner class, so it reads and resets the enclosing dialog's state and view.
	 */
	private class ErrorCallback implements PartData.DataErrorCallback
	{
		@Override
		public void error(String err, Exception e)
		{
			createError(err);
			// A failed request is over, so another may start.
			state = State.NONE;
			PartViewTrainDialog.hideProgress(view);
		}
	}

    /**
     * One value per request path, plus NONE for idle.
     */
    private static enum State
    {
        NONE,
		INSTANT,
        STANDARD,
        UPGRADE
    }
}
