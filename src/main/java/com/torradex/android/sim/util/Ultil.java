/*
 * Small static helpers for hiding the soft keyboard, grouping numbers, finding a drawable id by
 * its resource name, and converting dp to pixels.
 */
package com.torradex.android.sim.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torradex.android.sim.R;

import java.text.DecimalFormat;

public class Ultil {

	public static void hideKeyboard(Activity act) {
		View focus = act.getCurrentFocus();
		// Without a focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static String formatNumber(long number) {
		return formatNumber(number, "#,###");
	}

	/**
	 * Groups the number with the pattern, e.g. 1500000 with "#,###" gives "1,500,000".
	 */
	public static String formatNumber(long number, String pattern) {
		return new DecimalFormat(pattern).format(number);
	}

	/**
	 * The drawable id of the given name, or -1 when there is none.
	 */
	public static int getImageIDBaseName(String name) {
		if (name == null || name.isEmpty()) {
			return -1;
		}
		try {
			// Reads the static field of that name from R.drawable; an unknown name throws and is
			// turned into -1.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int convertDensityToPixel(Context ctx, int dp) {
		// Rounds to the nearest pixel, e.g. 16 dp at density 1.5 gives 24 px.
		return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
	}
}
