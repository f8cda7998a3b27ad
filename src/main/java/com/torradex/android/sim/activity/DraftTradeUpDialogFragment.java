package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.PartViewDraftTradeUpDialog.UpgradePickCallback;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONObject;

/**
 * Dialog for trading the user's draft position up to an earlier pick.
 */
public class DraftTradeUpDialogFragment extends DialogFragment {
   private boolean resumed = false;
   private LinearLayout view = null;
   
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
      // Changes the host activity's theme so the builder below uses the Holo Light style.
      getActivity().setTheme(android.R.style.Theme_Holo_Light);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      view = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.dialog_draft_tradeup, null);

      PartViewDraftTradeUpDialog.update(view, cancel, ok);
      builder.setView(view);     
      
      return builder.create();
   }
   
   /** The cancel {@link OnClickListener} for the dialog */
   private OnClickListener cancel = new OnClickListener() {
      @Override
      public void onClick(View v) {         
         dismiss();
      }
   };
   
   /** The form submit {@link UpgradePickCallback} */
   private UpgradePickCallback ok = new UpgradePickCallback() {      
      @Override
      public void upgradePick(int pick) {
         upgradeDraftPick(pick);
      }
   };
   
   /**
    * Form submit callback function. Called from the dialog if the user presses "ok".
    * @param pick the draft position to trade up to
    */
   private void upgradeDraftPick(int pick) {
      // Ignored while paused, since the activity and fragment manager may not be usable then.
      if (resumed) {
         PartViewDraftTradeUpDialog.showProgress(view);

         AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
         JSONObject draftData = asess.get(Data.DRAFT);
         // optString returns an empty string when "upgradeSchedule" is missing, and that is sent
         // unchanged as "sched".
         String upgSched = draftData.optString("upgradeSchedule");
         DataRequest dreq = new DataRequest(getActivity(), "/mobile/draft!upgrade");
         DraftActivity.addDraftKeyParams(dreq, new DraftActivity.DraftKey(draftData));
         try {
            // pick is the target draft position chosen in the dialog, not an item pick.
            dreq.addParam("draftPos", Integer.toString(pick));
            dreq.addParam("sched", upgSched);
         } catch (Exception e) {
            // Ignored, as in DraftActivity.addDraftKeyParams()
         }
         dreq.setCallback(new DataReceivedCallback() {
            @Override
            public boolean receive(String key) {
               return Data.DRAFT.toString().equals(key);
            }
            @Override
            public void dataReceived(String key, JSONObject data) {
               if (Data.DRAFT.toString().equals(key)) {
                  upgradePickComplete(data);
               }
            }
         });
         dreq.setErrCallback(errCallback);         
         PartData.execute(dreq);         
      }
   }

   /**
    * Requests refreshed team data after the draft pick upgrade server call and closes the dialog.
    * @param draftData the new JSON draft data (from the server)
    */
   private void upgradePickComplete(JSONObject draftData) {
      DataRequest dq = new DataRequest(getActivity(), "/mobile/data");
      // Only team data is fetched again after an upgrade; the new draft data in draftData is not
      // read here.
      dq.addType(Data.TEAM);
      PartData.execute(dq);
      dismiss();
   }
   
   /**
    * Callback for when the server returns an error message from the draft request.
    */
   private DataErrorCallback errCallback = new DataErrorCallback() {
      @Override
      public void error(String err, Exception e) {
         // The error is shown inside the dialog, which stays open.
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
}
