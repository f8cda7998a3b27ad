/*
 * Tests the store, opened from home tile 0 as Store Stags, over its funds, games and bonuses tabs.
 * Rows sit directly in a container, the bonuses tab in its own, and a bonus banner above shows
 * each slot as percent and hours, EMPTY or LOCK. Purchases go through the storepurchasedialog for
 * RP items or through the billing stub for money items, and the tests check the stub server's TEAM
 * record and the team bar. The after hook turns billing back to refusing so no test leaves it
 * paying.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppRun {

	/**
	 * Tab indexes in the action bar, in display order.
	 */
	private static final int FUNDS = 0, GAMES = 1, BONUSES = 2;

	@After
	public void stopPaying() {
		InAppBillingService.setPaying(false);
	}

	/** Opens the store from its home tile on the given tab. */
	private Activity store(int tab) throws Exception {
		home("Store Stags");
		Activity store = openTile(0);
		store.getActionBar().selectTab(store.getActionBar().getTabAt(tab));
		host.settle();
		return store;
	}

	private ViewGroup rows(int tab) {
		return (ViewGroup) view(tab == BONUSES ? R.id.store_bonus_items : R.id.store_items_items);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.store_item_name)).getText().toString();
	}

	/** Taps the row, then the purchase dialog's OK. */
	private void buy(Activity store, View row) {
		row.performClick();
		host.settle();
		// The fragment and its dialog are looked up by tag; after OK the fragment must be gone,
		// showing the dialog closed.
		Dialog dialog = ((DialogFragment) store.getFragmentManager().findFragmentByTag("storepurchasedialog")).getDialog();
		assertEquals("Buy for", ((TextView) dialog.findViewById(R.id.custom_text_play)).getText().toString());
		dialog.findViewById(R.id.store_ok_button_custom).performClick();
		host.settle();
		assertNull(store.getFragmentManager().findFragmentByTag("storepurchasedialog"));
	}

	private JSONObject team() {
		return account().get("TEAM");
	}

	@Test
	public void theThreeTabsListTheirRowsUnderTheBonusBanner() throws Exception {
		Activity store = store(FUNDS);
		// Banner cells join percent and hours with a newline, as in 5%\n12HRS; a slot without a
		// bonus reads EMPTY.
		assertEquals("5%\n12HRS", text(R.id.store_bonus_che));
		assertEquals("EMPTY", text(R.id.store_bonus_goa));
		// the two billing products, then the three salary items
		assertEquals(5, rows(FUNDS).getChildCount());
		assertEquals("$4.99", ((TextView) rows(FUNDS).getChildAt(0).findViewById(R.id.store_item_cost)).getText().toString());
		assertEquals("Local Sponsor", name(rows(FUNDS).getChildAt(2)));
		store.getActionBar().selectTab(store.getActionBar().getTabAt(GAMES));
		host.settle();
		assertEquals(3, rows(GAMES).getChildCount());
		assertEquals("Head Trainer", name(rows(GAMES).getChildAt(2)));
		store.getActionBar().selectTab(store.getActionBar().getTabAt(BONUSES));
		host.settle();
		assertEquals(5, rows(BONUSES).getChildCount());
		assertEquals("10% SHOOTING", name(rows(BONUSES).getChildAt(4)));
	}

	@Test
	public void buyingASalaryItemTakesItsRpAndAddsItsCash() throws Exception {
		Activity store = store(FUNDS);
		buy(store, rows(FUNDS).getChildAt(2));
		// Local Sponsor costs 50 RP and pays a million: 400 becomes 350 and 12,000,000 becomes
		// 13,000,000.
		assertEquals(350, team().getInt("rp"));
		assertEquals(13000000, team().getLong("cash"));
		assertEquals("350", text(R.id.team_bar_rp));
		assertEquals("13,000,000", text(R.id.team_bar_cash));
	}

	@Test
	public void buyingABonusPutsItInItsSlot() throws Exception {
		Activity store = store(BONUSES);
		buy(store, rows(BONUSES).getChildAt(0));
		// The first bonus row fills the goal slot with a 5 percent bonus for 60 RP, 400 down to
		// 340, and the banner then shows 48 hours.
		assertEquals(5, team().getJSONObject("teamBonuses").getJSONArray("goal").getJSONObject(0).getInt("bonus"));
		assertEquals(340, team().getInt("rp"));
		assertEquals("5%\n48HRS", text(R.id.store_bonus_goa));
	}

	@Test
	public void aRowCostingMoreRpThanTheTeamHasIsOff() throws Exception {
		store(FUNDS);
		View national = rows(FUNDS).getChildAt(4);
		assertEquals("National Sponsor", name(national));
		// Row 4 costs more RP than the team holds, so it gets the disable overlay and no click
		// listener, while row 3 stays on.
		assertEquals(View.VISIBLE, national.findViewById(R.id.store_disable).getVisibility());
		assertFalse(national.hasOnClickListeners());
		assertEquals(View.GONE, rows(FUNDS).getChildAt(3).findViewById(R.id.store_disable).getVisibility());
	}

	@Test
	public void aBonusRowIsOffWhileItsSlotIsLocked() throws Exception {
		// Removing the shoot slot before sign-in locks it; the banner shows LOCK and the 10%
		// SHOOTING row takes no clicks.
		server.account(uid, "Store Stags").get("STORE").getJSONObject("teamBonuses").remove("shoot");
		store(BONUSES);
		assertEquals("LOCK", text(R.id.store_bonus_sho));
		assertFalse(rows(BONUSES).getChildAt(4).hasOnClickListeners());
	}

	@Test
	public void aMoneyPurchaseThatBillingRefusesCreditsNothing() throws Exception {
		store(FUNDS);
		rows(FUNDS).getChildAt(0).performClick();
		host.settle();
		assertEquals("Purchase not completed: " + InAppBillingService.REFUSAL, ShadowToast.getTextOfLatestToast());
		assertEquals(400, team().getInt("rp"));
		// Requiring a comma after the uid keeps a longer uid that starts with this one from
		// matching; no verifykey call means nothing was credited.
		assertFalse(server.log.stream().anyMatch(l -> l.contains("verifykey") && l.contains("uid=" + uid + ",")));
	}

	@Test
	public void aMoneyPurchaseThatPaysCreditsTheRp() throws Exception {
		store(FUNDS);
		InAppBillingService.setPaying(true);
		rows(FUNDS).getChildAt(1).performClick();
		host.settle();
		// The second billing product, once paid, lifts RP from 400 to 1600.
		assertEquals(1600, team().getInt("rp"));
		assertEquals("1600", text(R.id.team_bar_rp));
	}

	@Test
	public void aBonusWithoutASlotObjectShowsAsEmptyInTheBanner() throws Exception {
		// An empty goal array, with no slot object in it, must still read EMPTY.
		server.account(uid, "Store Stags").get("STORE").getJSONObject("teamBonuses").put("goal", new JSONArray());
		store(FUNDS);
		assertEquals("EMPTY", text(R.id.store_bonus_goa));
	}

	@Test
	public void storeDataGoneStaleIsFetchedWhenTheStoreOpens() throws Exception {
		home("Store Stags");
		account().get("STORE").getJSONObject("teamBonuses").getJSONArray("goal").getJSONObject(0).put("bonus", 7).put("hoursRemain", 3);
		AtomicSession asess = PartSession.get(host.top());
		// Setting the session's lastModified to 0 and writing it back marks the stored STORE data
		// as stale, so opening the store fetches the server's 7% and 3 hours.
		asess.get(PartData.Data.STORE).put("lastModified", 0);
		PartSession.write(asess, host.top());
		openTile(0);
		assertEquals("7%\n3HRS", text(R.id.store_bonus_goa));
	}
}
