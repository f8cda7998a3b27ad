/*
 * Builds a full-width, 2-pixel-high colored view for use as a horizontal rule in a LinearLayout.
 */
package com.torradex.android.sim.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PartViewSeparator
{
    public static View horizontal(Context ctx, String color)
    {
        View hr = new View(ctx);
        // Color.parseColor throws IllegalArgumentException if color is in a format it does not
        // accept.
        hr.setBackgroundColor(Color.parseColor(color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2); // 2px
        hr.setLayoutParams(params);
        return hr;
    }
}
