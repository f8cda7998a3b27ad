/*
 * Shows the free-agent players from the session's FREEAGENTS data in a list under a banner header,
 * and opens a release dialog for the tapped player. onStart registers a data callback that calls
 * redraw, and onStop deregisters it. onResume draws the cached session data at once, then asks for
 * fresh FREEAGENTS data. The action-bar refresh button asks for both FREEAGENTS and TEAM. redraw
 * refills the arrayPlayer list in place and passes it, with the team data, to the adapter.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.PlayerFreeAgentArrayAdapters;
import com.torradex.android.sim.datahandlers.PartViewPlayerReleaseDialog;
import com.torradex.android.sim.dialog.SelectPlayerDialogFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.view.FreeAgentBannerView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeAgentActivity extends Activity{

	Activity mActivity;
	private Integer registeredId = null;
	PlayerFreeAgentArrayAdapters mAdapter;
	ListView mListPLayer;
	List<JSONObject> arrayPlayer = new ArrayList<JSONObject>();
	JSONObject datateam = new JSONObject();
	FreeAgentBannerView mBannerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);
		PartActionBar.handle(this);
		mActivity = this;
		
		setContentView(R.layout.activity_free_agent);	
		
		mListPLayer = (ListView)findViewById(R.id.free_agent_list_player);
		
		// The adapter starts with the same arrayPlayer list and the initially empty datateam;
		// redraw later passes the session's team object through setArray.
		mAdapter = new PlayerFreeAgentArrayAdapters(mActivity, arrayPlayer, datateam);
		mBannerView = new FreeAgentBannerView(mActivity);
		// The header is added at most once and before setAdapter, which older ListView versions
		// require.
		if(mListPLayer.getHeaderViewsCount() == 0){
			mListPLayer.addHeaderView(mBannerView);
		}
		mListPLayer.setAdapter(mAdapter);
		mListPLayer.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position 0 is the banner header
				if(position != 0){
					// The banner shifts rows by one, so tapping list position 3 opens adapter item
					// 2.
					JSONObject data = mAdapter.getItem(position-1);
					showDialogResealse(data);
				}
			}
		});
	}

	private void showDialogResealse(JSONObject dataPlayer) {
    	SelectPlayerDialogFragment dialog = new SelectPlayerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("player_dialog_step", PartViewPlayerReleaseDialog.PLAYER_RELEASE);
        // optInt gives 0 when the player has no poolItemId.
        args.putInt("poolItemId", dataPlayer.optInt("poolItemId"));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "playerdialogrelease");
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// The returned id is kept so onStop can remove this same callback. The callback redraws on
		// every data arrival, whatever types came in.
		registeredId = PartData.register(new PartData.DataCallback(){
			@Override
			public void dataReceived(Collection<PartData.Data> types) {								
				redraw();
			
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

		PartActionBar.overrideRefresh(mActivity, refreshListener);
		// Redrawing before the request shows the cached session data while the fresh FREEAGENTS
		// response is still on its way.
		redraw();
		AtomicSession asess = PartSession.get(this.getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(this.getApplicationContext(), asess, "/mobile/data");
		dq.addType(PartData.Data.FREEAGENTS);
		PartData.execute(dq);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the register in onStart, so no redraw runs while the activity is stopped.
		PartData.deregister(registeredId);
		registeredId = null;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
	
	private void redraw()
	{
		AtomicSession asess = PartSession.get(this.getApplicationContext());
		PartActionBar.redraw(this);
		JSONObject dataFreeAgent = asess.get(PartData.Data.FREEAGENTS);
		// datateam is reassigned here, so the adapter only sees the new team object through
		// setArray below.
		datateam = asess.get(PartData.Data.TEAM);
		
		mBannerView.updateDataView(dataFreeAgent);
		
		// When "players" is missing, the list and adapter keep their old rows; the banner has
		// still been updated above.
		JSONArray jArrayPlaer = dataFreeAgent.optJSONArray("players");
		if(jArrayPlaer != null)
		{
			if(!arrayPlayer.isEmpty())
			{
				// Clearing first stops repeated redraws from appending duplicate players.
				arrayPlayer.clear();
			}
			for(int i = 0, count = jArrayPlaer.length(); i < count; i++)
			{
				arrayPlayer.add(jArrayPlaer.optJSONObject(i));
			}
			mAdapter.setArray(arrayPlayer, datateam);
		}
	}
	
	private View.OnClickListener refreshListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Toast.makeText(mActivity, "Refreshing data.", Toast.LENGTH_SHORT).show();
			// Unlike onResume, this request passes no session object and also refreshes TEAM.
			PartData.DataRequest dq = new PartData.DataRequest(mActivity, "/mobile/data");
			dq.addType(PartData.Data.FREEAGENTS);
			dq.addType(PartData.Data.TEAM);
			PartData.execute(dq);
		}
	};
}
