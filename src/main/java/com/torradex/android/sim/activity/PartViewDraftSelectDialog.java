package com.torradex.android.sim.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.activity.DraftActivity.Type;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartFont.Font;

import org.json.JSONObject;

public class PartViewDraftSelectDialog 
{
   /**
    * Data class for storing slot information.
    */
   static class SlotInfo
   {
      //Slot desc.
      String  desc     = "";
      
      //Slot duration.
      String  duration = "";
      
      //Whether its empty or not.
      boolean empty    = true;
      
      //Whether it exists or not (i.e. did the draft pick result in some slot data)
      boolean exists   = false;
   }
   
   /**
    * Updates the passed dialog based on the passed draft item.
    * A true is returned if the draft item can be picked (for a bonus,
    * only when its slot is unlocked), otherwise false.
    */
   public static boolean update( View vwParent,
                                 int position,
                                 JSONObject draftItem,
                                 String slotData )
   {
      if( draftItem == null )
      {
         return false;
      }
      
      //Set fonts.
      PartFont.set( vwParent, R.id.draft_dialog_name, Font.FRANCHISE );
      PartFont.set( vwParent, R.id.draft_dialog_desc, Font.FRANCHISE );
      PartFont.set( vwParent, R.id.draft_cancel_button, Font.ROBOTOLIGHT );
      PartFont.set( vwParent, R.id.draft_ok_button, Font.ROBOTOLIGHT );
      
      //Defaults.
      boolean exists = false;
      String label   = "N/A";
      String name    = "N/A";
      String desc    = "N/A";
      String note    = "N/A";
      
      //Get the type and update.
      Type dtype = Type.valueOf( draftItem.optString("type") );
      // Type.valueOf throws IllegalArgumentException when "type" is missing or names no constant,
      // since optString returns an empty string then; a type with no case keeps the N/A texts and
      // returns false.
      switch( dtype )
      {
         case bonus:
            SlotInfo slot = descBonus( draftItem, slotData );
            label = "BONUS";
            name  = draftItem.optString( "name" );
            // The duration stays an empty string when the slot is locked, so the desc view then
            // shows nothing rather than N/A.
            desc  = ( slot.duration != null ) ? slot.duration : "";
            note  = slot.desc;
            exists = slot.exists;
            break;
         case coin:
            int amt = draftItem.optInt( "coins" );
            String target = draftItem.optString( "targetName" );
            label = "COINS";
            name  = amt + " " + target.toUpperCase();
            note  = vwParent.getResources().getString( R.string.draft_dialog_select_desc_coin );
            
            exists = true;
            // Non-bonus picks have no duration line, so the desc view is hidden; nothing here
            // makes it visible again, so a reused view stays hidden for later bonus items.
            vwParent.findViewById( R.id.draft_dialog_desc ).setVisibility( View.GONE );
            break;
         case salary:
            String salary = draftItem.optString( "salary" );
            label = "FUNDS";
            name  = "+ " + salary;
            note  = "Add " + salary + " to your team and use it to build a dynasty.";
            
            exists = true;
            vwParent.findViewById( R.id.draft_dialog_desc ).setVisibility( View.GONE );
            break;
         case rp:
            int rp = draftItem.optInt( "rp" );
            label = "FUNDS";
            name  = rp + " REPUTATION POINTS";
            note  = "Add " + rp + " Reputation Points and use them to build your team into a dynasty.";
            
            exists = true;
            vwParent.findViewById( R.id.draft_dialog_desc ).setVisibility( View.GONE );
            break;
         case games:
            int ngames = draftItem.optInt( "games" );
            label = "GAMES";
            name  = ngames + " GAMES";
            note  = "Add " + ngames + " Daily Games! These will be added to your existing games, even if it takes you over your daily limit.";
            
            exists = true;
            vwParent.findViewById( R.id.draft_dialog_desc ).setVisibility( View.GONE );
            break;
      }
      
      //Update labels now that they've been updated.
      ( ( TextView )vwParent.findViewById( R.id.draft_dialog_label ) ).setText( label );
      ( ( TextView )vwParent.findViewById( R.id.draft_dialog_name ) ).setText( name );
      ( ( TextView )vwParent.findViewById( R.id.draft_dialog_desc ) ).setText( desc );
      ( ( TextView )vwParent.findViewById( R.id.draft_dialog_note ) ).setText( note );
      
      //Disable OK button until OnClickListener is set.
      vwParent.findViewById( R.id.draft_ok_button ).setEnabled( false );
      
      // Only a bonus whose slot data was not found returns false; every other handled type returns
      // true.
      return exists;
   }
  
   /**
    * Builds the slot info describing the passed bonus draft item.
    */
   private static SlotInfo descBonus( JSONObject draftItem, String slotData )
   {
      //Derive slot info.
      SlotInfo sinfo = new SlotInfo();
      
      String name = draftItem.optString( "name" );
      int rate    = draftItem.optInt( "rewardValue" );
      // Whole days, rounded down: 72 hours gives 3, and a duration under 24 hours counts as one
      // day; only 0 hours is treated as permanent.
      int time    = draftItem.optInt( "durationHours" ) / 24;
      if( time == 0 && draftItem.optInt( "durationHours" ) > 0 )
      {
         time = 1;
      }
      int slotID  = draftItem.optInt( "purchaseTypeId" );
      JSONObject existingSlot = PartDataStoreBonus.getSlotData( slotID, slotData );
      // A locked slot returns with exists false and duration still empty, so the caller can refuse
      // the pick.
      if( existingSlot == null )
      {
         sinfo.desc = "You have not yet unlocked this bonus slot.";
         return sinfo;
      }
      
      //Write text description.
      if( time != 0 )
      {
         //Empty?
         if( !existingSlot.has( "bonus" ) )
         {
            sinfo.desc  = "This item will be placed in an open bonus slot.\n\n";
            sinfo.empty = true;
         }
         else
         {
            sinfo.desc  = "Your " + existingSlot.optString("bonus") + "% bonus with " + 
                              existingSlot.optString( "hoursRemain" ) + " hours left will be replaced.\n\n";
            sinfo.empty = false;
         }
      }
      // The opening notice ends in a blank line so this sentence starts a new paragraph, e.g.
      // "...will be replaced.\n\nX would increase your team's skill 5% and last for 3 days."
      sinfo.desc += name;
      sinfo.desc += " would increase your team's skill " + rate + "% ";
      if( time == 0 )
      {
         sinfo.desc     += "permanently.";
         sinfo.duration  = "LASTS FOREVER";
      }
      else
      {
         // Singular only for exactly one day; time is never negative here unless durationHours is.
         sinfo.desc += "and last for " + time + ( time > 1 ? " days" : " day" ) + ".";
         sinfo.duration  = "LASTS " + time + ( time > 1 ? " DAYS" : " DAY" );
      }
      sinfo.exists = true;
      return sinfo;
   }
   
   /**
    * Sets the cancel button's OnClickListener for passed view.
    */
   public static void setCancelOnClick( View vwParent, View.OnClickListener listener )
   {
      vwParent.findViewById( R.id.draft_cancel_button ).setOnClickListener( listener );
   }

   /**
    * Sets the ok button's OnClickListener for passed view.
    */
   public static void setOkOnClick( View vwParent, View.OnClickListener listener )
   {
      Button btOk = ( Button )vwParent.findViewById( R.id.draft_ok_button );
      // The OK button is enabled only once a listener exists; update disables it so it cannot be
      // tapped before then.
      btOk.setEnabled( true );
      btOk.setOnClickListener( listener );
   }

   /**
    * Toggles visibility of buttons and progress bar for passed view.
    */
   public static void showProgress( View vwParent )
   {
      vwParent.findViewById( R.id.draft_ok_button ).setEnabled( false );
      // Hiding the button row and disabling OK keeps a second tap from resending the pick while it
      // is in progress.
      vwParent.findViewById( R.id.draft_buttons ).setVisibility( View.GONE );
      vwParent.findViewById( R.id.draft_progress ).setVisibility( View.VISIBLE );
   }
}
