/*
 * Sets the free-agents tile's fonts, fills its body text with the refresh time from the data, and
 * makes the question icon open a help dialog for free agents.
 */
package com.torradex.android.sim.datahandlers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.dialog.HelpDialogFragment;
import com.torradex.android.sim.util.PartFont;

import org.json.JSONObject;

public class PartTileFreeAgents {
  
  public static int layout(JSONObject freeAgentData) {
    return R.layout.tile_free_agents;
  }
  
  public static void update(View view, JSONObject freeAgentData, final Activity mActivity) {
    PartFont.set(view, R.id.tile_title, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tile_free_agent_body, PartFont.Font.ROBOTOLIGHT);
    String text = view.getResources().getString(R.string.tile_free_agents_body);
    // tile_free_agents_body is a format pattern taking refreshesIn as its one argument; a missing
    // refreshesIn inserts empty text.
    text = String.format(text, freeAgentData.optString("refreshesIn", ""));
    ((TextView) view.findViewById(R.id.tile_free_agent_body)).setText(text);
    ImageView tile_icon_question  = (ImageView) view.findViewById(R.id.tile_icon_question);
    tile_icon_question.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Each tap shows a fresh help dialog, tagged helpContent, built through the activity
        // captured when update ran.
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.setMessage(mActivity.getResources().getString(R.string.dialog_help_free_agents), 
            mActivity.getResources().getString(R.string.tile_free_agents_title));
        dialog.show(mActivity.getFragmentManager(), "helpContent");
      }
    });
   
    
  }
  
}
