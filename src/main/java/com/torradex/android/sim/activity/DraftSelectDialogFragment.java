/*
 * Confirms the draft of a non-player item. onCreateDialog parses the item JSON from the arguments
 * and lets PartViewDraftSelectDialog fill the view and report whether the item can be drafted. OK
 * is wired only in that case. OK sends /mobile/draft!draft with the draft key and pick, plus a
 * purchase slot id for bonus items taken from the stored store data. When the DRAFT result arrives
 * it requests fresh TEAM and PLAYSTATUS data and closes; errors are shown inside the dialog.
 */
package com.torradex.android.sim.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DraftSelectDialogFragment extends DialogFragment {
   private static final String TAG = DraftSelectDialogFragment.class.getSimpleName();
   /**
    * Set only while the fragment is resumed; draftItem sends nothing otherwise.
    */
   private boolean resumed = false;
   private ViewGroup view = null;
   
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
      view = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.dialog_draft_select, null);

      final int pick = getArguments().getInt("pick");
      // Present only for bonus items when the session held store data; otherwise null is passed on
      // to the view helper.
      String storeJson = getArguments().getString("storeJson");
      String itemJson = getArguments().getString("draftItemJson");
      final JSONObject draftItem;
      try {
         draftItem = new JSONObject(itemJson);
      } catch (JSONException e) {
         Log.w(TAG, "Failed to create dialog, couldn't parse draftItemJson: " + itemJson);
         // Without a parsed item there is nothing to show or submit, so the raw string is logged
         // and no dialog is built.
         return null;
      }
      
      // The returned flag decides below whether OK gets a listener; cancel is always wired.
      boolean valid = PartViewDraftSelectDialog.update(view, pick, draftItem, storeJson);

      // Configure the dialog aspects
      builder.setView(view);

      // Set onclick listeners
      PartViewDraftSelectDialog.setCancelOnClick(view, new OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      // When the item is not valid, OK has no listener, so the only action left is cancel.
      if (valid) {
         PartViewDraftSelectDialog.setOkOnClick(view, new OnClickListener() {         
            @Override
            public void onClick(View v) {
               draftItem(pick, draftItem);                  
            }
         });
      }
      return builder.create();
   }

   private void draftItem(int pick, JSONObject draftItem) {
      if (resumed) {
         PartViewDraftSelectDialog.showProgress(view);
         
         // Draft the item
         AtomicSession asess = PartSession.get(getActivity().getApplicationContext());
         JSONObject draftData = asess.get(Data.DRAFT);
         // The type is read from the item's own JSON, and only bonus items add more parameters
         // below.
         DraftActivity.Type type = DraftActivity.Type.valueOf(draftItem.optString("type"));
         DataRequest dreq = new DataRequest(getActivity(), "/mobile/draft!draft");
         DraftActivity.addDraftKeyParams(dreq, new DraftActivity.DraftKey(draftData));
         try {
            dreq.addParam("pick", Integer.toString(pick));
            if (DraftActivity.Type.bonus == type) {
               // optInt gives 0 if "purchaseTypeId" is missing; the slot lookup uses the store
               // data held in the session, not the "storeJson" argument.
               int purchTypeId = draftItem.optInt("purchaseTypeId");
               JSONObject slotData = PartDataStoreBonus.getSlotData(purchTypeId, asess.get(Data.STORE));
               // If no slot is found, or it lacks "userPurchaseSlotId", the request goes out with
               // only the key and pick.
               if (slotData != null && slotData.has("userPurchaseSlotId")) {
                  dreq.addParam("userPurchaseSlotId", slotData.optString("userPurchaseSlotId"));
               }
            }
         } catch (Exception e) {
            // Ignored, as in DraftActivity.addDraftKeyParams()
         }
         dreq.setCallback(new DataReceivedCallback() {
            @Override
            public boolean receive(String key) {
               // Only the DRAFT entry of the response is delivered to dataReceived.
               return Data.DRAFT.toString().equals(key);
            }
            @Override
            public void dataReceived(String key, JSONObject data) {
               if (Data.DRAFT.toString().equals(key)) {
                  DataRequest dq = new DataRequest(getActivity(), "/mobile/data");
                  // After a successful pick, team and play status data are requested together in
                  // one /mobile/data call, and the dialog closes without waiting for that reply.
                  dq.addType(Data.TEAM);
                  dq.addType(Data.PLAYSTATUS);
                  PartData.execute(dq);
                  dismiss();
               }
            }
         });
         // Errors are displayed inside this dialog by createError rather than in the activity.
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
}
