/*
 * Keeps four typefaces, loaded from asset files, in a static map keyed by the Font enum, and
 * applies them to TextViews found by resource id. init has to run first: until then get returns
 * null and set changes nothing.
 */
package com.torradex.android.sim.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PartFont {
	public enum Font { FRANCHISE, ROBOTOCOND, ROBOTOCONDBOLD, ROBOTOLIGHT }
	private static Map<Font, Typeface>	MAP = new HashMap<Font, Typeface>();
	
	// Typefaces are loaded from the assets once and cached.
	public static void init(AssetManager mgr) {
		// The isEmpty guard turns later init calls into no-ops, so the assets are loaded only once
		// per process.
		if (MAP.isEmpty()) {
			MAP.put(Font.FRANCHISE, Typeface.createFromAsset(mgr, "Franchise-Bold.ttf"));
			MAP.put(Font.ROBOTOCOND, Typeface.createFromAsset(mgr, "RobotoCondensed-Regular.ttf"));
			MAP.put(Font.ROBOTOCONDBOLD, Typeface.createFromAsset(mgr, "RobotoCondensed-Bold.ttf"));
			MAP.put(Font.ROBOTOLIGHT, Typeface.createFromAsset(mgr, "Roboto-Light.ttf"));
		}
	}
	public static void set(View v, Integer resid, Font font) {
		if (v != null && resid != null && font != null) {
			View fv = v.findViewById(resid);
			if (fv != null) {
				// A found view that is not a TextView is skipped without notice.
				if (fv instanceof TextView) {
					if (MAP.containsKey(font)) {
						((TextView)fv).setTypeface(MAP.get(font));
					}
				}
			}
		}
	}
	public static Typeface get(Font font) {
		return MAP.get(font);
	}
}
