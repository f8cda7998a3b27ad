package com.torradex.android.sim.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.torradex.android.sim.R;
import com.torradex.android.sim.facebook.PartFacebookLogout;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

/**
 * PartActionBar is the collection of classes associated with the management and display of
 * the common action bar for the collection of activities.
 **/
public class PartActionBar {
    
    /**
     * Class-level static state: bar holds the action bar of whichever activity ran handle last.
     */
    private static final String TAG = PartActionBar.class.getSimpleName();

    private static ActionBar bar;

    /**
     * register the action bar for the specific activity and setup the common
     * features and initial functionality.
     * @param parent the parent activity of the action bar
     **/
	public static void handle(final Activity parent) {
		if (parent == null) {
			Log.w(TAG, "Parent activity was null, no setup performed.");
			return;
		}
		
		bar = parent.getActionBar();
		if (bar == null) {
			Log.w(TAG, "Action bar was null, no setup performed.");
			return;
		}
		
		bar.setCustomView(R.layout.action_bar);
		bar.setDisplayShowCustomEnabled(true);
		
		// Title and home display are turned off only on KitKat and later; on earlier versions they
		// are hidden through the home icon's parent below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayShowHomeEnabled(false);
		}
		
		// This assumes android.R.id.home exists in the activity's view tree; a null here fails.
		View homeIcon = parent.findViewById(android.R.id.home);
        ((View)homeIcon.getParent()).setVisibility(View.GONE);
		
		final View view = bar.getCustomView();
		if (!(parent instanceof HomeActivity)) {

			ImageView img = (ImageView) view.findViewById(R.id.img_nav_back);
			img.setVisibility(View.VISIBLE);

			final View back = view.findViewById(R.id.action_bar_back);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Back does not pop the stack; it starts HomeActivity and finishes the current
					// activity.
					parent.startActivity(new Intent(parent, HomeActivity.class));
					parent.finish();
					parent.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}
			});
			back.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						back.setAlpha((float) 0.2);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						back.setAlpha((float) 1.0);
					}
					return false;
				}
			});
		}
		
		final View refresh = view.findViewById(R.id.action_bar_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				PartData.DataRequest dq = new PartData.DataRequest(parent, "/mobile/data");
				dq.addType(PartData.Data.TEAM);
				dq.addType(PartData.Data.LEAGUE);
				dq.addType(PartData.Data.PLAYSTATUS);
				dq.addType(PartData.Data.DRAFT);
				dq.addType(PartData.Data.ROSTER);
				dq.addType(PartData.Data.STORE);
				dq.addType(PartData.Data.FREEAGENTS);
				PartData.execute(dq);
				
				Toast.makeText(parent.getApplicationContext(), "Refreshing data.", Toast.LENGTH_SHORT).show();
			}			
		});
		
		
		refresh.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					refresh.setAlpha((float) 0.3);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					refresh.setAlpha((float) 1.0);
				}
				return false;
			}
		});
		
		final View overflow = view.findViewById(R.id.action_bar_overflow);
		final PopupMenu pop = new PopupMenu(parent, overflow);
		// Item id 1 is logout; any other id returns false, leaving it unhandled.
		pop.getMenu().add(Menu.NONE, 1, 0, R.string.menu_logout_text);
		pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			int id = 0;
			public boolean onMenuItemClick(final MenuItem item) {
				boolean handled = false;
				id = item.getItemId();
				
				switch (id) {
				case 1:
					PartFacebookLogout.logout(parent);
					handled = true;
				}
				
				return handled;
			}
		});
		overflow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.show();
			}
		});
		overflow.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					overflow.setAlpha((float) 0.3);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					overflow.setAlpha((float) 1.0);
				}
				return false;
			}
		});
	}
	
	/**
	 * override the refresh function with the specified onclick listener.
	 * @param parent the parent activity
	 * @param listen the listener that has override
	 **/
	public static void overrideRefresh(Activity parent, View.OnClickListener listen) {
		ActionBar bar = parent.getActionBar();
		if (bar != null) {
			bar.getCustomView().findViewById(R.id.action_bar_refresh).setOnClickListener(listen);
		}
	}
	
	/**
	 * Redraw the action bar with the custom view portion updated.
	 * @param parent the parent activity
	 **/
	public static void redraw(Activity parent) {
		ActionBar bar = parent.getActionBar();
		if (bar == null) {
			Log.w(TAG, "Action bar was null, team bar redraw failed.");
			return;
		}
		
		View view = bar.getCustomView();

        AtomicSession asess = PartSession.get(parent);	
    	// let's redraw team overview bar
        PartTeamOverviewBar.redraw(view, asess.get(PartData.Data.TEAM));
		
		return;
	}
	
    /**
     * Show or hide the action bar based on the boolean 'isShow'.
     * @param parent the activity whose action bar is shown or hidden
     * @param isShow = true will call Action bar show(), and false, hide();.
     */
    public static void showActionbar(Activity parent, boolean isShow){
    	ActionBar bar = parent.getActionBar();
    	if(isShow){
        	bar.show();    		
    	}else{
        	bar.hide();
    	}
    }

}
