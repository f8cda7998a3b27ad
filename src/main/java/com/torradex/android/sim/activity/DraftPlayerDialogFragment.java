/*
 * Runs the two-step player draft as one dialog class whose "step" argument picks the layout. In
 * the "release" step the user chooses a roster entry. That choice dismisses the dialog and shows a
 * new instance in the "confirm" step, carrying the same pick plus the rosterChoiceId. Confirming
 * sends the draft request with the draft key, pick and choice id; on a DRAFT result it requests
 * fresh roster data and closes. Server errors are shown inside the dialog.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

public class DraftPlayerDialogFragment extends DialogFragment {
   /**
    * True only between onResume and onPause; draftPlayer sends nothing while it is false.
    */
   private boolean resumed = false;
   private ViewGroup view = null;
   /**
    * Read from the "pick" argument in onCreateDialog; releaseCallback relies on it being set there
    * before any selection can happen.
    */
   private Integer draftPick = null;

   /** {@inheritDoc} */
   @Override
   public void onResume() {
      super.onResume();
      resumed = true;
   }

   /** {@inheritDoc} */
   @Override
   public void onPause() {
      super.onPause();
      resumed = false;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      LayoutInflater inflater = getActivity().getLayoutInflater();

      // Bundle.getInt returns 0 when "pick" is absent.
      draftPick = getArguments().getInt("pick");
      String step = getArguments().getString("step");

      if ("release".equals(step)) {
         view = (ViewGroup)inflater.inflate(R.layout.dialog_draft_player, null);

         Point size = new Point();
         getActivity().getWindowManager().getDefaultDisplay().getSize(size);

         // size.y is the display height in pixels, filled in by getSize just above.
         PartViewDraftPlayerReleaseDialog.update(view, draftPick, onCancel, releaseCallback, size.y);
      } else if ("confirm".equals(step)) {
         view = (ViewGroup)inflater.inflate(R.layout.dialog_draft_player_confirm, null);

         // Supplied only by releaseCallback when it opens this step.
         final int rosterChoiceId = getArguments().getInt("rosterChoiceId");
         PartViewDraftPlayerConfirmDialog.update(view, draftPick, rosterChoiceId, onCancel,
               new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Progress is shown before the request is sent.
               PartViewDraftPlayerConfirmDialog.showProgress(view);
               draftPlayer(draftPick, rosterChoiceId);
            }
         });
      }
      builder.setView(view);

      return builder.create();
   }

   /** The cancel {@link OnClickListener} for the dialog */
   private OnClickListener onCancel = new OnClickListener() {
      @Override
      public void onClick(View v) {
         dismiss();
      }
   };

   /** The player selection callback for the release step; opens the confirm step. */
   private PlayerSelectCallback releaseCallback = new PlayerSelectCallback() {
      @Override
      public void selectPlayer(int rosterChoiceId) {
         // This dialog is dismissed before the confirm dialog is shown, so only one of the two
         // steps is on screen at a time.
         dismiss();

         DraftPlayerDialogFragment dialog = new DraftPlayerDialogFragment();
         Bundle args = new Bundle();
         args.putString("step", "confirm");
         args.putInt("pick", draftPick);
         args.putInt("rosterChoiceId", rosterChoiceId);
         dialog.setArguments(args);
         dialog.show(getFragmentManager(), "draftplayerconfirmdialog");
      }
   };

   /**
    * Form submit callback function. Called from the dialog if the user presses "ok".
    * @param pick the draft pick
    * @param rosterChoiceId the chosen roster entry
    */
   private void draftPlayer(int pick, int rosterChoiceId) {
      if (resumed) {
         AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
         JSONObject draftData = asess.get(Data.DRAFT);
         // The draft key comes from the session's stored draft data at submit time, not from the
         // arguments.
         DataRequest dreq = new DataRequest(getActivity(), "/mobile/draft!draft");
         DraftActivity.addDraftKeyParams(dreq, new DraftActivity.DraftKey(draftData));
         try {
            dreq.addParam("pick", Integer.toString(pick));
            dreq.addParam("choiceId", Integer.toString(rosterChoiceId));
         } catch (Exception e) {
            // Ignored, as in DraftActivity.addDraftKeyParams()
         }
         dreq.setCallback(new DataReceivedCallback() {
            @Override
            public boolean receive(String key) {
               // Only the DRAFT entry of the response reaches dataReceived.
               return Data.DRAFT.toString().equals(key);
            }
            @Override
            public void dataReceived(String key, JSONObject data) {
               // After a successful draft, the roster is reloaded through a separate /mobile/data
               // request for ROSTER, and the dialog closes without waiting for that reply.
               DataRequest dq = new DataRequest(getActivity(), "/mobile/data");
               dq.addType(Data.ROSTER);
               PartData.execute(dq);
               dismiss();
            }
         });
         // Errors stay in this dialog, shown by createError over its own view.
         dreq.setErrCallback(errCallback);         
         PartData.execute(dreq);         
      }
   }
   
   /**
    * Callback for when the server returns an error message from the draft request.
    */
   private DataErrorCallback errCallback = new DataErrorCallback() {      
      @Override
      public void error(String err, Exception e) {
         createError(err);
      }
   };
   
   /**
    * Displays an error message in the dialog view.
    * @param msg the error message
    */
   private void createError(String msg) {
      PartViewError.createError(view, LayoutInflater.from(getActivity()), msg);
   }
   
   /**
    * The select callback for the player release dialog.
    */
   public interface PlayerSelectCallback {
      /**
       * Receives the roster choice id selected in the release step; releaseCallback forwards it as
       * the "rosterChoiceId" argument.
       */
      public void selectPlayer(int playerId);
   }
}
