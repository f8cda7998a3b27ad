package com.torradex.android.sim.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * Shows one fragment per action-bar tab in android.R.id.content; a fragment already there under
 * the tag is taken up, so tabs can be rebuilt on every resume.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Activity activity;
	private final String tag;
	private final Class<T> clazz;
	private final Bundle args;
	private Fragment fragment;

	public TabListener(Activity activity, String tag, Class<T> clazz, Bundle args) {
		this.activity = activity;
		this.tag = tag;
		this.clazz = clazz;
		this.args = args;
		// A fragment left under this tag is taken up, so selecting the tab never adds a second
		// one.
		fragment = activity.getFragmentManager().findFragmentByTag(tag);
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The first selection creates and adds the fragment; later ones reattach the same
		// instance.
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, clazz.getName(), args);
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment != null) {
			// Detached, not removed, so the fragment stays in the manager for the next attach.
			ft.detach(fragment);
		}
	}

	/**
	 * Reselecting the shown tab does nothing.
	 */
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
