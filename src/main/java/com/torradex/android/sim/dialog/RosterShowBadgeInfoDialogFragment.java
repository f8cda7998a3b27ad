/*
 * Shows the details of one roster badge in a dialog. The badge arrives as a JSON string in the
 * fragment arguments and is parsed here. PartBadgeInfo then fills the inflated layout using the
 * badge, a dismiss listener and the screen height, and the filled layout becomes the AlertDialog's
 * content.
 */
package com.torradex.android.sim.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torradex.android.sim.R;
import com.torradex.android.sim.datahandlers.PartBadgeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RosterShowBadgeInfoDialogFragment extends DialogFragment {

	private LinearLayout view=null;
	
	/**
	 * Handed to PartBadgeInfo together with the view; invoking it closes this dialog.
	 */
	private android.view.View.OnClickListener onCancel = new View.OnClickListener() 
	{
	    public void onClick(View v) {										
	    	dismiss();
	    }
	};	
	
	@Override
    public void onResume() {
        super.onResume();		
    }
	
	@Override
    public void onPause() {
        super.onPause();		
    }	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());	
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// The caller must put the badge JSON under "rosterbadge_select". If parsing fails, the
		// stack trace is printed and badge stays null when it is passed on.
		String bage = getArguments().getString("rosterbadge_select");
		JSONObject badge=null;
		try {
			badge =new JSONObject(bage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the display height (size.y, in pixels) is used below.
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		
		view = (LinearLayout)inflater.inflate(R.layout.dialog_show_badge_infor,null);
				
		PartBadgeInfo.HandleViewBadgeInfo(view,badge,onCancel,size.y);
				
		builder.setView(view);  					
		return builder.create();		
    }
	
	
	
	
}
