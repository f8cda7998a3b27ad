/*
 * Covers the home screen and what it leads to: the introduction pager after team creation, tile
 * help, the ten tiles and the screens they start, back navigation, refresh, logout, push
 * registration and notifications, and team-bar bonus icons. Most tests sign in through home with a
 * team the server already holds. The introduction test instead fills in the create screen after
 * login, and the bonus test changes the account before signing in.
 */
package com.torradex.android.sim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.torradex.android.sim.AppRun;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Home;

public class HomeTest extends AppRun {

	@Test
	public void introductionAfterTeamCreationClosesAtTheFifthPage() {
		// No team is set up on the server first, so login leads to the create screen, which this
		// test fills in.
		host.launch();
		tap(R.id.splash_button_login);
		for (int id : new int[] {R.id.create_spn_fav_team, R.id.create_spn_team_color, R.id.create_spn_stripe_team_color}) {
			((Spinner) view(id)).setSelection(1);
		}
		((EditText) view(R.id.create_team_name)).setText("Polar Caps");
		Activity home = tap(R.id.create_btn_create);
		// The action bar stays hidden while the introduction covers home and comes back once it
		// closes.
		assertFalse(home.getActionBar().isShowing());
		ViewPager pager = (ViewPager) view(R.id.viewPager_introduction);
		// A ViewPager keeps neighbouring pages as children, so titles are searched across all
		// children rather than one page.
		assertTrue(pageTitles(pager).contains("Welcome to Hockey Sim"));
		int[] titles = {R.string.build_your_team_title, R.string.play_game_and_advance_title, R.string.need_help_title};
		int[] indicators = {R.drawable.indicator_2, R.drawable.indicator_3, R.drawable.indicator_4};
		// Page indices 1 to 3 show indicator_2 to indicator_4, one above the index, together with
		// the matching title.
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
			host.settle();
			ImageView indicator = (ImageView) view(R.id.imageIndicator);
			assertEquals(indicators[page - 1], shadowOf(indicator.getDrawable()).getCreatedFromResId());
			assertTrue(pageTitles(pager).contains(home.getString(titles[page - 1])));
		}
		// Moving to index 4, the fifth page, closes the introduction and removes the pager.
		pager.setCurrentItem(4);
		host.settle();
		assertNull(view(R.id.viewPager_introduction));
		assertTrue(home.getActionBar().isShowing());
	}

	@Test
	public void tileHelpShowsTheTilesTextAndOkClosesIt() throws Exception {
		Activity home = home("Help Hounds");
		GridView grid = (GridView) view(R.id.home_gridview);
		// Child 2 is the games tile; its question icon opens the help for that tile.
		grid.getChildAt(2).findViewById(R.id.tile_icon_question).performClick();
		host.settle();
		DialogFragment help = (DialogFragment) home.getFragmentManager().findFragmentByTag("helpContent");
		Dialog dialog = help.getDialog();
		assertEquals("Games", ((TextView) dialog.findViewById(R.id.dialog_help_title)).getText().toString());
		assertEquals(home.getString(R.string.dialog_help_games),
				((TextView) dialog.findViewById(R.id.dialog_help_content)).getText().toString());
		dialog.findViewById(R.id.dialog_help_ok_button).performClick();
		host.settle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tilesStartTheirScreensSlidingInFromTheRight() throws Exception {
		Activity home = home("Grid Gulls");
		GridView grid = (GridView) view(R.id.home_gridview);
		Class<?>[] screens = {StoreActivity.class, LeaguesActivity.class, GamesActivity.class, DraftActivity.class,
				RosterActivity.class, TrainingActivity.class, CoachesActivity.class, LegendsActivity.class,
				FreeAgentActivity.class, MilestonesActivity.class};
		// No settle happens between clicks, so getNextStartedActivity pops the intent each click
		// just started, and the pending enter animation belongs to that start.
		for (int position = 0; position < screens.length; position++) {
			grid.performItemClick(grid.getChildAt(position), position, 0);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[position].getName(), started.getComponent().getClassName());
			assertEquals(R.anim.slide_in_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void backOnAnotherScreenReturnsHome() throws Exception {
		home("Back Bears");
		// The back arrow is hidden on home and shown on other screens.
		assertEquals(View.GONE, view(R.id.img_nav_back).getVisibility());
		GridView grid = (GridView) view(R.id.home_gridview);
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		host.settle();
		assertTrue(host.top() instanceof RosterActivity);
		assertEquals(View.VISIBLE, view(R.id.img_nav_back).getVisibility());
		assertTrue(tap(R.id.action_bar_back) instanceof HomeActivity);
	}

	@Test
	public void refreshBringsChangedTeamDataIntoTheTeamBar() throws Exception {
		home("Fresh Foxes");
		// These values change on the server after sign-in, so only the refresh can bring them in;
		// cash is shown with grouping commas.
		account().get("TEAM").put("rp", 950).put("cash", 3500000);
		tap(R.id.action_bar_refresh);
		assertEquals("Refreshing data.", ShadowToast.getTextOfLatestToast());
		assertEquals("950", text(R.id.team_bar_rp));
		assertEquals("3,500,000", text(R.id.team_bar_cash));
	}

	@Test
	public void logoutEndsAtTheSplashWithTheStoredSessionEmpty() throws Exception {
		home("Gone Geese");
		tap(R.id.action_bar_overflow);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Log out", menu.getMenu().getItem(0).getTitle().toString());
		// performIdentifierAction runs the item's handler the way a menu tap would.
		menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
		host.settle();
		Activity splash = host.top();
		assertTrue(splash instanceof SplashActivity);
		assertFalse(PartSession.get(splash).hasFacebook());
		assertFalse(PartSession.get(splash).has(PartData.Data.TEAM));
		assertEquals(View.VISIBLE, view(R.id.splash_button_login).getVisibility());
		// Signing in again from the splash reaches home, so logout leaves the app able to log back
		// in.
		assertTrue(tap(R.id.splash_button_login) instanceof HomeActivity);
	}

	@Test
	public void registrationReachesTheServerAndAPushedMessagePostsANotification() throws Exception {
		home("Push Pumas");
		tap(R.id.action_bar_refresh);
		JSONObject device = null;
		// Registration runs off the test thread, so the server is polled up to 200 times, 20 ms
		// apart (about 4 s), before the null check fails.
		for (int i = 0; i < 200 && device == null; i++) {
			Thread.sleep(20);
			device = Home.device(uid);
		}
		assertNotNull(device);
		assertEquals("android", device.getString("type"));
		assertTrue(device.getString("messageKey").startsWith("YOUR_GCM_SENDER_ID:"));

		Context app = RuntimeEnvironment.getApplication();
		// The broadcast acts as a pushed message carrying a title, a text and the activity to
		// open, addressed by the app's package as category.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("title", "Draft day").putExtra("text", "Your draft is ready.")
				.putExtra("intentActivity", DraftActivity.class.getName());
		app.sendBroadcast(push);
		host.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) relies on this being the first notification posted in the test.
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Draft day", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your draft is ready.", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_notification, note.getSmallIcon().getResId());
		assertEquals(DraftActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aBonusWithoutASlotObjectDrawsAsAnEmptySlotInTheTeamBar() throws Exception {
		// An empty array in place of the goal bonus, set before sign-in, draws the empty goal
		// icon.
		server.account(uid, "Slot Seals").get("TEAM").getJSONObject("teamBonuses").put("goal", new JSONArray());
		home("Slot Seals");
		ImageView goal = (ImageView) view(R.id.img_team_goa);
		assertEquals(R.drawable.ic_status_bonus_goal_empty, shadowOf(goal.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Collects the titles of all pager children that have a title view and skips those without
	 * one.
	 */
	private static List<String> pageTitles(ViewPager pager) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.textview_introduction_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}
}
