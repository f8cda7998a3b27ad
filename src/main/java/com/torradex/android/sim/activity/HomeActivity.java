/*
 * Runs the home screen: a grid of ten tiles whose taps open feature screens, a team banner, the
 * action bar and an optional paged introduction overlay. Between onStart and onStop a PartData
 * callback redraws whatever the delivered data types affect, and it registers for cloud messages
 * whenever team data arrives. onResume sets the resumed flag, redraws everything and asks the
 * server for any data the session still lacks. The resumed flag gates redraw, so deliveries that
 * come while paused are not drawn, and the next onResume catches up with a full redraw.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.apptentive.android.sdk.Apptentive;
import com.torradex.android.sim.R;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.PartFont;
import com.torradex.android.sim.util.PartGoogleCloudMessageRegister;
import com.torradex.android.sim.util.PartInAppBillHelper;
import com.torradex.android.sim.view.IntroductionView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.sbstrm.appirater.Appirater;

import java.util.Collection;

public class HomeActivity extends Activity
{
    private static final String TAG = HomeActivity.class.getSimpleName();

    private FrameLayout framelayoutHome;
    private IntroductionView introductionView;

    private boolean resumed = false;
    private Integer registeredId = null;
    private HomeTileAdapter tileAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the views inflated
        // below use it.
        setTheme(R.style.Theme_moguls);

        super.onCreate(savedInstanceState);

        PartActionBar.handle(this);

        setContentView(R.layout.activity_home);

        framelayoutHome = (FrameLayout) findViewById(R.id.framelayout_home);

        PartFont.init(this.getAssets());

        // Kept in a field so that redraw can tell the adapter to reload session data.
        tileAdapter = new HomeTileAdapter(this);
        GridView gridview = (GridView) findViewById(R.id.home_gridview);
        gridview.setAdapter(tileAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Intent intent = null;
                // Positions must match the order of HomeTileAdapter.getView: 0 store, 1 leagues, 2
                // games, 3 draft, 4 roster, 5 training, 6 coaches, 7 legends, 8 free agents, 9
                // milestones. Adding a tile means changing both switches and getCount.
                switch (position)
                {
                    case 0:
                        intent = new Intent(HomeActivity.this, StoreActivity.class);
                        break;
                    case 1:
                        intent = new Intent(HomeActivity.this, LeaguesActivity.class);
                        break;
                    case 2:
                        intent = new Intent(HomeActivity.this, GamesActivity.class);
                        break;
                    case 3:
                        intent = new Intent(HomeActivity.this, DraftActivity.class);
                        break;
                    case 4:
                        intent = new Intent(HomeActivity.this, RosterActivity.class);
                        break;
                    case 5:
                        intent = new Intent(HomeActivity.this, TrainingActivity.class);
                        break;
                    case 6:
                        intent = new Intent(HomeActivity.this, CoachesActivity.class);
                        break;
                    case 7:
                        intent = new Intent(HomeActivity.this, LegendsActivity.class);
                        break;
                    case 8:
                        intent = new Intent(HomeActivity.this, FreeAgentActivity.class);
                        break;
                    case 9:
                        intent = new Intent(HomeActivity.this, MilestonesActivity.class);
                        break;
                    // An unknown position returns here, so intent is never null when startActivity
                    // runs.
                    default:
                        Log.w(TAG, "Position: " + position + " navigation not supported.");
                        return;
                }

                startActivity(intent);
                // The transition override must follow startActivity to apply to this launch.
                overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
            }
        });

        PartInAppBillHelper.init(this);

        Appirater.appLaunched(this);

        // Runs last because it adds the overlay to framelayoutHome, which is looked up above.
        initIntroductionView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The returned id is kept so that onStop can deregister this callback and clear the field;
        // each onStart registers a new one.
        registeredId = PartData.register(new PartData.DataCallback()
        {
            public void dataReceived(Collection<PartData.Data> types)
            {
                redraw(types);

                // This runs on every delivery that includes TEAM, so cloud message registration
                // can repeat while the activity stays started.
                if (types.contains(PartData.Data.TEAM))
                    PartGoogleCloudMessageRegister.register(HomeActivity.this);
            }
        });
        Apptentive.onStart(this);

        // Activity being started.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Called when the Activity becomes visible.
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

        // The flag is set before redraw(null), because redraw does nothing while resumed is false.
        resumed = true;
        // Passing null redraws every part: the banner if the session has a team, the tiles and the
        // action bar.
        redraw(null);

        AtomicSession asess = PartSession.get(getApplicationContext());
        PartData.DataRequest dq = new PartData.DataRequest(getApplicationContext(), asess, "/mobile/data");
        // The request is only sent if addAllInvalid put at least one data type into it, so a
        // session with nothing to refresh causes no network call.
        PartData.addAllInvalid(dq, asess);
        if (dq.size() > 0)
            PartData.execute(dq);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Called when another activity is taking focus.
        resumed = false;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Called when the activity is no longer visible.

        PartData.deregister(registeredId);
        // Cleared so a stale id is not kept once the callback is gone.
        registeredId = null;
        Apptentive.onStop(this);

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Called when the current Window of the activity gains or loses focus.
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The activity is about to be destroyed.

        PartInAppBillHelper.destroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back opens the device home screen in a new task and finishes this activity instead of
        // returning to the previous screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A null types value means a full redraw, otherwise only the parts tied to the delivered types
     * are redrawn. Example: a delivery of {DRAFT} redraws only the action bar, while {ROSTER} also
     * reloads the tiles if the session holds roster data.
     */
    private void redraw(Collection<PartData.Data> types)
    {
        if (resumed)
        {
            AtomicSession asess = PartSession.get(getApplicationContext());

            // The banner needs team data in the session, so it stays as it is until TEAM is
            // present.
            if ((types == null || types.contains(PartData.Data.TEAM)) && asess.has(PartData.Data.TEAM))
                PartTeamBanner.redraw(findViewById(R.id.banner), asess.get(PartData.Data.TEAM));

            // Only LEAGUE, PLAYSTATUS and ROSTER deliveries reload the tiles, even though the
            // tiles also read STORE, DRAFT, COACHES, LEGENDS, FREEAGENTS and MILESTONES.
            if (types == null
                    || (types.contains(PartData.Data.LEAGUE) && asess.has(PartData.Data.LEAGUE))
                    || (types.contains(PartData.Data.PLAYSTATUS) && asess.has(PartData.Data.PLAYSTATUS))
                    || (types.contains(PartData.Data.ROSTER) && asess.has(PartData.Data.ROSTER)))
            {
                tileAdapter.notifyUpdateData();
            }

            // The action bar is redrawn on every call while resumed, whatever the types.
            PartActionBar.redraw(this);
        }
    }

    private void initIntroductionView()
    {
        // The overlay appears only when the launching intent carries the extra
        // is_show_introduction_view set to true; with no extras nothing happens.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            boolean needToShowIntroductionView = bundle.getBoolean("is_show_introduction_view", false);
            if (needToShowIntroductionView)
            {
                // The action bar is hidden while the overlay covers the screen and comes back when
                // the last page is reached.
                PartActionBar.showActionbar(this, false);

                introductionView = new IntroductionView(this);
                framelayoutHome.addView(introductionView);

                introductionView.viewPagerIntroduction.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                        // Empty block
                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // Pages 0 to 3 swap the indicator image. Selecting page 4 removes the
                        // overlay and shows the action bar again, so swiping to the fifth page
                        // closes the introduction.
                        switch (position)
                        {
                            case 0:
                                introductionView.imageNavigator.setImageDrawable(getResources().getDrawable(R.drawable.indicator_1));
                                break;

                            case 1:
                                introductionView.imageNavigator.setImageDrawable(getResources().getDrawable(R.drawable.indicator_2));
                                break;

                            case 2:
                                introductionView.imageNavigator.setImageDrawable(getResources().getDrawable(R.drawable.indicator_3));
                                break;

                            case 3:
                                introductionView.imageNavigator.setImageDrawable(getResources().getDrawable(R.drawable.indicator_4));
                                break;

                            case 4:
                                framelayoutHome.removeView(introductionView);
                                PartActionBar.showActionbar(HomeActivity.this, true);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                        // Empty block
                    }
                });
            }
        }
    }
}
