/*
 * A TextView that reads shadow radius, x and y offsets and color from the TextViewShadowDips
 * styleable attributes in its layout, then applies them as a text shadow.
 */
package com.torradex.android.sim.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torradex.android.sim.R;

public class CustomeTextView extends TextView {

    public CustomeTextView (Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewShadowDips);
        float shadowRadius = a.getFloat(R.styleable.TextViewShadowDips_shadowRadius, 0);
        // getDimension turns dp or sp values into pixels, so the offsets scale with screen
        // density, while the radius is read as a plain float.
        float shadowDx = a.getDimension(R.styleable.TextViewShadowDips_shadowDx, 0);
        float shadowDy = a.getDimension(R.styleable.TextViewShadowDips_shadowDy, 0);
        int shadowColor = a.getColor(R.styleable.TextViewShadowDips_shadowColor, 0);
        // A color of 0, which is also the default when the attribute is missing, means no shadow,
        // and any shadow on the paint is cleared.
        if (shadowColor != 0) {
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }
        // recycle returns the TypedArray to the platform pool, so it must come after every read.
        a.recycle();
    }
}
