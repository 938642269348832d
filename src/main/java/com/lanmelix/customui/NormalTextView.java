/*
 * Fixes the normal font at construction; as for any TextView, a later setTypeface call on the view
 * replaces it.
 */
package com.lanmelix.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanmelix.helper.Util;

/**
 * A TextView in the app's normal font.
 */
public class NormalTextView extends AppCompatTextView {

    public NormalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.setFont(context, this, false);
    }
}
