package com.torradex.android.sim.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torradex.android.sim.R;

/**
 * A button made from layout XML that shows a label, an RP icon and an RP amount in one row, as in
 * "Buy for [RP] 500". The label and the icon come from the custom_button styleable.
 */
public class CustomButton extends LinearLayout {

    private TextView textPlay;
    private ImageView drawableLeft;
    private TextView textRp;

    /**
     * The only constructor takes attrs, so the button is built from layout XML.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clickable so the row itself takes taps, as a plain LinearLayout doesn't.
        setClickable(true);
        // A layout that gives no background gets the platform button's, which also draws the
        // pressed and disabled states.
        if (getBackground() == null) {
            setBackgroundResource(android.R.drawable.btn_default);
        }

        // Inflated into this row, so the orientation and gravity set above lay out its children.
        LayoutInflater.from(context).inflate(R.layout.custom_button, this, true);
        textPlay = (TextView) findViewById(R.id.custom_text_play);
        drawableLeft = (ImageView) findViewById(R.id.custom_drawableLeft);
        textRp = (TextView) findViewById(R.id.custom_text_rp);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_button);
        String text = a.getString(R.styleable.custom_button_text);
        // Without the text attribute the layout's own label stays.
        if (text != null) {
            textPlay.setText(text);
        }
        // Without the attribute the layout's RP icon stays.
        Drawable icon = a.getDrawable(R.styleable.custom_button_drawableLeft);
        if (icon != null) {
            drawableLeft.setImageDrawable(icon);
        }
        // Recycled after the last read; the TypedArray must not be used after this.
        a.recycle();
    }

    public void setText(String text) {
        textPlay.setText(text);
    }

    public void setTextRp(String text) {
        // The amount is shown as given; no number formatting happens here.
        textRp.setText(text);
    }

    /**
     * Turns the button on or off. An off button takes no taps and is drawn faded.
     */
    public void setEnabledView(boolean enabled) {
        setEnabled(enabled);
        // The alpha covers the whole row, so label, icon and amount fade together.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
