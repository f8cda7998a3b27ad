/*
 * Sets the legends tile's fonts and wires its question icon to show a help dialog with the legends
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

public class PartTileLegends {

  /**
   * Returns the same layout whatever data is passed.
   */
  public static int layout(JSONObject legendsData) {
    return R.layout.tile_legends;
  }

  public static void update(View view, JSONObject legendsData, final Activity mActivity) {
    PartFont.set(view, R.id.tile_title, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.tile_legends_body, PartFont.Font.ROBOTOLIGHT);

    ImageView tile_icon_question = (ImageView) view.findViewById(R.id.tile_icon_question);
    tile_icon_question.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Each tap builds a new dialog from strings read through the activity captured at update
        // time and shows it under the tag helpContent.
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.setMessage(mActivity.getResources().getString(R.string.dialog_help_legends),
            mActivity.getResources().getString(R.string.tile_legends_title));
        dialog.show(mActivity.getFragmentManager(), "helpContent");
      }
    });
  }

}
