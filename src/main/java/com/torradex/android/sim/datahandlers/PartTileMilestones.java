/*
 * Sets the milestones tile's fonts and makes its question icon open a help dialog with the
 * milestones help text and title.
 */
package com.torradex.android.sim.datahandlers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartTileMilestones {
  
  /**
   * The argument is unused; the milestones layout is returned every time.
   */
  public static int layout(JSONObject rosterData) {
    return R.layout.tile_milestones;
  }
  
  public static void update(View view, JSONObject rosterData, final Activity mActivity) {
    PartFont.set(view, R.id.tile_title, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tile_milestones_body, PartFont.Font.ROBOTOLIGHT);
    ImageView tile_icon_question  = (ImageView) view.findViewById(R.id.tile_icon_question);
    tile_icon_question.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
         // A new dialog is created on every tap, its message and title read through the captured
         // activity, and shown with the tag helpContent.
         HelpDialogFragment dialog = new HelpDialogFragment();
         dialog.setMessage(mActivity.getResources().getString(R.string.dialog_help_milestones), 
         mActivity.getResources().getString(R.string.tile_milestones_title));
         dialog.show(mActivity.getFragmentManager(), "helpContent");    
      }
    });
    
    
  }
  
}
