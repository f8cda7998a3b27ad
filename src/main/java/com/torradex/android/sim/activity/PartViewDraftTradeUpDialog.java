package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData.Data;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONObject;

public class PartViewDraftTradeUpDialog 
{
   /**
    * Receives the pick number chosen on the picker when OK is tapped.
    */
   public interface UpgradePickCallback
   {
      void upgradePick( int pick );
   }
   
   /**
    * The listeners are set first, so the buttons are wired even if the session or its draft and
    * team data are missing and the picker is left unset.
    */
   public static void update( View vwParent, View.OnClickListener cancel, UpgradePickCallback ok )
   {
      //If cancel listener passed set it.
      if( null != cancel )
      {
         vwParent.findViewById( R.id.draft_dialog_cancel_button ).setOnClickListener( cancel );
      }
      
      //Set ok listener.
      handleOk( vwParent, ok );
      
      //Get upgrade object and team data.
      AtomicSession asess = PartSession.get( vwParent.getContext() );
      if( asess == null )
      {
         return;
      }
      JSONObject draftObj = asess.get( Data.DRAFT );
      JSONObject teamObj  = asess.get( Data.TEAM );

      //Any data missing.
      if( draftObj == null || teamObj == null )
      {
         return;
      }
      
      //Get user RP and pick position.
      int rp = teamObj.optInt( "rp" );
      int pos = draftObj.optInt( "position" );
      
      //Get upgrade pick map; without one no pick has a cost.
      JSONObject upgMap = draftObj.optJSONObject( "upgradeMap" );
      if( upgMap == null )
      {
         upgMap = new JSONObject();
      }
      
      //Get picker.
      NumberPicker picker = ( NumberPicker )vwParent.findViewById( R.id.draft_dialog_tradeup_picker );
      
      //Remove focus from edit text
      picker.setDescendantFocusability( NumberPicker.FOCUS_BLOCK_DESCENDANTS );
      
      //Set picker min and max
      picker.setMinValue( 1 );
      // Only picks ahead of the current position can be chosen: at position 5 the range is 1 to 4.
      // A position of 1 or a missing position leaves pick 1 alone, whose OK stays off unless the
      // map prices it.
      picker.setMaxValue( Math.max( pos - 1, 1 ) );
      // The listener's creation also fills in the cost for pick 1, matching the picker's minimum.
      picker.setOnValueChangedListener( createPickListener( vwParent, upgMap, rp ) );
      picker.setWrapSelectorWheel( false );
      
      //Set fonts
      PartFont.set( vwParent, R.id.draft_dialog_cancel_button, Font.ROBOTOLIGHT );
      PartFont.set( vwParent, R.id.draft_dialog_ok_button, Font.ROBOTOLIGHT );
   }
   
   private static void handleOk( View vwParent, final UpgradePickCallback callback )
   {
      final NumberPicker picker = ( NumberPicker )vwParent.findViewById( R.id.draft_dialog_tradeup_picker );
      Button btnOk = ( Button )vwParent.findViewById( R.id.draft_dialog_ok_button );
      btnOk.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Reads the picker when tapped, so the callback gets the current selection, not the
            // one at setup.
            callback.upgradePick( picker.getValue() );
         }
         
      });
   }
   
   /**
    * Colors and views are looked up once and captured, so each value change only updates text,
    * color and the OK button.
    */
   private static OnValueChangeListener createPickListener( View vwParent, final JSONObject upgMap, final int rp )
   {
      //Get text views.
      final TextView tvRp = ( TextView )vwParent.findViewById( R.id.draft_dialog_tradeup_rp );
      
      //Get button views.
      final Button ok = ( Button )vwParent.findViewById( R.id.draft_dialog_ok_button );
      
      //Get colors.
      final int colorEnabled  = vwParent.getResources().getColor( android.R.color.black );
      final int colorDisabled = vwParent.getResources().getColor( R.color.team_name_disabled );
      
      //Create picker list listener.
      OnValueChangeListener listener = 
         new NumberPicker.OnValueChangeListener()
         {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
               updatePicker( newVal, upgMap, rp, colorEnabled, colorDisabled, tvRp, ok );  
            }
         };//end new NumberPicker...
         
         //Initialize fields.
         updatePicker( 1, upgMap, rp, colorEnabled, colorDisabled, tvRp, ok );
         
         return listener;
   }
   
   private static void updatePicker( int pos, JSONObject upgMap, int rp, int colorEnabled,
                                     int colorDisabled, TextView tvRp, Button btnOk )
   {
      //Get new upg pos and cost.
      // A pick missing from the map costs -1, which is never affordable and is shown as "-1RP".
      int cost   = upgMap.optInt( String.valueOf( pos ), -1 );
      
      // The team can trade up when it has at least the cost: with 40 RP a cost of 40 is allowed,
      // 41 is not.
      boolean canUpg = cost >= 0 && cost <= rp;
      
      int  clr   = canUpg ? colorEnabled : colorDisabled; 
      
      //Enable button on cost.
      btnOk.setEnabled( canUpg );

      //Update view text view.
      tvRp.setTextColor(clr);
      tvRp.setText( cost + "RP" );
   }
   
   /**
    * Hides the picker and its labels and disables OK so no new pick is sent while one is in
    * progress.
    */
   public static void showProgress( View vwParent )
   {
      vwParent.findViewById( R.id.draft_dialog_ok_button ).setEnabled( false );
      
      vwParent.findViewById( R.id.draft_dialog_tradeup_pick_label ).setVisibility( View.GONE );
      vwParent.findViewById( R.id.draft_dialog_tradeup_picker ).setVisibility( View.GONE );
      vwParent.findViewById( R.id.draft_dialog_tradeup_rp ).setVisibility( View.GONE );
      
      vwParent.findViewById( R.id.draft_dialog_progress ).setVisibility( View.VISIBLE );
   }
}
