/*
 * Sets the app's bold font once, while the view is constructed, so every instance inflated from a
 * layout shows it without further code.
 */
package com.lanmelix.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanmelix.helper.Util;

/**
 * A TextView in the app's bold font.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.setFont(context, this, true);
    }
}
