package com.torradex.android.sim.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;

public class PartViewError 
{
   /**
    * The logcat tag for this class
    */
   private static final String TAG = PartViewError.class.getSimpleName();

   /**
    * Instantiates an error into passed layout with passed error (string) text. 
    * @param parentLayout The layout to add the error view to, if null an error is logged
    * and nothing is added.
    * @param inf The inflator to use when creating the error view.
    * @param errText The text of the error.
    */
   public static void createError( final ViewGroup parentLayout, LayoutInflater inf, String errText )
   {
      if( parentLayout == null )
      {
         Log.e( TAG, "Could not create error, passed layout was null." );
         return;
      }
      
      //Instantiate error message view.
      final View vwErr = inf.inflate( R.layout.error_msg, null );
      
      //Get error text view.
      TextView vwText = ( TextView )vwErr.findViewById( R.id.error_text );
      
      //Set text.
      vwText.setText( errText );
      
      //Add onClick for remove button.
      ImageView vwRemoveButton = ( ImageView )vwErr.findViewById( R.id.error_button_remove );
      // Each listener removes only the view made in this call, so several errors can be shown and
      // dismissed one by one.
      vwRemoveButton.setOnClickListener( new View.OnClickListener()
      {
         /**
          * Removes the error view created in this method from parent layout.
          */
         @Override
         public void onClick(View v) 
         {
            parentLayout.removeView( vwErr );
         }

      });
      
      //Add to list at top.
      parentLayout.addView( vwErr, 0 );
      vwErr.bringToFront();
   }
   
   /**
    * Removes error message view from passed view.
    * @param v The passed view having error view to remove.
    */
   public static void removeError( ViewGroup v )
   {
      // Finds only the first view with this id, so when several errors were added, each call
      // removes one.
      View vwErr = v.findViewById( R.id.error_msg );
      if( vwErr != null )
      {
         v.removeView( vwErr );
      }
   }


}
