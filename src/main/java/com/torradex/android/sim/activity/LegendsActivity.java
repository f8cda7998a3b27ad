/*
 * Lists legend players under a banner header, preceded by coin-store products that the billing
 * helper can find. Tapping a store item starts a purchase, and tapping a player opens a release
 * dialog. onStart registers for data callbacks and billing changes. onResume overrides the action
 * bar's refresh, redraws from cached session data and asks for fresh legends data. Each data
 * callback and each billing change leads to a rebuild of the list.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.SkuDetails;
import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.LegendsArrayAdapters;
import com.torradex.android.sim.datahandlers.PartViewPlayerReleaseDialog;
import com.torradex.android.sim.dialog.SelectPlayerLegendsDialogFragment;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartInAppBillHelper;
import com.torradex.android.sim.view.LegendBannerView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendsActivity extends Activity implements PartInAppBillHelper.BillListener {


	private static final String TAG = LegendsActivity.class.getSimpleName();
	private Integer registeredId = null;
	ListView mlist;
	LegendBannerView mBanner;
	/**
	 * Backing list shared with the adapter: store items first, then players.
	 */
	List<JSONObject> mArray;
	LegendsArrayAdapters mAdapter;
	Activity mActivity;

	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_moguls);
		super.onCreate(savedInstanceState);

		mActivity = this;
		PartActionBar.handle(mActivity);

		setContentView(R.layout.activity_legends);
		mlist = (ListView) findViewById(R.id.legend_list_player);
		mBanner = new LegendBannerView(mActivity);

		mArray = new ArrayList<JSONObject>();

		// Ensures the banner header is added only once.
		if (mlist.getHeaderViewsCount() == 0) {
			mlist.addHeaderView(mBanner);
		}
		mAdapter = new LegendsArrayAdapters(mActivity, mArray);
		mlist.setAdapter(mAdapter);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position 0 is the banner header
				if (position != 0) {

					// Minus one because the banner header occupies list position 0.
					JSONObject data = mAdapter.getItem(position - 1);
					if (data.optBoolean("is_store_item")) {
						handleOnClickInApp(data.optString("productId"));
					} else {
						showDialogResealse(data);
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {

		// Installs this screen's refresh handler before the base onResume runs.
		PartActionBar.overrideRefresh(mActivity, refreshListener);
		
		super.onResume();
		AppEventsLogger.activateApp(this, "25827925247");
		redraw();
		
		AtomicSession asess = PartSession.get(getApplicationContext());
		PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
		dq.addType(PartData.Data.LEGENDS);
		PartData.execute(dq);
	}

	@Override
	protected void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		this.registeredId = PartData.register(new PartData.DataCallback() {
			public void dataReceived(Collection<PartData.Data> types) {
				LegendsActivity.this.redraw();
			}
		});
		PartInAppBillHelper.register(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		PartData.deregister(this.registeredId);
		this.registeredId = null;
		PartInAppBillHelper.deregister(this);

	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	private void redraw() {

		AtomicSession asess = PartSession.get(getApplicationContext());
		PartActionBar.redraw(this);
		JSONObject legendData = asess.get(PartData.Data.LEGENDS);
		// Coin count from the first entry of "coins", or 0 when that array is absent.
		int currentcoint = 0;
		
		JSONArray jsCoins = legendData.optJSONArray("coins");
		if (jsCoins!= null) {
			JSONObject coins = jsCoins.optJSONObject(0);
			currentcoint = coins.optInt("playerCoins", 0);			
		}
		
		
		mBanner.updateDataView(legendData);
		JSONArray jArrayPlaer = legendData.optJSONArray("players");
		JSONArray jArrayCoins = legendData.optJSONArray("coinStore");
		// The list is rebuilt only when "players" is present; otherwise the previous rows stay.
		if (jArrayPlaer != null) {
			if (!mArray.isEmpty()) {
				mArray.clear();
			}
			if (jArrayCoins != null) {
				JSONObject productItem;
				SkuDetails product;
				String sku;
				for (int i = 0; i < jArrayCoins.length(); i++) {
					sku = jArrayCoins.optJSONObject(i).optString("productId");
					// Products the billing helper can't find are skipped; for example, 3 coinStore
					// entries with 1 known product yield one store row.
					product = PartInAppBillHelper.findProduct(sku);
					if (product != null) {
						productItem = PartDataStoreBonus.convertSkuDetails(product);
						try {
							// The flag lets the item click handler route this row to a purchase
							// instead of the release dialog.
							productItem.put("is_store_item", true);
							productItem.put("productId", sku);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mArray.add(productItem);
					}

				}
			}
			int count = jArrayPlaer.length();
			for (int i = 0; i < count; i++) {
				mArray.add(jArrayPlaer.optJSONObject(i));
			}
			mAdapter.setArray(mArray,currentcoint);
		}
	}

	/**
	 * Manual refresh asks for both legends and team data.
	 */
	private View.OnClickListener refreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			Toast.makeText(mActivity, "Refreshing data.", Toast.LENGTH_SHORT).show();
			PartData.DataRequest dq = new PartData.DataRequest(mActivity,
					"/mobile/data");
			dq.addType(PartData.Data.LEGENDS);
			dq.addType(PartData.Data.TEAM);
			PartData.execute(dq);

		}
	};
	
	
	/**
	 * Billing change callback: requests legends and team data again, which triggers a redraw
	 * through the data callback.
	 */
	@Override
	public void onChange() {
		PartData.DataRequest dq = new PartData.DataRequest(mActivity, "/mobile/data");
		dq.addType(PartData.Data.LEGENDS);
		dq.addType(PartData.Data.TEAM);
		PartData.execute(dq);
	}
	

	private void handleOnClickInApp(String sku) {
		try {
			PartInAppBillHelper.purchase(mActivity, sku);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// A failed purchase start is shown as an error view in the legends layout.
			createError(e.getMessage());
		}
	}
	
	/**
	 * Opens the dialog at its release step for this player's poolItemId, which is 0 if the key is
	 * missing.
	 */
	private void showDialogResealse(JSONObject dataPlayer) {
		SelectPlayerLegendsDialogFragment dialog = new SelectPlayerLegendsDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("player_dialog_step", PartViewPlayerReleaseDialog.PLAYER_RELEASE);
		bundle.putInt("poolItemId", dataPlayer.optInt("poolItemId") );
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "playerdialogrelease");

	}
	private void createError(String err) {
		LinearLayout lg = (LinearLayout) findViewById(R.id.legend_activity);
		PartViewError.createError(lg, LayoutInflater.from(this), err);
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The billing helper gets the result first, and the base class only handles results the
		// helper did not consume.
		if (!PartInAppBillHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

}
