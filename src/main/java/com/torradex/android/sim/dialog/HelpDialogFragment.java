/*
 * Shows a help dialog whose title and text come from setMessage, using the dialog_help layout.
 * onCreateDialog inflates the layout and updateDialog sets fonts, the two texts and an OK button
 * that dismisses the dialog.
 */
package com.torradex.android.sim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.util.PartFont;

public class HelpDialogFragment extends DialogFragment {

	
	public HelpDialogFragment(){
	}
	private ViewGroup view = null;
	
  private String message;
  private String title;
  
  /**
   * Must be called before the dialog is created; the strings live only in these fields, not in the
   * arguments or saved state.
   */
  public void setMessage(String message, String title) {
    this.message = message;
    this.title = title;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState){
  	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  	LayoutInflater inflater = getActivity().getLayoutInflater();
  
  	view = (ViewGroup) inflater.inflate(R.layout.dialog_help, null);
  	updateDialog(view);
  	builder.setView(view);
  	return builder.create();
  }
  
  public void updateDialog(ViewGroup view) {
    PartFont.set(view, R.id.dialog_help_title, PartFont.Font.FRANCHISE);
    PartFont.set(view, R.id.dialog_help_content, PartFont.Font.ROBOTOLIGHT);
    PartFont.set(view, R.id.dialog_help_ok_button, PartFont.Font.ROBOTOLIGHT);
    
    TextView textview = (TextView)view.findViewById(R.id.dialog_help_content);
    // A null message leaves the content view empty.
    textview.setText(message);
    
    TextView titleview = (TextView)view.findViewById(R.id.dialog_help_title);
    titleview.setText(title);
    
    Button cancel = (Button) view.findViewById(R.id.dialog_help_ok_button);
    cancel.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View v) {
        HelpDialogFragment.this.dismiss();
      }
    });
  }
}
