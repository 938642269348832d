/*
 * Only the two-argument constructor exists, so instances come from layout inflation, and each gets
 * the normal font through Util.setFont once.
 */
package com.lanmelix.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.lanmelix.helper.Util;

/**
 * An EditText in the app's normal font.
 */
public class CEditText extends AppCompatEditText {

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.setFont(context, this, false);
    }
}
