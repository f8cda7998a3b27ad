package com.torradex.android.sim.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torradex.android.sim.R;

/**
 * Plain notice for an account that has no team.
 */
public class NoTeamActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is only this layout; this activity loads no data and offers no way on.
		setContentView(R.layout.activity_noteam);
	}
}
