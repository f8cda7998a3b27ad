/*
 * Shows the current draft from session data and lets the user start it and pick items. Each redraw
 * reads the DRAFT object from the session and parses its status. It then sets the action buttons
 * and rebuilds one view per pick. Redraws run on resume and on every data arrival reported to the
 * callback registered in onStart, but only while the activity is resumed. Clicks open the
 * trade-up, player or select dialog, or send the start request, whose result triggers another
 * redraw. DraftKey and addDraftKeyParams hold the draft-identifying parameters that those dialogs
 * reuse for their own requests.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartData.DataCallback;
import com.torradex.android.sim.session.PartData.DataErrorCallback;
import com.torradex.android.sim.session.PartData.DataReceivedCallback;
import com.torradex.android.sim.session.PartData.DataRequest;
import com.torradex.android.sim.session.PartSession;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Collection;

import org.json.JSONObject;

/**
 * The Draft activity which displays the team's draft items and lets the user start the draft
 * and make picks.
 */
public class DraftActivity extends Activity implements DataErrorCallback {
    private static final String TAG = DraftActivity.class.getSimpleName();
    /**
     * Set only between onResume and onPause; redraw does nothing while it is false, so data
     * callbacks that arrive while the activity is not in the foreground leave the views alone.
     */
    private boolean resumed = false;
    /**
     * Handle returned by PartData.register in onStart. It is passed to PartData.deregister in
     * onStop and then cleared, so each start/stop pair registers one callback.
     */
    private Integer registeredId = null;
    
    /**
     * Draft states; redraw maps the JSON "status" string to these by exact name, so the server
     * value must match a constant's spelling and case for Enum.valueOf to accept it.
     */
    enum Status { 
       preview, ready, started, done, deleted
    };
    
    /**
     * Item kinds, parsed from each item's "type" string with valueOf; player and tempplayer open
     * the player release dialog, all others open the select dialog.
     */
    enum Type { 
       player, tempplayer, games, rp, salary, bonus, coin, unknown
    };
    
    /**
     * Identifies one draft for the server: a team id plus a day and/or a number, read from the
     * draft JSON; a null draftData leaves all three null.
     */
    static class DraftKey {
       private String teamId = null;
       private String day = null;
       private String number = null;
       
       public DraftKey(JSONObject draftData) {
          if (draftData != null) {
             teamId = draftData.optString("teamId", null);
             day = draftData.optString("day", null);
             number = draftData.optString("number", null);
          }
       }
       
       public String getTeamId() { return teamId; }
       public String getDay() { return day; }
       public String getNumber() { return number; }
       
       /**
        * Needs the team id and at least one of day or number; for example {"teamId":"7","day":"3"}
        * is valid, while {"teamId":"7"} alone is not.
        */
       public boolean isValid() {
          return (teamId != null && (day != null || number != null));           
       }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created afterwards.
        setTheme(R.style.Theme_moguls);     
        super.onCreate(savedInstanceState);
        PartActionBar.handle(this);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        
        // Any data delivery from PartData triggers a redraw; the handle is kept so onStop can
        // deregister it.
        registeredId = PartData.register(new DataCallback() {
            @Override
            public void dataReceived(Collection<Data> types) {
                redraw();
            }
        });
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // The layout is inflated on every start, so views and listeners from a previous start are
        // replaced; onResume then fills them in.
        setContentView(R.layout.activity_draft);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        // resumed is set before redraw so this first redraw after resume is not skipped.
        resumed = true;
        redraw();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();        
        PartData.deregister(registeredId);
        registeredId = null;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the previous screen in from the left while this one fades out.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);        
    }
    
    /**
     * Redraws the draft view.
     */
    private void redraw() {
        // Nothing is drawn unless resumed; a draft object with no "status" key is also skipped,
        // leaving the views as they were.
        if (resumed) {
           // Update the action bar
           PartActionBar.redraw(this);

           // Update the draft-specific views
           AtomicSession asess = PartSession.get(getApplicationContext());
           JSONObject draftData = asess.get(Data.DRAFT);
           if (draftData.has("status")) {
              Status sts = Status.valueOf(draftData.optString("status"));
              updateButtons(sts, draftData);
              updateDraftItems(sts, draftData);
              PartViewDraftBanner.update(findViewById(R.id.banner_draft), asess.get(Data.DRAFT));
           }
        }
    }
    
    /**
     * Adjusts the buttons on the draft selection screen based on the current draft status.
     * @param sts The current draft status.
     */
    private void updateButtons(Status sts, JSONObject draftData) {
       // Buttons are shown only in the ready state; for any other status the whole button row is
       // hidden.
       if (Status.ready == sts) {
          findViewById(R.id.draft_buttons).setVisibility(View.VISIBLE);
          findViewById(R.id.draft_button_progress).setVisibility(View.GONE);
          
          // Wire up the "Trade Up" button.
          Button tradeup = (Button)findViewById(R.id.draft_button_tradeup);
          // A missing "position" reads as 0, so the trade-up button is disabled then too, just as
          // at position 1.
          if (draftData.optInt("position", 0) <= 1) {
             // Cannot trade up to first pick, so disable button. 
             tradeup.setEnabled(false);
          } else {
             tradeup.setEnabled(true);
             tradeup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   DraftTradeUpDialogFragment dialog = new DraftTradeUpDialogFragment();
                   dialog.show(getFragmentManager(), "drafttradeupdialog");
                }
             });
          }
          
          // Wire up the "Start Draft" button.
          Button start = (Button)findViewById(R.id.draft_button_start);          
          // This key only decides whether the button is enabled.
          final DraftKey key = new DraftKey(draftData);
          if (!key.isValid()) {
             // We don't have adequate information to start the draft,
             // so completely disable the button.
             Log.w(TAG, "Draft key invalid, 'Start Draft' button disabled.");
             start.setEnabled(false);
          } else {
             start.setEnabled(true);
          }
          // The click handler builds a fresh key from the session's draft data at click time
          // rather than reusing the key above.
          start.setOnClickListener(new OnClickListener() {               
             @Override
             public void onClick(View v) {
                AtomicSession asess = PartSession.get(getApplicationContext());
                DraftKey key = new DraftKey(asess.get(Data.DRAFT));
                startDraft(key);                   
             }
          });
       } else {
          findViewById(R.id.draft_buttons).setVisibility(View.GONE);
       }
    }
    
    /**
     * Creates all of the draft items description and/or selection elements and adds them to the
     * appropriate layout.
     * @param draftData the draft data (from the {@code /mobile/data} call response) 
     */
    private void updateDraftItems(final Status sts, JSONObject draftData) {
       // Items are expected under keys "1", "2", ... up to the number of entries; a missing key
       // reports an error for that pick and the loop moves on to the next.
       if (draftData.has("draftItems")) {
          JSONObject draftItems = draftData.optJSONObject("draftItems");
          // A missing position reads as 0; when the draft is started this makes every pick
          // selectable, since 0 <= i+1 for all i.
          final int position = draftData.optInt("position");
          // -1 marks that no pick has been chosen.
          final int selectedPick = draftData.optInt("selectedPick", -1);
          
          LinearLayout layout = (LinearLayout)findViewById(R.id.draft_items);
          // Old item views are removed first because redraw runs repeatedly against the same
          // layout.
          layout.removeAllViews();
          for (int i = 0; i < draftItems.length(); i++) {
             final String pick = Integer.toString(i+1);
             
             if (!draftItems.has(pick)) {
                error("Pick " + pick + " not found", null);
             } else {
                final JSONObject itemData = draftItems.optJSONObject(pick);
                
                boolean selectable = false;
                boolean selected = false;
                // For pick p = i+1: started makes p clickable and highlighted when position <= p
                // (position 3 opens picks 3, 4, 5, ... and leaves 1 and 2 inert); ready highlights
                // every pick without making it clickable; done highlights only the chosen pick;
                // preview and deleted highlight nothing.
                if (Status.started == sts && position <= i+1) {
                   selectable = true;
                   selected = true;
                } else if (Status.ready == sts ||
                      ((Status.done == sts) && (selectedPick == i+1))) {
                   selected = true;
                }
                final Type type = Type.valueOf(itemData.optString("type"));
                View itemView = getLayoutInflater().inflate(PartViewDraftItem.layout(type), null);
                // The tag uses the zero-based index, so pick 2 is tagged "ITEMVIEW1"; the lookup
                // after the loop subtracts one to match.
                itemView.setTag("ITEMVIEW" + i);
                PartViewDraftItem.update(itemView, pick, itemData, selected);

                layout.addView(itemView);
                
                itemView.setClickable(selectable);
                if (selectable) {
                   int bottom = itemView.getPaddingBottom();
                   int top = itemView.getPaddingTop();
                   int right = itemView.getPaddingRight();
                   int left = itemView.getPaddingLeft();
                   itemView.setPadding(left, top, right, bottom);

                   // pick, type and itemData are captured per item, so each listener acts on its
                   // own pick.
                   itemView.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                         Context ctx = getApplicationContext();
                         AtomicSession asess = PartSession.get(ctx);
                         // Player items go to the "release" step of the player dialog, which needs
                         // only the pick number.
                         if (Type.player == type || Type.tempplayer == type) {
                            DraftPlayerDialogFragment dialog = new DraftPlayerDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("step", "release");
                            args.putInt("pick", Integer.valueOf(pick));
                            dialog.setArguments(args);
                            dialog.show(getFragmentManager(), "draftplayerreleasedialog");
                         } else {
                            DraftSelectDialogFragment dialog = new DraftSelectDialogFragment();
                            Bundle args = new Bundle();                    
                            args.putInt("pick", Integer.valueOf(pick));
                            args.putString("draftItemJson", itemData.toString());
                            // Store data is passed only for bonus items and only if the session
                            // holds it, so the select dialog may receive no "storeJson" argument.
                            if (Type.bonus == type && asess.has(Data.STORE)) {
                               args.putString("storeJson", asess.get(Data.STORE).toString());
                            }
                            dialog.setArguments(args);
                            dialog.show(getFragmentManager(), "draftconfirmdialog");
                         }                
                      }               
                   });
                }
             }
          }   
          // Runs after all views are added so findViewWithTag can find the chosen pick's view; if
          // the tag is not found, nothing is marked.
          if (Status.done == sts && selectedPick != -1) {
             View selectedView = layout.findViewWithTag("ITEMVIEW" + (selectedPick - 1));
             if (selectedView != null) {
                PartViewDraftItem.setYourPick(selectedView);
             }
          }
       } else {
          error("No draft item data found.", null);
       }
    }
        
    /**
     * Calls the {@code /mobile/draft!start} server endpoint to start the draft.
     * @param key the key to specifying the draft to start.
     */
    private void startDraft(DraftKey key) {
       // Hiding the buttons first stops the user pressing Start again while the request is
       // outstanding; a later redraw shows them only if the status is still ready.
       findViewById(R.id.draft_buttons).setVisibility(View.GONE);
       
       DataRequest dreq = new DataRequest(this, "/mobile/draft!start");
       addDraftKeyParams(dreq, key);
       dreq.setCallback(new DataReceivedCallback() { 
          @Override
          public boolean receive(String key) {
             // Only the DRAFT part of the response is delivered here; its arrival redraws the
             // screen with the new status.
             return "DRAFT".equals(key);
          }
          @Override
          public void dataReceived(String key, JSONObject data) {
             redraw();
          }
       });
       // Request errors are shown by error() below, over the draft layout.
       dreq.setErrCallback(this);
       PartData.execute(dreq);
    }
    
    /**
     * Adds the {@code DraftKey} parameters to a data request. 
     * @param dreq the data request.
     * @param key the draft key.
     */
    static void addDraftKeyParams(DataRequest dreq, DraftKey key) {
       // Also used by all three dialogs; teamId is always added, even when null, while day and
       // number are added only when present.
       try {
          dreq.addParam("draft.teamId", key.getTeamId());
          if (key.getDay() != null) {
             dreq.addParam("draft.day", key.getDay());
          }
          if (key.getNumber() != null) {
             dreq.addParam("draft.number", key.getNumber());
          }
       } catch (Exception e) {
          // Failures are ignored; the parameters are then simply left off the request.
       }
    }

    /** {@inheritDoc} */
    @Override
    public void error(String err, Exception e) {
       // The exception argument is not used; only the message is shown inside the root layout.
       RelativeLayout view = (RelativeLayout)findViewById(R.id.draft);
       PartViewError.createError(view, getLayoutInflater(), err);
    }
}
