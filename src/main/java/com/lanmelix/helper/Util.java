/*
 * Applies one of two bundled asset fonts to a text view, and hands out increasing notification ids
 * kept in private shared preferences.
 */
package com.lanmelix.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

public class Util {

    /**
     * Shared by all calls and replaced on every setFont call, which loads the font from assets
     * each time.
     */
    private static Typeface typeFace;
    public static String prefrenceName = "bauto";
    public static String notificationKey = "notification";

    public static void setFont(Context context, TextView tv, boolean isbold) {

        if (isbold)
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/bold.TTF");
        else
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/normal.TTF");

        tv.setTypeface(typeFace);

    }

    /**
     * Returns the stored id, or 1 when none is stored, and saves the id plus one, so successive
     * calls yield 1, 2, 3 and so on.
     */
    public static int getLastNotificationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefrenceName, Context.MODE_PRIVATE);
        int lastNotificationId = sp.getInt(notificationKey, 1);
        setLastNotificationId(context, lastNotificationId + 1);
        return lastNotificationId;
    }

    public static void setLastNotificationId(Context context, int lastNotificationId) {
        SharedPreferences sp = context.getSharedPreferences(prefrenceName, Context.MODE_PRIVATE);
        sp.edit().putInt(notificationKey, lastNotificationId).apply();
    }

}
