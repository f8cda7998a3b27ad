/*
 * Sets the coaches tile's fonts and makes its question icon open a help dialog with the coaches
 * help text and title.
 */
package com.torradex.android.sim.datahandlers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartTileCoaches {
  
  /**
   * The data argument is ignored; the same layout is returned every time.
   */
  public static int layout(JSONObject coachesData) {
    return R.layout.tile_coaches;
  }
  
  public static void update(View view, JSONObject coachesData, final Activity mActivity) {
    PartFont.set(view, R.id.tile_title, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tile_body, PartFont.Font.ROBOTOLIGHT);
    ImageView tile_icon_question  = (ImageView) view.findViewById(R.id.tile_icon_question);
    
    tile_icon_question.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // A new HelpDialogFragment is built on each tap, reading its strings through the activity
        // captured as final, and shown with the tag helpContent on the activity's fragment
        // manager.
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.setMessage(mActivity.getResources().getString(R.string.dialog_help_coaches), 
            mActivity.getResources().getString(R.string.title_coaches_title));
        dialog.show(mActivity.getFragmentManager(), "helpContent");
      }
    });
    
  }
  
}
