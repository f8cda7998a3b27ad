/*
 * Shows a list of coach JSON objects under a banner header, reads them from the session store, and
 * opens a detail dialog when a row is tapped. onStart registers a PartData callback that calls
 * redraw whenever data arrives, and onStop deregisters it using the stored registeredId. onResume
 * first redraws from data the session already holds, then requests the COACHES type from
 * "/mobile/data". The action bar refresh button sends the same request. redraw rebuilds mArray
 * from the session's COACHES object and hands it to the adapter.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.CoachesArrayAdapters;
import com.torradex.android.sim.dialog.CoachesDialogFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.view.CoachesBannerView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachesActivity extends Activity {
	ListView mlist;
	List<JSONObject> mArray;
    CoachesArrayAdapters mAdapter;
	Activity mActivity;
	CoachesBannerView mBanner;

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// The returned id is kept so that onStop deregisters exactly this callback, which limits
		// redraws to the span from onStart to onStop.
		registeredId = PartData.register(new PartData.DataCallback() {
            @Override
            public void dataReceived(Collection<PartData.Data> types) {
                redraw();
            }
        });
	}


    @Override
	protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_moguls);
        super.onCreate(savedInstanceState);
		mActivity = this;
        PartActionBar.handle(this);
		setContentView(R.layout.activity_coaches);
		mArray = new ArrayList<JSONObject>();

		mlist = (ListView) findViewById(R.id.coaches_list_coaches);
		mAdapter = new CoachesArrayAdapters(mActivity,mArray);
		mBanner = new CoachesBannerView(mActivity);
		// The header count check keeps the banner from being added a second time when the list
		// already has a header.
		if(mlist.getHeaderViewsCount()==0){
			mlist.addHeaderView(mBanner);
		}

		mlist.setAdapter(mAdapter);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Position 0 is the banner header, so list positions are one ahead of adapter
				// items: a tap at position 3 maps to adapter item 2.
				if(pos!= 0){
					HandleClick(mAdapter.getItem(pos-1));
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		// Redrawing before the request shows cached session data at once, and the callback
		// registered in onStart redraws again when the fresh data arrives.
		redraw();
        PartActionBar.overrideRefresh(mActivity, refreshListener);
        AtomicSession asess = PartSession.get(getApplicationContext());
        PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
        dq.addType(PartData.Data.COACHES);
        PartData.execute(dq);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.fade_out);
	}

    private void redraw() {
    	AtomicSession asess = PartSession.get(getApplicationContext());
		PartActionBar.redraw(this);
        // The banner gets the whole coaches object, while only its "coaches" array feeds the list.
        JSONObject coachesData = asess.get(PartData.Data.COACHES);
		mBanner.updateViewData(coachesData);
		// The same list instance the adapter was built with is emptied and refilled, not replaced.
		if(!mArray.isEmpty()){
			mArray.clear();
		}
		JSONArray jasCoaches = coachesData.optJSONArray("coaches");
		// With no "coaches" array the list is cleared and the adapter is still handed the
		// emptied array.
		if(jasCoaches !=null){
			int length = jasCoaches.length();
			for (int i = 0; i < length; i++) {
				// optJSONObject gives null for an entry that is not an object, so that entry is
				// added as null; HandleClick ignores null items.
				JSONObject jsCoach = jasCoaches.optJSONObject(i);
				mArray.add(jsCoach);
			}
		}
		mAdapter.setArray(mArray);
    }
	// Listener for Refresh button
	private View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
            Toast.makeText(mActivity, "Refreshing data.", Toast.LENGTH_SHORT).show();
            PartData.DataRequest dq = new PartData.DataRequest(mActivity, "/mobile/data");
            dq.addType(PartData.Data.COACHES);
            PartData.execute(dq);
        }
    };

	private void HandleClick(JSONObject jsCoach) {
		if (jsCoach != null) {
			CoachesDialogFragment dialog = new CoachesDialogFragment();
			dialog.setActivty(mActivity);
			Bundle b = new Bundle();
			// The coach reaches the dialog as its JSON text under the "coach_item" key.
			b.putString("coach_item", jsCoach.toString());
			dialog.setArguments(b);
			dialog.show(getFragmentManager(), "coachDialog");
		}
	}
	
    private Integer registeredId = null;
	
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Deregistering here pairs with the registration in onStart, and clearing the id marks
        // that no callback is held.
        PartData.deregister(registeredId);
        registeredId = null;
    }
}
