package com.torradex.android.sim.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.ViewPagerIntroductionAdapter;

import java.util.ArrayList;

/**
 * The first-run overlay over the home screen: four swipeable introduction pages above a page
 * indicator. The activity that shows it watches viewPagerIntroduction to move imageNavigator and
 * removes the overlay when the blank page after the last one is reached.
 */
public class IntroductionView extends LinearLayout {

    /**
     * IMAGES, TITLES and CONTENTS are read by the same index, so all three must keep the same
     * length; the loop counts IMAGES.
     */
    private static final int[] IMAGES = { R.drawable.intro_1, R.drawable.intro_2,
            R.drawable.intro_3, R.drawable.intro_4 };
    private static final int[] TITLES = { R.string.welcome_to_dynasty_hockey_title,
            R.string.build_your_team_title, R.string.play_game_and_advance_title,
            R.string.need_help_title };
    private static final int[] CONTENTS = { R.string.welcome_to_dynasty_hockey_content,
            R.string.build_your_team_content, R.string.play_game_and_advance_content,
            R.string.need_help_content };

    /**
     * Public so the activity can watch the pager and move the indicator.
     */
    public ViewPager viewPagerIntroduction;
    public ImageView imageNavigator;

    public IntroductionView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        // Alpha 0xE6 is 230 of 255, about 90% opaque black, so the home screen shows through
        // dimly.
        setBackgroundColor(Color.argb(0xE6, 0, 0, 0));
        // Touches stop here, so the home tiles underneath cannot be pressed through the overlay.
        setClickable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.introduction_view, this, true);
        viewPagerIntroduction = (ViewPager) findViewById(R.id.viewPager_introduction);
        imageNavigator = (ImageView) findViewById(R.id.imageIndicator);

        ArrayList<LinearLayout> pages = new ArrayList<LinearLayout>();
        for (int i = 0; i < IMAGES.length; i++) {
            // Inflated without a parent; the pager adds each page itself.
            LinearLayout page = (LinearLayout) inflater.inflate(R.layout.sub_view_introduction, null);
            ((ImageView) page.findViewById(R.id.imageview_introduction)).setImageResource(IMAGES[i]);
            ((TextView) page.findViewById(R.id.textview_introduction_title)).setText(TITLES[i]);
            ((TextView) page.findViewById(R.id.textview_introduction_content)).setText(CONTENTS[i]);
            pages.add(page);
        }
        // Pages are swiped in array order, from the welcome page to the help page.
        viewPagerIntroduction.setAdapter(new ViewPagerIntroductionAdapter(context, pages));
    }
}
